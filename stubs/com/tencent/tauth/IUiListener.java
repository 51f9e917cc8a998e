// Stand-in for the QQ open SDK's result listener (the SDK itself is not available).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
