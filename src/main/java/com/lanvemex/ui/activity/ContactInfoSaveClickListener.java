/*
 * Posts event 212 with the contact's uNumber and then closes the contact detail screen. Event 250
 * with the same number is also posted when the contact exists and is starred.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class ContactInfoSaveClickListener implements View.OnClickListener {
    final ContactInfoActivity activity;

    ContactInfoSaveClickListener(ContactInfoActivity contactInfoActivity) {
        super();
        this.activity = contactInfoActivity;
    }

    @Override
    public void onClick(View view) {
        String uNumber = this.activity.uNumber;
        this.activity.eventManager.postEvent(212, uNumber);
        // A null contact posts only event 212.
        if (this.activity.contact != null && this.activity.contact.isStarred()) {
            this.activity.eventManager.postEvent(250, uNumber);
        }
        this.activity.finish();
    }
}
