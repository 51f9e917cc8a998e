/*
 * When the dialog's signature field is clicked, saves its text under config_user_sign and hides
 * the keyboard.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;

/**
 * @category 签名编辑监听
 * 
 */
class SettingSignEditClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingSignEditClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, which also keeps the EditText cast below to this
        // field.
        if (v.getId() == R.id.et_warning_dialog_edittext) {
            EditText sign = (EditText) v;
            // 保存用户签名
            Prefs.saveString("config_user_sign",
                    sign.getText().toString());
            // The keyboard is hidden after the save, using the field as the focus target.
            CommonUtil.hideKeyboard((Context) activity, sign);
        }
    }

}
