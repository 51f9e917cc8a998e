/*
 * Shows a static function-declaration screen from its layout, with the back button visible and the
 * title set; it registers no events and ignores UI events.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

/**
 * 功能声明界面
 */
public class FunctionDeclarationActivity extends TitleBaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.layout_function_declaration;
    }

    @Override
    protected void initData() {
        // Only the left button is shown; the right title controls keep the base layout's state.
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.function_declaration);
    }

    @Override
    public void handleUIEvent(Object sender, int eventType, Object data) {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void unregisterEvents() {

    }
}
