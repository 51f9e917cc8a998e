// Stand-in for the QQ open SDK's sign-in object (the SDK itself is not available). Sign-in always
// ends in the listener's onError: the QQ service cannot be reached from here.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(Context context, String openId) {
        token.setOpenId(openId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ login not available", null));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
