/*
 * Dispatches API results for GainPhoneFeeActivity by opCode, hiding the loading indicator first
 * for every result. Opcode 14 saves the sign time and opens SettingPageActivity at page 35. Opcode
 * 15 stores and shows an invite code, 19 fills in the duration figures, 18 loads the image for the
 * first AddressInfo record, and 21 shows a toast. For a null or non-primary model, 14 shows a
 * failure dialog, while the other codes skip the update.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.BitmapUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.AddressInfo;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CountedFlag;
import com.lanvemex.model.RecordList;
import com.lanvemex.model.TextHolder;
import com.lanvemex.model.UsageInfo;
import com.lanvemex.ui.view.CustomDialog;

class GainFeeResponseListener implements ResultCallback {

	final GainPhoneFeeActivity activity;
	
	GainFeeResponseListener(GainPhoneFeeActivity gainPhoneFeeActivity) {
		activity = gainPhoneFeeActivity;
	}
	
	@Override
	public void onResult(BaseModel model, int status, int opCode) {
		activity.dismissLoading();
		// The intent is built for every result but started only in the successful branch of opcode
		// 14.
		Intent intent = new Intent();
		intent.setClass(activity, SettingPageActivity.class);
		switch (opCode) {
    		case 14:
    			if(model != null && model.isPrimary()){
    				// The time is saved before the flag is checked, so it is stored even when
    				// isEnabled is false.
    				Prefs.saveLong("last_sign_time", System.currentTimeMillis());
    				CountedFlag duration = (CountedFlag) model;
    				// Only an enabled flag notifies UCore listeners with 601, sends the invite and
    				// shows the count toast; the settings page opens either way, with the flag
    				// passed as an extra.
    				if(duration.isEnabled()){
    					UCore.getInstance().notifyListeners(
    		    				601, true);
    					InviteRequester.sendInvite();
    					CommonUtil.showToast(activity.getString(R.string.more_sign_intips, duration.getCount()));
    				}
					activity.signDurationView.setVisibility(View.GONE);
					intent.putExtra("SETTING_PAGE", 35);
					intent.putExtra("SETTING_PAGE_DURATION", duration.isEnabled());
					activity.startActivity(intent);
    			} else {
    				CustomDialog.showAlertDialog(activity, null, activity.getString(R.string.more_sign_in_failed), 
    						activity.getString(R.string.dialog_btn_sure), null, null, null);
    			}
    			break;
    		case 15:
    			if (model != null && model.isPrimary()) {
    				TextHolder inviteCode = (TextHolder) model;
    				Prefs.setInviteCode(inviteCode.getValue());
                    activity.invitationCodeView.setText(inviteCode.getValue());
    			}
    			break;
    		case 19:
    			if (model != null && model.isPrimary()) {
    				UsageInfo usageInfo = (UsageInfo) model;
    				activity.refreshFlag = usageInfo.getDuration();
    				// A duration of 1000 or more selects the smaller text-size dimension, while
    				// e.g. 999 keeps the normal one; the pixel dimension goes through pxToDp
    				// before setTextSize.
    				float size = activity.getResources().getDimension((activity.refreshFlag >= 1000) 
    						? R.dimen.more_get_duration_small_textsize : R.dimen.more_get_duration_textsize);
    				activity.usedDurationView.setTextSize(CommonUtil.pxToDp(activity, (int) size));
    				activity.giveDurationView.setText(String.valueOf(usageInfo.getBonus()));
    				activity.usedDurationView.setText(String.valueOf(usageInfo.getDuration()));
    			}
    			break;
    		case 18:
    			if (model != null && model.isPrimary()) {
    				RecordList searchResult = (RecordList) model;
    				// Only the first record is used; a null or empty list leaves adsInfo
    				// unchanged.
    				if(searchResult.getRecords() != null && searchResult.getRecords().size() > 0){
    					activity.adsInfo = (AddressInfo) searchResult.getRecords().get(0);
    					if(activity.adsInfo != null){
                    		final String pic = activity.adsInfo.getStreet();
                    		// The local file is the cache image path joined with the file name
                    		// derived from the street value, which is also passed as the second
                    		// argument.
                    		BitmapUtils.loadBitmap(CommonUtil.getCacheImagesPath().concat(BitmapUtils.getFileName(pic)), pic, activity.userInfoListener);
    					}
    				}
    			}
    			break;
    		case 21:
    			if (model != null && model.isPrimary()) {
    				CommonUtil.showToastRes(R.string.more_bind_wx_present_alert);
    			}
	            break;
    		default:
    			break;
    	}
	}

}
