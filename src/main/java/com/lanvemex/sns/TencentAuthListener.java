/*
 * Tencent Weibo SSO listener that carries a share waiting on authorization. If Weibo is not
 * installed or its version does not match, it shows a toast and opens the Authorize activity. When
 * authorization passes, it clears WeiboManager.authInProgress, saves the token fields, builds a
 * WeiboAPI from the access token and calls shareToTencent with the stored text, picture URL,
 * callback and type. A failure shows the code and message and logs it.
 */
package com.lanvemex.sns;

import android.content.Context;
import android.content.Intent;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.lanvemex.common.AppConfig;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.net.ResultCallback;

class TencentAuthListener implements OnAuthListener {
    final WeiboManager manager;
    final ResultCallback shareCallback;
    final Context context;
    final int shareType;
    final String content;
    final String picUrl;

    /**
     * Keeps the share arguments given to authTencent, so they are still available when
     * onAuthPassed fires later.
     */
    TencentAuthListener(WeiboManager weiboManager, Context ct,
            String text, String picurl, ResultCallback callback,
            int type) {
        this.manager = weiboManager;
        this.context = ct;
        this.content = text;
        this.picUrl = picurl;
        this.shareCallback = callback;
        this.shareType = type;
    }

    @Override
    public void onWeiBoNotInstalled() {
        CommonUtil.showToast("WeiBoNotInstalled");
        Intent intent2 = new Intent(context, Authorize.class);
        context.startActivity(intent2);
    }

    @Override
    public void onWeiboVersionMisMatch() {
        CommonUtil.showToast("WeiboVersionMisMatch");
        Intent intent2 = new Intent(context, Authorize.class);
        context.startActivity(intent2);
    }

    /**
     * authInProgress is cleared first, before the token is saved and the share begins.
     */
    @Override
    public void onAuthPassed(String name, WeiboToken token) {
        WeiboManager.authInProgress = false;
        Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
        Util.saveSharePersistent(context, "EXPIRES_IN",
                String.valueOf(token.expiresIn));
        Util.saveSharePersistent(context, "OPEN_ID", token.openID);
        // The refresh token is stored as "", and the client id comes from AppConfig.appIdString.
        Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
        Util.saveSharePersistent(context, "CLIENT_ID",
                AppConfig.appIdString);
        // Stored in whole seconds: for example 1,000,500 ms becomes "1000".
        Util.saveSharePersistent(context, "AUTHORIZETIME",
                String.valueOf(System.currentTimeMillis() / 1000l));

        AccountModel accountModel = new AccountModel(token.accessToken);

        // 微博分享
        WeiboAPI weiboAPI = new WeiboAPI(accountModel);
        manager.shareToTencent(context, weiboAPI, content, picUrl, shareCallback,
                shareType);
    }

    @Override
    public void onAuthFail(int result, String err) {
        CommonUtil.showToast("result" + result + err);
        Logger.logDebug("MyWeiboManager", "tencent auth err :" + err);
    }

}
