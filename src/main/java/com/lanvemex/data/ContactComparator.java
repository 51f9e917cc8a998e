/*
 * Adapts ContactManager.compareContacts to the raw Comparator interface, so contact lists are
 * sorted with the manager's own ordering.
 */
package com.lanvemex.data;

import com.lanvemex.data.call.Contact;

import java.util.Comparator;

class ContactComparator implements Comparator {
    final ContactManager owner;

    ContactComparator(ContactManager contactManager) {
        owner = contactManager;
    }

    public int compareItems(Contact item1, Contact item2) {
        return owner.compareContacts(item1, item2);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        // Raw casts: any element that is not a Contact throws ClassCastException during sorting.
        return compareItems((Contact) obj, (Contact) obj1);
    }
}
