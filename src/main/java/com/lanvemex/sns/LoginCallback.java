package com.lanvemex.sns;

/**
 * 通用登录回调.
 */
public interface LoginCallback {

    /** 登录成功回调 */
    void onSuccess();

    /**
     * 登录失败回调.
     * @param msgStr 错误信息
     */
    void onFailure(String msgStr);

}
