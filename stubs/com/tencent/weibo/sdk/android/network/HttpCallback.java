// Stand-in for the Tencent Weibo SDK's result callback (the SDK itself is not available).
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object result);
}
