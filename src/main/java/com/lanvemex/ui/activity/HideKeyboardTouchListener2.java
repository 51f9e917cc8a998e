/*
 * Hides the soft keyboard from RechargeCardPayActivity's focused view on every touch of the view
 * this listener is set on.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

class HideKeyboardTouchListener2 implements View.OnTouchListener {
    final RechargeCardPayActivity activity;
    

    HideKeyboardTouchListener2(RechargeCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CommonUtil.hideKeyboard(activity, activity.getCurrentFocus());
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }

}
