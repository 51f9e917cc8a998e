/*
 * Replaces the stored contacts with a whole list on a background thread, reaching DBManager
 * through the ContactManager's store field.
 */
package com.lanvemex.data;

import java.util.ArrayList;

class ListSaveThread extends Thread {
    final ContactManager owner;
    final ArrayList items;

    ListSaveThread(ContactManager contactManager, ArrayList arraylist) {
        super();
        owner = contactManager;
        // The list is held by reference, not copied.
        items = arraylist;
    }

    @Override
    public void run() {
        owner.store.replaceContacts(items);
    }
}
