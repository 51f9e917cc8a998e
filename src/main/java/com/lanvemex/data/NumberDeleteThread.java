/*
 * Passes one number to DBManager.insertStarContact on a thread the caller starts.
 */
package com.lanvemex.data;

class NumberDeleteThread extends Thread {
    final String number;
    final DBManager owner;

    NumberDeleteThread(DBManager dbmanager, String s) {
        super();
        owner = dbmanager;
        number = s;
    }

    @Override
    public void run() {
        owner.insertStarContact(number);
    }
}
