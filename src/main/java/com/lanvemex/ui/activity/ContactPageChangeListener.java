/*
 * Keeps the contact tabs in step with the ViewPager. Selecting a page selects the matching tab.
 * Any scroll clears both index bars' touch flags and hides both index letters, so a letter shown
 * by ContactIndexTouchListener does not linger while pages move.
 */
package com.lanvemex.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class ContactPageChangeListener implements ViewPager.OnPageChangeListener {
     final ContactActivity activity;

    ContactPageChangeListener(ContactActivity contactActivity) {
        super();
        this.activity = contactActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Any page scroll resets the touch state of both index bars and hides both index letters.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        this.activity.localRapidView.setTouch(false);
        this.activity.xmppRapidView.setTouch(false);
        this.activity.xmppIndexLetter.setVisibility(View.GONE);
        this.activity.localIndexLetter.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.selectTab(position);
    }
}
