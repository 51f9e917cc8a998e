package com.lanvemex.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the call-log tab state in step with swipes between the all-calls and missed-calls pages.
 */
class CallLogPageChangeListener implements ViewPager.OnPageChangeListener {
    final CallLogActivity activity;

    CallLogPageChangeListener(CallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
