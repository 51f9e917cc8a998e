/*
 * Describes one call's status for display: a direction code, a progress state, contact name,
 * number, location, note and timestamp. All four string fields start empty, and their setters turn
 * null into an empty string, so the string getters never return null.
 */
package com.lanvemex.data.call;

import com.lanvemex.common.CommonUtil;

import java.io.Serializable;

public class CallStatus implements Serializable {
    /**
     * Codes for setType. A new status starts as TYPE_INCOMING, but setType accepts any int.
     */
    public static int TYPE_INCOMING = 0;
    public static int TYPE_OUTGOING = 1;
    public static int TYPE_MISSED = 2;

    /**
     * Codes for setState. A new status starts as STATE_IDLE, but setState accepts any int.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_RINGING = 1;
    public static int STATE_ACTIVE = 2;
    public static int STATE_ENDED = 3;
    public static int STATE_FAILED = 4;

    private int type = TYPE_INCOMING;
    private int state = STATE_IDLE;
    private String contactName = "";
    private String phoneNumber = "";
    private String location = "";
    private long timestamp;
    private String note = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContactName(String contactName) {
        if (contactName == null) {
            contactName = "";
        }
        this.contactName = contactName;
    }

    public int getState() {
        return state;
    }

    public void setPhoneNumber(String number) {
        if (number == null) {
            number = "";
        }
        this.phoneNumber = number;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setLocation(String location) {
        if (location == null) {
            location = "";
        }
        this.location = location;
    }

    /**
     * Uses the same relative-time formatter as BaseCallLog.getTimeText.
     */
    public String formatTimestamp() {
        return CommonUtil.formatRelativeTimeWithPrefix(timestamp);
    }

    public void setNote(String note) {
        if (note == null) {
            note = "";
        }
        this.note = note;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }
}
