/*
 * Shows the activity_yingbi_faq layout under the shared title bar, setting the FAQ title and
 * revealing the left button, which TitleBaseActivity has already given its close listener.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

public class YingBiFAQActivity extends TitleBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yingbi_faq;
    }

    @Override
    protected void initData() {
        titleText.setText(getString(R.string.yingbi_faq));
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleUIEvent(Object eventSource, int eventID, Object data) {

    }

    @Override
    public void registerEvents() {
    }

    @Override
    public void unregisterEvents() {
    }
}
