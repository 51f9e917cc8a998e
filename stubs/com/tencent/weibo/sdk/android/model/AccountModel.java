// Stand-in for the Tencent Weibo SDK's account value (the SDK itself is not available).
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
    private final String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }
}
