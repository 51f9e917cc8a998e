// Stand-in for the Tencent Weibo SDK's API object (the SDK itself is not available). Its token is
// always taken as expired, and a post always ends in a failed result.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    public boolean isAuthorizeExpired(Context context) {
        return true;
    }

    public void addPicUrl(Context context, String picUrl, String format, double longitude,
            double latitude, String content, int syncFlag, int compatibleFlag, HttpCallback callback,
            Class<?> resultType, int requestType) {
        callback.onResult(new ModelResult(false, "Tencent Weibo not available"));
    }
}
