// Stand-in for the Tencent Weibo SDK's token value (the SDK itself is not available).
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
}
