package com.lanvemex.sns;

/**
 * 通用分享回调.
 */
public interface ShareCallback {

    /**
     * 分享成功回调.
     */
    void onSuccess();

    /**
     * 分享失败回调.
     * @param msgStr 异常消息
     */
    void onFailure(String msgStr);

    /**
     * 分享取消回调.
     */
    void onCancel();

}
