/*
 * Shows a toast for a gift share once a request result comes back through ResultCallback. Only
 * result code 0 with a non-null, primary model that is enabled does anything: it fires a listener
 * event, sends an invite and shows the model's count between two strings read from the manager's
 * activity. Every other result code is ignored.
 */
package com.lanvemex.sns;

import com.lanvemex.R;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CountedFlag;

/**
 * 礼品分享监听器
 */
class GiftShareListener implements ResultCallback {

    final QqManager manager;

    GiftShareListener(final QqManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(BaseModel model, int action, int result) {
        final String prefix = this.manager.activity.getString(R.string.more_myinfo_give_gift_share_toast_start);
        final String postfix = this.manager.activity.getString(R.string.more_myinfo_give_gift_share_toast);
        switch (result) {
        case 0:
            if (model != null && model.isPrimary()) {
                // isPrimary is the only check before this cast, so a primary model that is not a
                // CountedFlag throws ClassCastException.
                final CountedFlag cf = (CountedFlag) model;
                if (cf.isEnabled()) {
                    // 发送礼物赠送事件
                    UCore.getInstance().notifyListeners(601, true);
                    InviteRequester.sendInvite();
                    CommonUtil.showToast(prefix + cf.getCount() + postfix);
                }
            }
            break;
        default:
            break;
        }
    }

}
