/*
 * Handles the server's reply to switching incoming calls to leave-a-message when offline. A valid
 * result saves two flags: config_outline_call_in true and config_outline_to_phone false. It then
 * fires event 558 through UCore. A non-null invalid result only toasts its description, and a null
 * result changes nothing. OutlinePhoneListener differs only in setting the second flag to true.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserSettingsResult;

/**
 * 来电设置“离线转留言”的回复：成功时保存新的来电方式，并以事件 558 刷新设置页；失败时提示原因
 */
class ListItemTouchHandler extends HttpCallback<UserSettingsResult> {
    final CallInSettingActivity activity;

    ListItemTouchHandler(CallInSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(UserSettingsResult result) {
        if (result != null && result.isValid()) {
            Prefs.saveBoolean("config_outline_call_in", true);
            Prefs.saveBoolean("config_outline_to_phone", false);
            // Sent only after both flags are written, so a listener that reads them on this event
            // sees the new pair.
            UCore.getInstance().notifyListeners(558, null);
        } else if (result != null) {
            CommonUtil.showToast(result.getDesc());
        }
    }
}
