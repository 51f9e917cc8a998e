/*
 * Shows two sign-in options as checkable rows, each set from its Prefs flag when initData runs.
 * What a tap changes is handled by PushMishuClickListener and AutoAwardClickListener, which both
 * receive this activity.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.CheckedTextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

/**
 * 签到设置界面
 */
public class SignSettingActivity extends TitleBaseActivity {
    CheckedTextView pushMishuCheck;
    CheckedTextView atuoAwardCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_sign;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.more_signin_setting_title);
        leftButton.setVisibility(View.VISIBLE);
        pushMishuCheck = (CheckedTextView) findViewById(R.id.cb_setting_push_mishu);
        // The checked state is read from Prefs only here, in initData.
        pushMishuCheck.setChecked(Prefs.isPushMishuEnabled());
        pushMishuCheck.setOnClickListener(new PushMishuClickListener(this));

        atuoAwardCheck = (CheckedTextView) findViewById(R.id.cb_setting_atuo_award);
        atuoAwardCheck.setChecked(Prefs.isAutoAwardEnabled());
        atuoAwardCheck.setOnClickListener(new AutoAwardClickListener(this));
    }

    @Override
    public void handleUIEvent(Object sender, int type, Object data) {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void unregisterEvents() {

    }
}
