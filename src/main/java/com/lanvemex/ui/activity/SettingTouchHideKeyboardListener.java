/*
 * On each touch-down on the attached view, hides the keyboard for the activity's currently focused
 * view.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

/**
 * @category 处理触屏隐藏键盘事件
 * 
 */
class SettingTouchHideKeyboardListener implements View.OnTouchListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingTouchHideKeyboardListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Only ACTION_DOWN acts; move and up events pass through untouched.
            case MotionEvent.ACTION_DOWN:
                // 隐藏键盘
                CommonUtil.hideKeyboard(activity, activity.getCurrentFocus());
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
