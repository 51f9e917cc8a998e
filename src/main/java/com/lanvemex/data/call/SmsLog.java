/*
 * Extends the base log with a message's content, sender, folder code, count, read flag, optional
 * picture, user id and message id. It narrows number matching to exact equality, ties displayType
 * to kind, and classifies the message from its type code. Search helpers prefer the linked
 * Contact's fields and fall back to the number.
 */
package com.lanvemex.data.call;

import android.text.TextUtils;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.model.ImageContent;

public class SmsLog extends BaseCallLog {
    private String content;
    private String sender = "";
    private int folder = 0;
    private int count = 0;
    private boolean read;
    private ImageContent image;
    private String userId;
    private String messageId;

    /**
     * Marker that getFormattedContent hands to CommonUtil.truncateBefore along with the content.
     */
    public static String EMPTY_MARKER = "''";

    public SmsLog() {
    }

    /**
     * Copies every field after the base ones. The ImageContent and Contact references are shared
     * with the source message.
     */
    public SmsLog(SmsLog smsLog) {
        super(smsLog);
        this.content = smsLog.getContent();
        this.sender = smsLog.getSender();
        this.folder = smsLog.getFolder();
        this.count = smsLog.getCount();
        this.read = smsLog.isRead();
        this.image = smsLog.getImageContent();
        this.userId = smsLog.getUserId();
        this.messageId = smsLog.getMessageId();
    }

    public String getContent() {
        return content;
    }

    /** A picture message: the picture travels beside the text content. */
    public void setContent(ImageContent image) {
        this.image = image;
    }

    public ImageContent getImageContent() {
        return image;
    }

    public boolean isPicture() {
        return image != null;
    }

    /** Cache key of the picture: its id. */
    public String getImageKey() {
        return image == null ? null : image.pictureId;
    }

    public Contact getSelectedContact() {
        return getContact();
    }

    public String getSelectedNumber() {
        return getNumber();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getSender() {
        return sender;
    }

    public void setFolder(int folder) {
        this.folder = folder;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getFolder() {
        return folder;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getFormattedContent() {
        return CommonUtil.truncateBefore(content, EMPTY_MARKER);
    }

    public boolean isRead() {
        return read;
    }

    /** Folder 4 marks a received message not yet read (XmppCore files incoming ones there). */
    public boolean isUnread() {
        return folder == 4;
    }

    /** Folder 3 is a read received message; DataCore files its new-contact notice there. */
    public boolean isNotice() {
        return folder == 3;
    }

    @Override
    public boolean isNumberMatch(String number) {
        if (TextUtils.isEmpty(this.number) || TextUtils.isEmpty(number)) {
            return false;
        }
        return TextUtils.equals(this.number, number);
    }

    @Override
    public void setKind(int kind) {
        // Keeps displayType equal to kind, though a later setDisplayType can still set it apart.
        this.kind = kind;
        this.displayType = kind;
    }

    public boolean isReceived() {
        // Types 1, 3 and 5 count as received, and every other type as sent. isOutgoing also
        // reports type 3.
        return type == 1 || type == 3 || type == 5;
    }

    public boolean matchesContact(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        Contact contact = getContact();
        // With a contact present, only its fields are searched, through matchesAnyField. Without
        // one, the stored number is searched as a substring.
        if (contact != null) {
            return contact.matchesAnyField(query);
        }
        return containsText(query);
    }

    public boolean isSent() {
        return !isReceived();
    }

    public boolean containsText(String text) {
        // Substring test of the trimmed text against the stored number. Empty text or an empty
        // number gives false.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(number)) {
            return false;
        }
        return number.contains(text.trim());
    }

    public boolean isOutgoing() {
        return type == 3 || type == 4;
    }
}
