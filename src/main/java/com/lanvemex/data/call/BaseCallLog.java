/*
 * Holds one log entry: a number, type and sub-type codes, kind and display-type codes, a timestamp
 * and an optional linked Contact. It also compares its number with other numbers and contacts.
 * Both match helpers call isNumberMatch first, so a subclass that overrides it changes both.
 * setNumber normalizes its input through CommonUtil before storing it.
 */
package com.lanvemex.data.call;

import android.text.TextUtils;

import com.lanvemex.common.CommonUtil;

import java.io.Serializable;

public class BaseCallLog implements Serializable {
    protected String contactName;
    /**
     * Starts as an empty string, so the matchers see "" rather than null until setNumber runs.
     */
    protected String number = "";
    protected int type;
    protected int subType;
    protected int kind = 1;
    protected int displayType = 1;
    protected long timestamp;
    protected Contact contact;

    public BaseCallLog() {
    }

    /**
     * Copies every field, but the Contact reference is shared with the source log, so edits to
     * that contact show in both logs.
     */
    public BaseCallLog(BaseCallLog log) {
        this.contactName = log.getContactName();
        this.number = log.getNumber();
        this.type = log.getType();
        this.subType = log.getSubType();
        this.kind = log.getKind();
        this.contact = log.getContact();
        this.displayType = log.getDisplayType();
        this.timestamp = log.getTimestamp();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Checks the given contact's numbers against this log's number. matchesNumberOrLookup does the
     * reverse: it checks this log's own contact against the given number.
     */
    public boolean matchesNumberOrContact(String number, Contact contact) {
        if (isNumberMatch(number)) {
            return true;
        }
        if (contact != null) {
            return contact.matchesAnyNumber(this.number);
        }
        return false;
    }

    /**
     * The contact step runs only when lookupContact is true and this log has a contact. Otherwise
     * only a direct number match counts.
     */
    public boolean matchesNumberOrLookup(String number, boolean lookupContact) {
        if (isNumberMatch(number)) {
            return true;
        }
        if (lookupContact && contact != null && contact.matchesAnyNumber(number)) {
            return true;
        }
        return false;
    }

    public void setContactName(String displayName) {
        this.contactName = displayName;
    }

    public void setNumber(String rawNumber) {
        this.number = CommonUtil.stripCountryCode(rawNumber);
    }

    /**
     * Compares the argument with contactName, not with any id field. An empty value on either side
     * gives false.
     */
    public boolean isSameContactId(String contactId) {
        if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactId)) {
            return false;
        }
        return TextUtils.equals(this.contactName, contactId);
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isNumberMatch(String number) {
        if (TextUtils.isEmpty(this.number) || TextUtils.isEmpty(number)) {
            return false;
        }
        // Accepts plain equality or a "86" prefix on either side. For example, stored "8612345"
        // matches "12345", and stored "12345" matches "8612345".
        return TextUtils.equals(this.number, number) ||
                TextUtils.equals(this.number, "86" + number) ||
                TextUtils.equals("86" + this.number, number);
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getContactName() {
        return contactName;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns null when CommonUtil.isDigits rejects the number. It drops a leading "86" only from
     * a 13-character number, so "86" plus 11 digits yields those 11 digits and shorter numbers
     * stay whole.
     */
    public String getCleanNumber() {
        if (!CommonUtil.isDigits(number)) {
            return null;
        }
        String clean = number;
        if (clean.startsWith("86") && clean.length() == 13) {
            clean = clean.substring(2);
        }
        return clean;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public Contact getContact() {
        return contact;
    }

    public int getKind() {
        return kind;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTimeText() {
        return CommonUtil.formatRelativeTimeWithPrefix(timestamp);
    }

    public String getDateText() {
        return CommonUtil.formatRelativeTime(timestamp);
    }
}
