/*
 * Forwards the two bottom-menu buttons of the contact detail screen: the first to onLeftMenuClick,
 * the second to onRightMenuClick.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.ui.view.BottomMenuListener;

class ContactInfoCallbacks implements BottomMenuListener {
     final ContactInfoActivity activity;

    ContactInfoCallbacks(ContactInfoActivity contactInfoActivity) {
        super();
        this.activity = contactInfoActivity;
    }

    @Override
    public void onFirstClick() {
        this.activity.onLeftMenuClick();
    }

    @Override
    public void onSecondClick() {
        this.activity.onRightMenuClick();
    }
}
