/*
 * Receives the Tencent user-info response for the manager's loginCallback. On ret 0 it saves the
 * nickname through Prefs before calling onSuccess, so the name is already stored when onSuccess
 * runs. onError reports failure with no message. A cancel never calls loginCallback.
 */
package com.lanvemex.sns;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lanvemex.common.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息监听器
 */
class QqUserInfoListener implements IUiListener {

    final QqManager manager;

    QqUserInfoListener(final QqManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object obj) {
        if (this.manager.loginCallback != null) {
            try {
                final JSONObject jsonObj = (JSONObject) obj;
                // A nonzero ret calls onFailure. Only JSONException is
                // caught, so a null or non-JSONObject result throws out of this method.
                if (jsonObj.getInt("ret") == 0) {
                    // 保存QQ昵称
                    final String nickname = jsonObj.getString("nickname");
                    // getString throws JSONException when nickname is absent, so a ret 0 response
                    // without it saves nothing and reports failure instead of success.
                    Prefs.setQqNickname(nickname);
                    // 发送信息获取回调通知
                    this.manager.loginCallback.onSuccess();
                } else {
                    this.manager.loginCallback.onFailure(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.manager.loginCallback.onFailure(null);
            }
        }
    }

    @Override
    public void onError(UiError error) {
        if (this.manager.loginCallback != null) {
            this.manager.loginCallback.onFailure(null);
        }
    }

}
