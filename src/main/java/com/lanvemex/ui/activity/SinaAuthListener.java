/*
 * Handles the returned authorization values. Both access_token and expires_in must be present;
 * otherwise a failure toast is shown and nothing is stored or refreshed.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.sns.SinaAuthDialogListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 绑定新浪微博：授权成功后保存令牌并刷新绑定状态
 */
class SinaAuthListener extends SinaAuthDialogListener {
    final BindAccountActivity activity;

    SinaAuthListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleValues(Bundle values) {
        // A null bundle is treated the same as missing values.
        String accessToken = values == null ? null : values.getString("access_token");
        String expiresIn = values == null ? null : values.getString("expires_in");
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn)) {
            CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
            return;
        }
        // The token object is built from the two checked strings; uid is passed along without a
        // check, so it may be null.
        Prefs.setSinaWeiboToken(new Oauth2AccessToken(accessToken, expiresIn), values.getString("uid"));
        activity.refreshBindState();
    }
}
