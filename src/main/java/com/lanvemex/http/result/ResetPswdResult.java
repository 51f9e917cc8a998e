/*
 * Response for the password reset call, returning a new token under the key at and its duration
 * under tokenDuration.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 重置密码接口返回信息
 *
 */
public class ResetPswdResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * token
     */
    @JSONField(name = "at")
    private String at;

    /**
     * Stored as sent; this class does no unit conversion or expiry check on it.
     */
    @JSONField(name = "tokenDuration")
    private long tokenDuration;

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public long getTokenDuration() {
        return tokenDuration;
    }

    public void setTokenDuration(long tokenDuration) {
        this.tokenDuration = tokenDuration;
    }

}
