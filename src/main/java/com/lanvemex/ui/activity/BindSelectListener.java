/*
 * Handles a choice in the dialog shown when QQ is already bound.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.Prefs;
import com.lanvemex.sns.QqManager;

/**
 * 已绑定 QQ 时的选择：0 更换绑定（清除后重新登录），1 解除绑定
 */
class BindSelectListener implements AdapterView.OnItemClickListener {
    final BindAccountActivity activity;

    BindSelectListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.selectDialog != null) {
            activity.selectDialog.dismiss();
        }
        // The token is cleared for every choice, so both rows unbind first; only row 0 then starts
        // a new login.
        Prefs.setQqToken(null);
        if (position == 0) {
            QqManager.loginIfNeeded(activity);
        }
        // Refreshes the bind display from the just-cleared token.
        activity.refreshBindState();
    }
}
