/*
 * Handles the outcome of sending SMS invites. On success it joins the recipients and reports them
 * through ApiClient.checkCode, whose answer reaches resultCallback as request type 101. A failure
 * shows a toast, and a SecurityException error opens an explanatory dialog.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ShareType;
import com.lanvemex.common.SmsListener2;
import com.lanvemex.net.ApiClient;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;

/**
 * @category 短信邀请发送结果回调
 * 
 */
class SettingSmsInviteCallback implements SmsListener2 {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * @param activity
     */
    SettingSmsInviteCallback(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception error) {
        // Only a SecurityException is reported; other errors end here silently.
        if (error != null && error instanceof SecurityException) {
            // The dialog uses the application's current activity because the settings activity
            // finishes right after starting the send.
            Activity currentActivity = UApplication.getInstance()
                    .getCurrentActivity();
            if (currentActivity != null) {
                CustomDialog.showMessage(currentActivity,
                        R.string.sms_invite_fail,
                        R.string.send_sms_authorise_desc);
            }
        }
    }

    @Override
    public void onSuccess(ArrayList results, ShareType type) {
        StringBuffer receivers = new StringBuffer();
        // Builds a comma-separated list with no trailing comma, so [a, b, c] gives "a,b,c". A null
        // or empty list gives an empty string, which is still sent.
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                final String key = (String) results.get(i);
                receivers.append(key);
                if (i != results.size() - 1) {
                    receivers.append(",");
                }
            }
        }
        // The ShareType's value is passed along with the receivers, so the server answer can be
        // told apart by type.
        ApiClient.getInstance().checkCode(2, type.getValue(),
                receivers.toString(), activity.resultCallback,
                101);
    }

    @Override
    public void onFailure(ArrayList invalidReceivers, ShareType type) {
        CommonUtil.showToastRes(R.string.send_sms_invite_fail);
    }

}
