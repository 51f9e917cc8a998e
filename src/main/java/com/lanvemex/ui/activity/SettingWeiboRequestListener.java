/*
 * Forwards Sina Weibo request outcomes to the settings activity's handler. Success sends the
 * response under the request code, and errors send under that code plus one, for example 25 and
 * 26.
 */
package com.lanvemex.ui.activity;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.lanvemex.common.Logger;

/**
 * @category 设置新浪邀请信息监听
 * 
 */
class SettingWeiboRequestListener implements RequestListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 请求处理标记
     */
    private int requestCode = 25;

    /**
     * 初始化
     * 
     * @param activity
     */
    public SettingWeiboRequestListener(SettingPageActivity activity, int requestCode) {
        this.activity = activity;
        // The constructor argument replaces the default of 25.
        this.requestCode = requestCode;
    }

    @Override
    public void onComplete(String response) {
        // The raw response string is passed on without parsing.
        activity.sendHandlerMessage(requestCode, response);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (e != null) {
            Logger.logDebug("SettingPageActivity",
                    "sina error message" + e.getMessage());
            // A null exception still sends code + 1 with null data, so every error reaches the
            // activity.
            activity.sendHandlerMessage(requestCode + 1, e.getMessage());
        } else {
            activity.sendHandlerMessage(requestCode + 1, null);
        }
    }

}
