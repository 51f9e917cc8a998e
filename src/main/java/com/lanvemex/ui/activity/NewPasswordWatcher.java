/*
 * Tracks the new-password field on the reset screen. Each edit stores the trimmed text on the
 * activity, toggles the clear icon on whether the text is empty and the check icon on its length,
 * then refreshes the submit state.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class NewPasswordWatcher implements TextWatcher {
    final ResetPswdActivity activity;
    NewPasswordWatcher(ResetPswdActivity resetpswdactivity) {
        super();
        activity = resetpswdactivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored on the activity so the confirm watcher can compare against it.
        activity.newPswd = s.toString().trim();

        if(TextUtils.isEmpty(activity.newPswd)){
            activity.newPswdClearIcon.setVisibility(View.GONE);
        }else{
            activity.newPswdClearIcon.setVisibility(View.VISIBLE);
        }

        // The check icon needs at least six characters after trimming, so " 12345 " (five
        // characters) shows none.
        if( !TextUtils.isEmpty(activity.newPswd) && activity.newPswd.length() >= 6){
            activity.newPswdCheckIcon.setVisibility(View.VISIBLE);
        }else{
            activity.newPswdCheckIcon.setVisibility(View.GONE);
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
