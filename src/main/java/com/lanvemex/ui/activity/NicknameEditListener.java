/*
 * Confirms a nickname typed into the warning dialog's edit text. It trims the text, removes
 * newlines and hides the keyboard. When the network check passes, a non-empty name goes to the
 * page label and preferences, and completion progress is refreshed.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

class NicknameEditListener implements android.view.View.OnClickListener {
    final SettingPageActivity activity;
    NicknameEditListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's edit-text id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
        case R.id.et_warning_dialog_edittext:
            EditText editText = (EditText) v;
            String nickName = editText.getText().toString().trim();
            if (nickName != null) {
                nickName = nickName.replace("\n", "");
            }
            // The keyboard is hidden before the network check, so it closes even when nothing is
            // saved.
            CommonUtil.hideKeyboard((android.content.Context) activity, editText);
            if (Settings2.checkNetwork(activity)) {
                // An empty result, such as input made only of spaces, shows a toast instead of
                // saving. With no network, neither a save nor a toast happens.
                if (nickName != null && !"".equals(nickName)) {
                    activity.tvNickname.setText(nickName);
                    Prefs.setNickname(nickName, true);
                    Prefs.updateInfoPercentWithProgress(activity, CommonUtil.getCompletionPercent(activity, activity.resultCallback, 32), activity.tvInfoProgress, activity.progressBar, true);
                } else {
                    CommonUtil.showToastRes(R.string.nickname_null);
                }
            }
            break;

        default:
            break;
        }
    }
}
