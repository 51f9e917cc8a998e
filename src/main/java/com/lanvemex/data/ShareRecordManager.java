/*
 * Singleton that keeps an in-memory list of NumberMatcher entries mirrored in DBManager, and
 * writes a timestamped CallTime record when a share to a matching number is recorded. addItem and
 * removeItem change the list and the database together, while reload replaces the list with what
 * the database holds. Record reads and deletes go straight to the database.
 */
package com.lanvemex.data;

import com.lanvemex.data.call.CallTime;
import com.lanvemex.data.call.NumberMatcher;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareRecordManager {

    private static ShareRecordManager instance = null;

    private DBManager store;

    private ArrayList items;

    private ShareRecordManager() {
        items = new ArrayList();
        store = DBManager.getInstance();
    }

    public static synchronized ShareRecordManager getInstance() {
        if (instance == null)
            instance = new ShareRecordManager();

        return instance;
    }

    /**
     * Returns the first entry whose matches accepts the string, or null when none does.
     */
    public NumberMatcher findItem(String s) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            NumberMatcher matcher = (NumberMatcher) iterator.next();

            if (matcher.matches(s)) {
                return matcher;
            }
        }

        return null;
    }

    public void removeShareRecord(CallTime time) {
        store.deleteFirewallLog(time);
    }

    public void addItem(NumberMatcher matcher) {
        items.add(matcher);
        store.insertFirewallMember(matcher);
    }

    /**
     * Discards in-memory changes in favour of the database contents.
     */
    public void reload() {
        items = store.getFirewallMembers();
    }

    /**
     * List removal uses equals, so the first entry equal to the argument is removed from memory.
     */
    public void removeItem(NumberMatcher matcher) {
        items.remove(matcher);
        store.deleteFirewallMember(matcher);
    }

    public boolean containsItem(String s) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            NumberMatcher matcher = (NumberMatcher) iterator.next();

            if (matcher.matches(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates an empty list if the field is null.
     */
    public ArrayList getItems() {
        if (items == null) {
            items = new ArrayList();
        }

        return items;
    }

    /**
     * The record's title is the current time in milliseconds as text, its subtitle the matched
     * entry's label and its date label the number itself; findItem must find an entry for the
     * number.
     */
    public void recordShare(String s) {
        long l = System.currentTimeMillis();
        NumberMatcher matcher = findItem(s);
        CallTime time = new CallTime();
        time.setTitle(String.valueOf(l));
        time.setSubtitle(matcher.getLabel());
        time.setDateLabel(s);
        time.setTimeMillis(l);
        store.insertFirewallLog(time);
    }

    public ArrayList getAllRecords() {
        return store.getFirewallLogs();
    }

    public void clearAll() {
        store.deleteAllFirewallLogs();
    }

}
