package com.image.object.remover;

import androidx.viewpager.widget.ViewPager;

/**
 * b stores its argument in pagerActivity.currentIndex, and both a overloads do nothing.
 */
class PagerPageListener implements ViewPager.e {
    final PagerActivity pagerActivity;
    PagerPageListener(PagerActivity pagerActivity) {
        this.pagerActivity = pagerActivity;
    }

    @Override
    public void b(int i) {
        pagerActivity.currentIndex = i;
    }
    @Override
    public void a(int i) {

    }
    @Override
    public void a(int i, float v, int i1) {

    }
}
