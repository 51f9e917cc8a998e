/*
 * Confirms the mood text typed into the warning dialog. When the network check passes, it strips
 * newlines, shows the text on the page, hides the keyboard and saves it.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

class TextEditConfirmListener implements android.view.View.OnClickListener {
    final SettingPageActivity activity;
    TextEditConfirmListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onClick(View view) {
        // Only the dialog's edit-text id is acted on.
        switch (view.getId()) {
        case R.id.et_warning_dialog_edittext:
            if (Settings2.checkNetwork(activity)) {
                EditText editText = (EditText) view;
                // Unlike the nickname flow, the text is not trimmed and may be empty, so an empty
                // mood is saved as is. With no network the keyboard stays open.
                String moodStr = editText.getText().toString();
                if (moodStr != null) {
                    moodStr = moodStr.replace("\n", "");
                }
                activity.tvMood.setText(moodStr);
                CommonUtil.hideKeyboard((android.content.Context) activity, editText);
                Prefs.setMood(moodStr, true);
            }
            break;
        default:
            break;
        }
    }
}
