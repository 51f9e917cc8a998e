/*
 * Maps Tencent IUiListener events onto the manager's bindCallback. Any non-null completion result
 * counts as success; cancel, a null result and errors all report failure, with the error's message
 * when one is given. Events are dropped while bindCallback is null.
 */
package com.lanvemex.sns;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享监听器
 */
class QqShareListener implements IUiListener {

    final QqManager manager;

    QqShareListener(final QqManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        if (this.manager.bindCallback != null) {
            // BindCallback has no cancel method, so a cancel is reported as a failure with no
            // message.
            this.manager.bindCallback.onFailure(null);
        }
    }

    @Override
    public void onComplete(Object obj) {
        if (this.manager.bindCallback != null) {
            if (obj == null) {
                this.manager.bindCallback.onFailure(null);
            } else {
                this.manager.bindCallback.onSuccess();
            }
        }
    }

    @Override
    public void onError(UiError error) {
        if (this.manager.bindCallback != null) {
            if (error != null) {
                this.manager.bindCallback.onFailure(error.errorMessage);
            } else {
                this.manager.bindCallback.onFailure(null);
            }
        }
    }

}
