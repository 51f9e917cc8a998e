/*
 * Handles MoreTaskActivity's server replies, dismissing the loading indicator first for every
 * reason.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.RewardRegistry;

class MoreTaskCallback implements ResultCallback {
    final MoreTaskActivity activity;


    MoreTaskCallback(MoreTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int command, int reason) {
        activity.dismissLoading();
        switch (reason) {
        case 10:
            // Reason 10 turns the switch on and replays the pending click target, if there is one.
            activity.switchView.setChecked(true);
            if (activity.clickTarget != null) {
                activity.onClick(activity.clickTarget);
            }
            
            break;

        case 11:
            
            // Only a primary result, cast to RewardRegistry, is saved as a checked share and
            // shown; anything else just ends the loading.
            if (result != null && result.isPrimary()) {
                RewardRegistry rewardRegistry = (RewardRegistry) result;
                CommonUtil.saveCheckShare(rewardRegistry, true);
                activity.showShareSuccess(rewardRegistry);
            }
            
            break;
        }
    }

}
