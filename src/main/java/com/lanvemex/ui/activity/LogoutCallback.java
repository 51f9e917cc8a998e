/*
 * Handles MoreSettingActivity's password-check replies by reason: 0 during logout, 1 before
 * opening the password setting. A primary result is cast to ShownFlag, and its isShown() picks the
 * branch. A null or non-primary result takes the fallback branch.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;

import com.lanvemex.common.Prefs;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.ShownFlag;

class LogoutCallback implements ResultCallback {
    final MoreSettingActivity activity;
    

    LogoutCallback(MoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int command, int reason) {
        switch (reason) {
        case 0:
            activity.dismissLoading();
            // Without a usable answer, the user is logged out directly.
            if (result == null || !result.isPrimary()) {
                activity.logout();
            }else {
                ShownFlag flag = (ShownFlag) result;
                // Shown means a password exists, so it is recorded before logging out. Otherwise
                // the user is sent to set one, and there is no logout yet.
                if (flag.isShown()) {
                    Prefs.setPwdSet(true);
                    activity.logout();
                }else {
                    Intent pswdIntent = new Intent(activity, ResetPswdActivity.class);
                    pswdIntent.putExtra("logout_resetpwd", true);
                    activity.startActivity(pswdIntent);
                }
            }
            
            break;

        case 1:
            
            activity.dismissLoading();
            // With no usable answer, ResetPswdActivity opens in set-password mode, and its result
            // returns with request code 30.
            if (result == null || !result.isPrimary()) {
                Intent pswdIntent = new Intent(activity, ResetPswdActivity.class);
                pswdIntent.putExtra("set_pwd", true);
                activity.startActivityForResult(pswdIntent, 30);
            }else {
                ShownFlag shownFlag = (ShownFlag) result;
                Prefs.setPwdSet(shownFlag.isShown());
                activity.openPasswordSetting();
            }
            break;
        }
    }

}
