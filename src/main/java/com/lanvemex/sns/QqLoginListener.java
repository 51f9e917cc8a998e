/*
 * Passes the outcome of a Tencent IUiListener call to the manager's shareCallback. The callback is
 * read from the manager on each event, not stored here, so the one set when the event arrives is
 * the one told; events are dropped while it is null.
 */
package com.lanvemex.sns;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录监听器
 */
class QqLoginListener implements IUiListener {

    final QqManager manager;

    QqLoginListener(final QqManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        if (this.manager.shareCallback != null) {
            this.manager.shareCallback.onCancel();
        }
    }

    @Override
    public void onComplete(Object obj) {
        if (this.manager.shareCallback != null) {
            try {
                final JSONObject jsonObj = (JSONObject) obj;
                // Only ret 0 is success. Any other ret, a missing ret key, a null obj or a result
                // that is not a JSONObject all end in onFailure with no message.
                if (jsonObj.getInt("ret") == 0) {
                    this.manager.shareCallback.onSuccess();
                } else {
                    this.manager.shareCallback.onFailure(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.manager.shareCallback.onFailure(null);
            }
        }
    }

    @Override
    public void onError(UiError error) {
        if (this.manager.shareCallback != null) {
            this.manager.shareCallback.onFailure(error != null ? error.errorMessage : null);
        }
    }

}
