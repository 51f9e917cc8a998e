/*
 * Handles results for InputInviteCodeActivity. For opcode 9, it always hides the progress bar and
 * re-enables and clears the inputs first. It then either records the code as used, requests tips
 * with opcode 10 and leaves the screen, or shows a red error in tipView. Opcode 10 turns the tips
 * result into a toast, falling back to a built-in string when no tip is available.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.ActionResult;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.EnabledFlag;

class InviteCodeResponseListener implements ResultCallback {
	
	final InputInviteCodeActivity activity;
	
	InviteCodeResponseListener(InputInviteCodeActivity inviteCodeActivity) {
		activity = inviteCodeActivity;
	}

	@Override
	public void onResult(BaseModel model, int status, int opCode) {

		switch (opCode) {
        case 9:
        	activity.progressBar.setVisibility(View.INVISIBLE);
        	activity.setInputsEnabled(true);
        	activity.clearInputs();
        	// There are three failure messages: a null model gives the fail string, a non-primary
        	// model its own type label, and a primary but disabled flag the invalid-code string.
        	if (model != null) {
    			EnabledFlag result = (EnabledFlag) model;
    			if (result.isPrimary()) {
    				// Listeners are notified with 601 for any primary result, whether or not the
    				// code is enabled.
    				UCore.getInstance().notifyListeners(601, true);
    				if(result.isEnabled()){// 验证通过
    					Prefs.saveBoolean("is_use_invitecode", true);
    					// The tips request, tagged with opcode 10, is sent before finish or
    					// enterMain runs.
    					ApiClient.getInstance().getTips(activity.inviteCode,
    							activity.apiCallback,
    			    				10);
    					// fromTab decides between finishing this screen and moving on through
    					// enterMain.
    					if(activity.fromTab){
    						
    						activity.finish();
    					} else {
    						
    						activity.enterMain();
    					}
    				} else {
    					// 验证不通过
    					activity.tipView.setText(
    							R.string.login_check_invite_code_invalid);
    					activity.tipView.setTextColor(activity.getResources().getColor(
                    			R.color.red));
    				}
    			} else {
    				activity.tipView.setText(result.getTypeLabel());
    				activity.tipView.setTextColor(activity.getResources().getColor(
                			R.color.red));
    			}
            } else {
            	activity.tipView.setText(R.string.login_check_invite_code_fail);
				activity.tipView.setTextColor(activity.getResources().getColor(
            			R.color.red));
            }
        	break;
        case 10:
        	String msg = "";
        	if (model != null && model.isPrimary()) {
    			ActionResult tips = (ActionResult) model;
    			msg = tips.getTip(activity.inviteCode);
        	}
        	// The fallback applies when the model is null or non-primary, or has no tip for the
        	// code; the literal "person" selects login_common_invitecode_tips, any other code
        	// login_sp_invitecode_tips.
        	if(TextUtils.isEmpty(msg)){
        		if(!"person".equals(activity.inviteCode)){
        			msg = activity.getString(R.string.login_sp_invitecode_tips);
        		} else {
        			msg = activity.getString(R.string.login_common_invitecode_tips);
        		}
        	}
			CommonUtil.showToast(msg);
        	break;
		default:
			break;
		}
	}

}
