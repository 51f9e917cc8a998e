/*
 * Forwards the selected pager index to the guide screen; the scroll callbacks are ignored, so the
 * dot changes only when a page is selected, not while dragging.
 */
package com.lanvemex.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the guide's dot to the page the pager shows.
 */
class GuidePageListener implements ViewPager.OnPageChangeListener {

    final UserGuideActivity activity;

    GuidePageListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectGuidePage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
