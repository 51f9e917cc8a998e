/*
 * Routes InviteCodeActivity results by opCode. Opcode 10 shows the returned invite code and
 * enables the copy button. Opcode 0 fills activityDesc from the "node" entry, and 13 passes the
 * entry for the current share type and channel to shareContent. Codes 0 and 13 also dismiss the
 * loading indicator. A null model gives a fixed failure toast, while a non-primary model gives its
 * type label.
 */
package com.lanvemex.ui.activity;

import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.ProgressData;
import com.lanvemex.model.SettingsMap;
import com.lanvemex.model.TextHolder;

class InviteResponseListener implements ResultCallback {
	
	final InviteCodeActivity activity;
	
	InviteResponseListener(InviteCodeActivity inviteCodeActivity) {
		this.activity = inviteCodeActivity;
	}
	
	@Override
	public void onResult(BaseModel model, int status, int opCode) {

		switch (opCode) {
        case 10:
        	if (model != null && model.isPrimary()) {
        		TextHolder inviteCode = (TextHolder) model;
				((TextView) activity
						.findViewById(R.id.tv_invitation_code))
						.setText(inviteCode.getValue());
				// The copy button is enabled only after a code has been displayed.
				activity.findViewById(R.id.btn_invitation_copy)
						.setEnabled(true);
			} else if (model == null) {
				CommonUtil
						.showToastRes(R.string.more_invite_get_invitecode_fail);
			} else {
				CommonUtil.showToast(model.getTypeLabel());
			}
			break;
        case 0:
            activity.dismissLoading();
    		if (model != null && model.isPrimary()) {
    			SettingsMap settings = (SettingsMap) model;
    			if (settings.getSettings() != null
    					&& settings.getSettings().size() > 0) {
    				ProgressData data = (ProgressData) settings
    						.getSettings().get(1);
    				if (data != null && data.getValues() != null) {
    					ContactInfo invitation = (ContactInfo) data
    							.getValues().get("node");
    					if (invitation != null) {
    						activity.activityDesc
    								.setText(invitation
    										.getContent());
    					}
    				}
    			}
    		} else if (model == null) {
    			CommonUtil.showToast("获取排名失败！");
    		} else {
    			CommonUtil.showToast(model.getTypeLabel());
    		}
    		break;
        case 13:
        	activity.dismissLoading();
    		if (model != null && model.isPrimary()) {
    			SettingsMap settings = (SettingsMap) model;
    			if (settings.getSettings() != null
    					&& settings.getSettings().size() > 0) {
    				// The entry is chosen by activity.shareType, and its values are keyed by the
    				// channel's getValue(); if any level is missing, nothing is shared and no
    				// toast is shown.
    				ProgressData data = (ProgressData) settings
    						.getSettings().get(activity.shareType);
    				if (data != null && data.getValues() != null) {
    					ContactInfo shareInfo = (ContactInfo) data
    							.getValues().get(
    									activity.shareChannel.getValue());
    					if (shareInfo != null) {
    						activity.shareContent(shareInfo);
    					}
    				}
    			}
    		} else if (model == null) {
    			CommonUtil.showToast("获取分享内容失败！");
    		} else {
    			CommonUtil.showToast(model.getTypeLabel());
    		}
            break;
		default:
			break;
		}
	}

}
