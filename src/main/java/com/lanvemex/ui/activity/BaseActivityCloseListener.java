/*
 * Click listener that finishes the given activity; BaseActivity attaches it to the title bar's
 * left button.
 */
package com.lanvemex.ui.activity;

import android.view.View;

final class BaseActivityCloseListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityCloseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
