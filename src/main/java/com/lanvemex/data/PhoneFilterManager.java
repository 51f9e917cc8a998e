/*
 * Singleton front over DBManager's invited-number table: it normalizes a number and then either
 * checks membership or inserts it. Both paths apply the same normalization, so a stored number and
 * a queried one compare alike.
 */
package com.lanvemex.data;

import android.text.TextUtils;

public class PhoneFilterManager {

    private static PhoneFilterManager instance = null;

    private DBManager store;

    private PhoneFilterManager() {
        store = DBManager.getInstance();
    }

    public static synchronized PhoneFilterManager getInstance() {
        if (instance == null) {
            instance = new PhoneFilterManager();
        }

        return instance;
    }

    public boolean isNumberFiltered(String s) {
        String number = s;
        boolean flag = false;

        // Empty or null input returns false without touching the database.
        if (!TextUtils.isEmpty(number)) {
            // A 12-character number with a leading 0 loses that digit, e.g. "012345678901" becomes
            // "12345678901"; other lengths pass unchanged.
            if (number.length() == 12 && number.startsWith("0")) {
                number = s.substring(1, s.length());
            }

            flag = store.hasInvitedNumber(number);
        }

        return flag;
    }

    public void addNumberToFilter(String s) {
        // Empty or null numbers are ignored.
        if (!TextUtils.isEmpty(s)) {
            if (s.length() == 12 && s.startsWith("0")) {
                s = s.substring(1, s.length());
            }

            store.insertInvitedNumber(s);
        }
    }
}
