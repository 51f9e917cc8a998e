/*
 * Receives server replies for the reset-password screen and branches on the request tag: tag 0 is
 * the password change and tag 1 is a login. A successful change stores the new password and its
 * MD5 in preferences. It then takes one follow-up chosen by the activity's flags and finishes. A
 * successful login hands the profile to the activity, while a failed one goes back to the login
 * screen.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.UserProfile;

class ResetPswdResultCallback implements ResultCallback {
    final ResetPswdActivity activity;
    ResetPswdResultCallback(ResetPswdActivity resetpswdactivity) {
        super();
        activity = resetpswdactivity;
    }

    @Override
    public void onResult(BaseModel result, int type, int reqTag) {

        // The loading dialog is dismissed first, for every tag and even for a null result.
        activity.dismissLoading();
        switch(reqTag){
        case 0:
            if (result != null) {

                if (result.isPrimary()) {
                    CommonUtil.showToastRes(R.string.reset_pswd_success);
                    Prefs.setPassword(activity.newPswd);
                    Prefs.setPasswordMd5(activity.md5Pswd);
                    Prefs.setPwdSet(true);
                    // The flags are tested in this order and only the first true one runs, so the
                    // logout case takes precedence.
                    if(activity.isLogoutResetPwd){
                        CommonUtil.showToast("设置密码成功，退出登录");
                        UApplication.getInstance().logout();
                    }
                    else if(activity.isForgetPwd){
                        activity.submitReset();
                    } else if(activity.isResetPwd){
                        // Events 147 and 106 are dispatched before the tab screen opens; listeners
                        // are notified with 500 afterwards.
                        UCore.getInstance().dispatchEvent(147, null);
                        UCore.getInstance().dispatchEvent(106, null);
                        Intent intent = new Intent(activity, TabActivity.class);

                        activity.startActivity(intent);
                        UCore.getInstance().notifyListeners(500, null);
                    } else if(activity.isSetPwd){
                        Prefs.setPwdSet(true);
                        UCore.getInstance().dispatchEvent(147, null);
                        UCore.getInstance().dispatchEvent(106, null);
                    }
                    // Reached for every successful change, including the logout branch.
                    activity.finish();
                } else {
                    // A non-primary result shows its type label and leaves the screen open.
                    CommonUtil.showToast(result.getTypeLabel());
                }

            } else {
                CommonUtil.showToastRes(R.string.reset_pswd_fail);
            }
            break;
        case 1:
            if (result != null) {
                // The cast happens before isPrimary is checked, so any non-null result for this
                // tag must be a UserProfile.
                UserProfile tempInfo = (UserProfile) result;
                if (result.isPrimary()) {

                    CommonUtil.showToastRes(R.string.activity_login_success);
                    activity.loginAndEnter(tempInfo);
                } else {
                    // 登录失败
                    CommonUtil.showToast(result.getTypeLabel());
                    // Both login-failure paths open the login screen and close this one.
                    activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                    activity.finish();
                }
            } else {
                // 登录失败
                CommonUtil.showToastRes(R.string.activity_login_register_fail);
                activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                activity.finish();
            }
            break;
        default:
            break;
        }

    }
}
