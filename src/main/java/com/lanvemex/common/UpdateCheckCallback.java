/*
 * Handles the version-check reply for UpdateChecker. It first closes any loading dialog, then
 * chooses by the reply's level. Level 1 shows a dialog with only an update button, and level 2
 * adds a later button. Any other level, or a failed reply, is reported by toast only for manual
 * checks, so automatic checks stay silent.
 */
package com.lanvemex.common;

import com.lanvemex.R;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.ProfileInfo;
import com.lanvemex.ui.view.CustomDialog;

class UpdateCheckCallback implements ResultCallback {
    final UpdateChecker updateChecker;

    UpdateCheckCallback(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public void onResult(final BaseModel result, int errorType, int statusCode) {
        // The field is set to null after dismissing, so the dialog is closed once and not reused.
        if (updateChecker.updateDialog != null) {
            updateChecker.updateDialog.dismiss();
            updateChecker.updateDialog = null;
        }

        if (result != null && result.isPrimary()) {
            final ProfileInfo versionInfo = (ProfileInfo) result;

            // 必须升级
            if (versionInfo.getLevel() == 1) {
                // The text is the version label plus getNickname, then getRegion on a new line. No
                // second button is given, and an extra false argument is passed only in this
                // level-1 case.
                CustomDialog.showAlertDialog(updateChecker.activity, updateChecker.activity.getString(R.string.dialog_title_alert), updateChecker.activity
                        .getString(R.string.version_number) + versionInfo.getNickname() + "\n" + versionInfo.getRegion(),
                        updateChecker.activity.getString(R.string.more_version_just_update), new UpdateNowClickListener(this, versionInfo), null, null,
                        false);
            }
            // 可选升级
            else if (versionInfo.getLevel() == 2) {
                // The second label names the later option, and its listener argument is null.
                CustomDialog.showAlertDialog(updateChecker.activity, updateChecker.activity.getString(R.string.dialog_title_alert), updateChecker.activity
                        .getString(R.string.version_number) + versionInfo.getNickname() + "\n" + versionInfo.getRegion(),
                        updateChecker.activity.getString(R.string.more_version_just_update), new UpdateLaterClickListener(this, versionInfo),
                        updateChecker.activity.getString(R.string.more_version_next_update), null);
            } else if (updateChecker.manualCheck) {
                CommonUtil.showToastRes(R.string.more_version_not_need_update);
            }
        } else if (updateChecker.manualCheck) {
            CommonUtil.showToastRes(R.string.more_version_check_fail);
        }
    }
}
