/*
 * Listener for the SMS invitation sent from CallActivity. On success it calls ApiClient.checkCode
 * for the activity's number, with arguments chosen by the type given at construction: type 1
 * passes 4 and 10, type 0 passes 2 and 12, and any other type makes no call. Success leaves the
 * loading dialog up, while failure and error both show the invite-failed toast and dismiss it.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ShareType;
import com.lanvemex.common.SmsListener2;
import com.lanvemex.net.ApiClient;

import java.util.ArrayList;

class CallInviteCallback implements SmsListener2 {
    private int type;
    final CallActivity activity;

    public CallInviteCallback(CallActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }


    @Override
    public void onSuccess(ArrayList paramArrayList, ShareType paramShareType) {
        // 发送完成后校验邀请码
        if (this.type == 1) {
            ApiClient.getInstance().checkCode(4, paramShareType.getValue(), activity.number,
                    activity.networkListener, 10);
        } else if (this.type == 0) {
            ApiClient.getInstance().checkCode(2, paramShareType.getValue(), activity.number,
                    activity.networkListener, 12);
        }
    }

    @Override
    public void onFailure(ArrayList paramArrayList, ShareType paramShareType) {
        CommonUtil.showToastRes(R.string.call_invite_invite_fail);
        activity.dismissLoading();
    }

    @Override
    public void onError(Exception paramException) {
        CommonUtil.showToastRes(R.string.call_invite_invite_fail);
        activity.dismissLoading();
    }
}
