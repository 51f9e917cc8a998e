// Stand-in for the Tencent Weibo SDK's result value (the SDK itself is not available).
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
    private final boolean success;
    private final String errorMessage;

    public ModelResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError_message() {
        return errorMessage;
    }

    public boolean isExpires() {
        return false;
    }
}
