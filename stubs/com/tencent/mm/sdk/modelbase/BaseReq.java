// Stand-in for the WeChat open SDK's request base class (the SDK itself is not available).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
