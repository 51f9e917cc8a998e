/*
 * Keeps the reset-password screen's confirm field in sync with the activity. Each edit stores the
 * trimmed text on the activity and shows the clear icon when that text is non-empty. The check
 * icon appears only when the text equals the new password, and then the activity refreshes its
 * submit button.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ConfirmPasswordWatcher implements TextWatcher {
    final ResetPswdActivity activity;
    ConfirmPasswordWatcher(ResetPswdActivity resetpswdactivity) {
        super();
        activity = resetpswdactivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of trimming, " abc " and "abc" count as equal.
        activity.confirmPswd = s.toString().trim();

        if(TextUtils.isEmpty(activity.confirmPswd)){
            activity.confirmClearIcon.setVisibility(View.GONE);
        }else{
            activity.confirmClearIcon.setVisibility(View.VISIBLE);
        }

        // Both fields must be non-empty. Editing the new-password field does not re-run this
        // check, so the icon reflects the new password as it stood at this field's last edit.
        if( !TextUtils.isEmpty(activity.confirmPswd) && !TextUtils.isEmpty(activity.newPswd) && activity.confirmPswd.equals(activity.newPswd)){
            activity.confirmCheckIcon.setVisibility(View.VISIBLE);
        }else{
            activity.confirmCheckIcon.setVisibility(View.GONE);
        }
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
