/*
 * Enumerates the user statistic kinds, each carrying an int code from 0 to 8 that getType returns.
 * The codes equal declaration order today, but getType, unlike ordinal(), keeps a constant's code
 * if the constants are reordered.
 */
package com.lanvemex.bean;

public enum UserStatsType {

    /** 登录次数 */
    LOGIN_COUNT(0),

    /** 在线时长 */
    ONLINE_TIME(1),

    /** 好友私信数 */
    FRIEND_MSG_DELTA(2),
    
    /** 好友添加数 */
    FRIEND_DELTA(3),
    
    /** 未接来电数 */
    OFFLINE_CALL_DELTA(4),
    
    /** 好友请求数 */
    FRIEND_REQ_DELTA(5),
    
    /** 运营消息数 */
    OP_MSG_DELTA(6),
    
    /** 推荐好友个数 */
    RECOMMEND_DELTA(7),
    
    /** 取消好友个数 */
    CANCEL_FRIEND_DELTA(8);

    private int statsType;

    /* 构造函数 */
    UserStatsType(int type) {

        this.statsType = type;
    }

    public int getType() {

        return statsType;
    }
}
