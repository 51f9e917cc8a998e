// Stand-in for the Tencent Weibo SDK's sign-in helper (the SDK itself is not available). Sign-in
// always fails: auth() reports onAuthFail to the registered listener and returns false.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public final class AuthHelper {
    private static OnAuthListener listener;

    private AuthHelper() {
    }

    public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
        listener = l;
    }

    public static boolean auth(Context context, String name) {
        if (listener != null) {
            listener.onAuthFail(-1, "Tencent Weibo not available");
        }
        return false;
    }
}
