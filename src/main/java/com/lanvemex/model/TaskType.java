package com.lanvemex.model;

/**
 * Values skip 11 and 13, so use getValue() rather than ordinal() as the task key.
 */
public enum TaskType {

    SET_PHOTO_NICKNAME(1),
    SET_SEX_BIRH(2),
    SINA_QQ_AUTH(3),
    SMS_INVITE(4),
    WX_INVITE(5),
    SINA_SHARE(6),
    T_WB_SHAHE(7),
    QQ_SHARE(8),
    WX_SESSION_SHARE(9),
    WX_CIRCLE(10),
    SIGN(12),
    NOTICE(14),
    HUNG_SMS(15),
    // shares started in the app (lottery, call-log invite), after the server's task values
    TASK_LOTTERY(16),
    CALLLOG_INFO(17);


    private int value;

    private TaskType(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getTaskId() {
        return String.valueOf(value);
    }
}
