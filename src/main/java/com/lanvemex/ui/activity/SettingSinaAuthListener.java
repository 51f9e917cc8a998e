/*
 * Handles a finished Sina Weibo authorization. It checks the returned token and expiry, saves the
 * uid and token to Prefs, marks the screen as authorized, updates profile completion, and then
 * requests the user profile. A missing bundle, an empty field or an invalid session ends with a
 * failure toast. The profile reply arrives through SettingWeiboRequestListener with request code
 * 25.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.sns.SinaAuthDialogListener;
import com.lanvemex.sns.WeiboManager;

/**
 * @category 显示设置新浪权限
 * 
 */
class SettingSinaAuthListener extends SinaAuthDialogListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingSinaAuthListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // The superclass handler runs first, then the loading indicator is dismissed before any
        // check.
        super.onComplete(values);
        Logger.logDebug("SettingPageActivity", "values:" + values);
        activity.dismissLoading();
        if (values == null) {
            CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
            return;
        }
        String expires_in = values.getString("expires_in");
        String accessToken = values.getString("access_token");
        // Both access_token and expires_in must be non-empty before a token object is built; if
        // either is missing, the failure toast is shown.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires_in)) {
            Oauth2AccessToken accessToken2 = new Oauth2AccessToken(accessToken,
                    expires_in);
            // A session that is not valid shows the failure toast and saves nothing.
            if (accessToken2.isSessionValid()) {
                CommonUtil.showToast(activity.getString(R.string.friends_share_oauth_succeed));
                // 保存uid
                String uid = values.getString("uid");
                Logger.logDebug("SettingPageActivity", "uid:" + uid);
                // The uid is saved exactly as read from the bundle, and the same value is stored
                // with the token.
                Prefs.saveString("user_sina_weibo_uid",
                        uid);
                activity.tvSinaAuth.setText(activity.getString(R.string.already_oauth));
                Prefs.setSinaWeiboToken(accessToken2, uid);
                // 更新信息完成度
                Prefs.updateInfoPercentWithProgress(
                        activity,
                        CommonUtil.getCompletionPercent(activity,
                                activity.resultCallback, 34),
                        activity.tvInfoProgress, activity.progressBar, true);
                // Long.valueOf rejects a missing or non-numeric uid with NumberFormatException.
                // The exception is caught, so the authorization already saved above stays in place
                // and no profile request is made.
                try {
                    // 授权成功，获取用户信息
                    WeiboManager.getInstance().getUserInfo(Long.valueOf(uid),
                            accessToken, new SettingWeiboRequestListener(
                                    activity, 25));
                } catch (NumberFormatException e) {
                    activity.dismissLoading();
                    e.printStackTrace();
                }
            } else {
                CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
            }
        } else {
            CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
        }
    }

}
