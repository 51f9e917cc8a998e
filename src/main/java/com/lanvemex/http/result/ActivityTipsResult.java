/*
 * Carries activity tips from the server as a map from an integer key to ActivityItem, plus the
 * status fields of BaseResult; the map is null when the response has none.
 */
package com.lanvemex.http.result;

import java.util.Map;

/* 此类用来接收后台返回的活动提示数据 */
public class ActivityTipsResult extends BaseResult {

    /** 服务器返回的活动提示条目 */
    private Map<Integer, ActivityItem> activityItems;

    /**
     * @return 返回 activityItems
     */
    public Map<Integer, ActivityItem> getActivityItems() {

        return activityItems;
    }

    /**
     * @param activityItems
     *            要设置的 activityItems
     */
    public void setActivityItems(Map<Integer, ActivityItem> activityItems) {

        this.activityItems = activityItems;
    }

}
