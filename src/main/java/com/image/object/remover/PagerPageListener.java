package com.image.object.remover;

import androidx.viewpager.widget.ViewPager;

/**
 * onPageSelected stores its argument in pagerActivity.currentIndex; the other two callbacks do nothing.
 */
class PagerPageListener implements ViewPager.OnPageChangeListener {
    final PagerActivity pagerActivity;
    PagerPageListener(PagerActivity pagerActivity) {
        this.pagerActivity = pagerActivity;
    }

    @Override
    public void onPageSelected(int i) {
        pagerActivity.currentIndex = i;
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
}
