/*
 * Lists the user setting categories, each tied to a lowercase key. toString returns that key, so
 * CALL_SETTING prints as call_setting instead of its constant name.
 */
package com.lanvemex.bean;

public enum UserSettingType {

    /** 通话设置 */
    CALL_SETTING("call_setting"),

    /** 好友推荐设置 */
    FRIEND_RECOMMEND("friend_recommend"),
    
    /** 好友验证设置 */
    FRIEND_VERIFY("friend_verify"),
    
    /** 其他设置 */
    OTHTER("other");

    private String type;

    /* 构造函数 */
    UserSettingType(String type) {

        this.type = type;
    }

    @Override
    public String toString() {

        return type;
    }
}
