/*
 * On any touch, when the page is in invite-editing mode and the invite field exists, this focuses
 * that field and opens the keyboard.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

class FocusEditTouchListener implements View.OnTouchListener {
    final SettingPageActivity activity;
    FocusEditTouchListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(activity.editReceive && activity.inviteEditText != null){
            activity.inviteEditText.requestFocus();
            CommonUtil.showKeyboard(activity, activity.inviteEditText);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
