package com.lanvemex.common;

import com.lanvemex.model.TaskType;

/**
 * Kind of SMS the app sends for the user. getValue() is the value of the matching SMS task, which
 * checkCode reports after a send.
 */
public enum ShareType {
    TYPE_INVITE(TaskType.SMS_INVITE.getValue()),
    TYPE_TELL_FRIEND(TaskType.NOTICE.getValue()),
    TYPE_HUNG_SMS(TaskType.HUNG_SMS.getValue());

    private final int value;

    private ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
