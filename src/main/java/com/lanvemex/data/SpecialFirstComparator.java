/*
 * Sorts contacts so the one with the fixed number 95000000000 comes before all others, and orders
 * the rest with ContactManager.compareContacts.
 */
package com.lanvemex.data;

import com.lanvemex.data.call.Contact;

import java.util.Comparator;

class SpecialFirstComparator implements Comparator {
    final ContactManager owner;

    SpecialFirstComparator(ContactManager contactManager) {
        owner = contactManager;
    }

    public int compareWithSpecialFirst(Contact item1, Contact item2) {
        boolean special1 = item1.getNumber().equals("95000000000");
        boolean special2 = item2.getNumber().equals("95000000000");
        // E.g. the fixed-number contact against any other gives -1 and the reverse gives 1; two
        // fixed or two ordinary contacts fall through to compareContacts.
        return special1 && !special2 ? -1
                : (special2 && !special1 ? 1 : owner.compareContacts(item1, item2));
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareWithSpecialFirst((Contact) obj, (Contact) obj1);
    }
}
