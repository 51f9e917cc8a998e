/*
 * Opens the value of the version info's getCity as a URL in the checker's activity through
 * CommonUtil.openUrl, the same action as the later button.
 */
package com.lanvemex.common;

import android.view.View;

import com.lanvemex.model.ProfileInfo;

class UpdateNowClickListener implements View.OnClickListener {
    final UpdateCheckCallback checker;
    final ProfileInfo versionInfo;

    UpdateNowClickListener(UpdateCheckCallback checker, ProfileInfo versionInfo) {
        this.checker = checker;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.openUrl(checker.updateChecker.activity, versionInfo.getCity());
    }
}
