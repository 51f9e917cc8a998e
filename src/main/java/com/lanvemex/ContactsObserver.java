/*
 * Watches raw contacts and dispatches event 199 on each change, unless ContactManager.isInserting
 * is set. In that case the flag is cleared instead, so it absorbs exactly one notification.
 */
package com.lanvemex;

import android.database.ContentObserver;
import android.os.Handler;

import com.lanvemex.data.ContactManager;

class ContactsObserver extends ContentObserver {

    final UApplication application;

    public ContactsObserver(UApplication application, Handler handler) {
        super(handler);
        this.application = application;
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (ContactManager.isInserting) {
            ContactManager.isInserting = false;
        } else {
            application.dispatcher.dispatchEvent(
                    199, null);
        }
    }

}
