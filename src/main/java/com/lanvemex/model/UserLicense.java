/*
 * Holds a token, an enabled flag, a count limit, a level and an expiry for a user, outside
 * BaseModel; the expiry is kept only as formatted text.
 */
package com.lanvemex.model;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;

public class UserLicense {

    private String token;
    private boolean enabled;
    private int maxCount;
    private int level;
    private String expireDate;


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Logs the raw value, then formats datetime * 1000 with CommonUtil.formatDateOnly; only the
     * resulting text is kept.
     */
    public void setExpireDate(long datetime) {
        Logger.logDebug("UserWare", "expiredate:" + datetime);
        expireDate = CommonUtil.formatDateOnly(datetime * 1000);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getToken() {
        return token;
    }


    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Negative limits read as 0; for example, -1 returns 0 and 5 returns 5.
     */
    public int getMaxCount() {
        return maxCount <= 0 ? 0 : maxCount;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
