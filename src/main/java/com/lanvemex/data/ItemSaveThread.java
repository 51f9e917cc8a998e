/*
 * Inserts one contact through DBManager on its own thread once the caller calls start(), so the
 * database write does not block the caller.
 */
package com.lanvemex.data;

import com.lanvemex.data.call.Contact;

class ItemSaveThread extends Thread {
    final Contact item;
    final DBManager owner;

    ItemSaveThread(DBManager dbmanager, Contact contact) {
        super();
        owner = dbmanager;
        item = contact;
    }

    @Override
    public void run() {
        owner.insertContact(item);
    }
}
