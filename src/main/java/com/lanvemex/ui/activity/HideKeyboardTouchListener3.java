/*
 * Hides the soft keyboard for whichever view holds focus whenever the reset-password screen is
 * touched.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

class HideKeyboardTouchListener3 implements View.OnTouchListener {
    final ResetPswdActivity activity;

    HideKeyboardTouchListener3(ResetPswdActivity resetpswdactivity) {
        super();
        activity = resetpswdactivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CommonUtil.hideKeyboard(activity, activity.getCurrentFocus());
        // Returning false lets the touch continue to normal handling.
        return false;
    }

}
