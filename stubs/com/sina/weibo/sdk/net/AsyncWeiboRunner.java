// Stand-in for the Sina Weibo SDK's request runner (the SDK itself is not available). The Weibo
// service cannot be reached from here: every request ends in onWeiboException.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public final class AsyncWeiboRunner {

    private AsyncWeiboRunner() {
    }

    public static void requestAsync(String url, WeiboParameters params, String httpMethod,
            RequestListener listener) {
        listener.onWeiboException(new WeiboException("Sina Weibo not available"));
    }
}
