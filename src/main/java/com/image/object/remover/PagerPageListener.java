/*
 * Keeps PagerActivity's currentIndex in step with the ViewPager's selected page, and ignores
 * scroll progress.
 */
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
    public void onPageSelected(int position) {
        // Overwritten on each selection, so only the most recent page index is kept. Pages passed
        // during a scroll are not recorded unless they get selected.
        pagerActivity.currentIndex = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
