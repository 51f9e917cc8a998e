/*
 * Gives each task category the int code compared against TaskRecord.getCategory; toString returns
 * that code, for example 1 for COMPlETE_INFO, not the constant name.
 */
package com.lanvemex.model;

/**
 * 分类列表
 * 1完善资料，2 邀请，3分享， 4任务
 */
public enum TaskCategory {

    COMPlETE_INFO(1),
    INVITE(2),
    SHARE(3),
    TASK(4);


    private int value;

    private TaskCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {

        return String.valueOf(this.value);

    }

}
