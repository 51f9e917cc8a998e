package com.lanvemex.data;

import android.text.TextUtils;

import com.lanvemex.data.call.SmsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Singleton holding one message log per number, newest first. count is the running sum of the
 * logs' counts, and changes are mirrored to the store.
 */
public class CallLogManager2 {

    private static CallLogManager2 instance = null;

    private DBManager store;

    private ContactManager contacts;

    private boolean loaded;

    private int count;
    private String currentNumber;
    private ArrayList logs;

    private CallLogManager2() {
        logs = new ArrayList();
        loaded = false;
        store = DBManager.getInstance();
        contacts = ContactManager.getInstance();
    }

    public static synchronized CallLogManager2 getInstance() {
        if (instance == null) {
            instance = new CallLogManager2();
        }

        return instance;
    }

    public ArrayList getLogsByNumber(String s) {
        return store.getMsgLogsByNumber(s);
    }

    /**
     * An empty query returns the input list itself, and a null list with a query returns null.
     * Otherwise a new list holds only the matching logs.
     */
    public ArrayList filterLogs(ArrayList arraylist, String s) {
        ArrayList arraylist1 = new ArrayList();

        if (!TextUtils.isEmpty(s)) {
            ArrayList arraylist2;

            if (arraylist == null) {
                arraylist2 = null;
            } else {
                for (Iterator iterator = arraylist.iterator(); iterator
                        .hasNext();) {
                    SmsLog smslog = (SmsLog) iterator.next();

                    if (smslog.matchesContact(s)) {
                        arraylist1.add(smslog);
                    }
                }

                arraylist2 = arraylist1;
            }

            return arraylist2;
        } else {
            return arraylist;
        }
    }

    /**
     * Removes one message from a number's conversation. kind acts as the message count: addLog
     * adds 1, and this subtracts 1. A replacement takes the new kind and the contact and is
     * reinserted in timestamp order.
     */
    public void replaceLog(SmsLog smslog, SmsLog smslog1) {
        String s = smslog.getNumber();
        Iterator iterator = logs.iterator();

        SmsLog smslog2;
        do {
            if (!iterator.hasNext()) {
                smslog2 = null;
                break;
            }

            SmsLog smslog3 = (SmsLog) iterator.next();

            if (!smslog3.isNumberMatch(s)) {
                continue;
            }

            smslog2 = smslog3;
            int i = smslog3.getKind() - 1;
            smslog3.setKind(i);
            if (smslog1 != null) {
                smslog1.setKind(i);
                smslog1.setContact(smslog3.getContact());
                logs.remove(smslog3);

                // binarySearch needs logs sorted newest first. A miss returns -(insertion point) -
                // 1, so -3 becomes index 2.
                int j = Collections.binarySearch(logs, smslog1,
                        com.lanvemex.data.PhotoCache.descendingComparator);

                if (j < 0) {
                    j = -j - 1;
                }

                logs.add(j, smslog1);
                smslog2 = smslog1;
            } else if (TextUtils.equals(smslog.getContactName(),
                    smslog3.getContactName())
                    || i == 0) {
                // Without a replacement, the entry is dropped if it has the deleted message's
                // getContactName value or no messages remain.
                logs.remove(smslog3);
            }
            break;
        } while (true);

        // The single message row is deleted by its getContactName value before the conversation
        // row is handled.
        store.deleteMsgLog(smslog.getContactName());

        // The row is updated only while messages remain and it no longer shows the deleted
        // message. Otherwise every row for the number is deleted.
        if (smslog2 != null) {
            if (smslog2.getKind() != 0
                    && !TextUtils.equals(smslog.getContactName(),
                    smslog2.getContactName())) {
                store.updateMsgLog(smslog2);
            } else {
                store.deleteMsgLogsByNumber(s);
            }
        }

        // This insert comes last so the delete by number above cannot remove the replacement.
        if (smslog1 != null) {
            store.insertMsgLog(smslog1);
        }
    }

    /**
     * Each number removes at most its first matching log and subtracts that log's count from the
     * total.
     */
    public void deleteLogs(ArrayList arraylist) {
        if (arraylist != null && arraylist.size() != 0) {
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                String s = (String) iterator.next();
                Iterator iterator1 = logs.iterator();

                do {
                    if (!iterator1.hasNext()) {
                        break;
                    }

                    SmsLog smslog = (SmsLog) iterator1.next();

                    if (smslog.isNumberMatch(s)) {
                        count = count - smslog.getCount();
                        logs.remove(smslog);
                        break;
                    }
                } while (true);
            }

            store.deleteMsgLogsByNumbers(arraylist);
        }
    }

    /**
     * Works like replaceLog for several messages. The last element's number selects the
     * conversation, and kind drops by the list size, so kind 5 with 2 deleted gives 3.
     */
    public void replaceLogs(ArrayList arraylist, SmsLog smslog) {
        if (arraylist == null || arraylist.size() == 0) {
            return;
        }

        SmsLog smslog1 = (SmsLog) arraylist.get(arraylist.size() - 1);
        String s = smslog1.getNumber();
        Iterator iterator = logs.iterator();

        SmsLog smslog2;
        do {
            if (!iterator.hasNext()) {
                smslog2 = null;
                break;
            }

            SmsLog smslog3 = (SmsLog) iterator.next();

            if (!smslog3.isNumberMatch(s)) {
                continue;
            }

            smslog2 = smslog3;
            int i = smslog3.getKind() - arraylist.size();
            smslog3.setKind(i);
            if (smslog != null) {
                smslog.setKind(i);
                smslog.setContact(smslog3.getContact());
                logs.remove(smslog3);

                int j = Collections.binarySearch(logs, smslog,
                        com.lanvemex.data.PhotoCache.descendingComparator);

                if (j < 0) {
                    j = -j - 1;
                }

                logs.add(j, smslog);
                smslog2 = smslog;
            } else if (TextUtils.equals(smslog1.getContactName(),
                    smslog3.getContactName()) || i == 0) {
                logs.remove(smslog3);
            }
            break;
        } while (true);

        store.deleteMsgLogs(arraylist);

        if (smslog2 != null) {
            if (smslog2.getKind() != 0
                    && !TextUtils.equals(smslog1.getContactName(),
                    smslog2.getContactName())) {
                store.updateMsgLog(smslog2);
            } else {
                store.deleteMsgLogsByNumber(s);
            }
        }

        if (smslog != null) {
            store.insertMsgLog(smslog);
        }
    }

    public void replaceLogFromMap(HashMap hashmap) {
        replaceLog((SmsLog) hashmap.get("del_log"),
                (SmsLog) hashmap.get("replace_log"));
    }

    /**
     * Re-resolves each log's contact from the roster. The summed counts replace the total only
     * when flag is true.
     */
    public void refreshCounts(boolean flag) {
        int i = 0;
        ArrayList arraylist = logs;

        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
            SmsLog smslog = (SmsLog) iterator.next();

            smslog.setContact(contacts.findRosterContact(smslog.getNumber()));
            i = smslog.getCount() + i;
        }

        if (flag) {
            count = i;
        }
    }

    /**
     * A received message for a number other than the current one adds 1 to the total and to its
     * log's count. The old log for that number is replaced at the front, carrying over its contact
     * and kind + 1. Returns whether the message was counted.
     */
    public boolean addLog(SmsLog smslog) {
        boolean flag;

        if (smslog.isReceived() && !isCurrentNumber(smslog)) {
            smslog.setCount(1);
            count = 1 + count;
            flag = true;
        } else {
            flag = false;
        }

        ArrayList arraylist = logs;
        String s = smslog.getNumber();
        Iterator iterator = arraylist.iterator();

        do {
            if (!iterator.hasNext()) {
                break;
            }

            SmsLog smslog1 = (SmsLog) iterator.next();

            if (!smslog1.isNumberMatch(s)) {
                continue;
            }

            if (flag) {
                smslog.setCount(1 + smslog1.getCount());
            }

            smslog.setContact(smslog1.getContact());
            smslog.setKind(1 + smslog1.getKind());
            logs.remove(smslog1);
            break;
        } while (true);

        if (smslog.getContact() == null) {
            smslog.setContact(contacts.findRosterContact(s));
        }

        // Inserting at index 0 keeps the list newest first without a search.
        logs.add(0, smslog);
        store.insertMsgLogAndIndex(smslog);
        return flag;
    }

    public void loadLogs() {
        logs = store.getMsgLogs();
        loaded = true;
    }

    public void deleteLog(SmsLog smslog) {
        store.updateMsgLogStatus(smslog);
    }

    public void setCurrentNumber(String s) {
        currentNumber = s;
    }

    public void replaceLogsFromMap(HashMap hashmap) {
        replaceLogs((ArrayList) hashmap.get("del_logs"),
                (SmsLog) hashmap.get("replace_log"));
    }

    /**
     * Always empties the memory list; stored logs are deleted only when flag is true.
     */
    public void clearLogs(boolean flag) {
        count = 0;
        logs.clear();

        if (flag) {
            store.deleteAllMsgLogs();
        }
    }

    /**
     * Returns a new list that shares the same log objects.
     */
    public ArrayList copyLogs() {
        ArrayList arraylist = new ArrayList();

        arraylist.addAll(logs);
        return arraylist;
    }

    /**
     * Zeroes the first matching log's count and subtracts it from the total, keeping the log
     * itself.
     */
    public void deleteLogByNumber(String s) {
        Iterator iterator = logs.iterator();

        do {
            if (!iterator.hasNext()) {
                break;
            }

            SmsLog smslog = (SmsLog) iterator.next();

            if (smslog.isNumberMatch(s)) {
                count = count - smslog.getCount();
                smslog.setCount(0);
                store.updateMsgLog(smslog);
                break;
            }
        } while (true);
    }

    /**
     * Compared with TextUtils.equals, so a null currentNumber never matches a non-null number.
     */
    public boolean isCurrentNumber(SmsLog smslog) {
        return TextUtils.equals(currentNumber, smslog.getNumber());
    }

    public int getCount() {
        return count;
    }
}
