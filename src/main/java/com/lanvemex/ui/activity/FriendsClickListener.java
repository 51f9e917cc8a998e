/*
 * Routes clicks in NewFriendsActivity to its handlers by view id. The agree, ignore, add and
 * free-call row buttons each carry their row's CallStatus as the view tag and pass it on. A button
 * with no tag is ignored, and a tag of any other type fails the cast. The title's right button
 * opens the add-contact dialog with an empty number, but only after CommonUtil.checkLogin passes.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.data.call.CallStatus;

class FriendsClickListener implements View.OnClickListener {
	
	final NewFriendsActivity activity;
	

	FriendsClickListener(NewFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_contact_agree:
			if (v.getTag() != null){
				CallStatus callStatus = (CallStatus) v.getTag();
				activity.onFriendsAgree(callStatus);
			}
			break;
		case R.id.tv_new_contact_ignore:
			if (v.getTag() != null){
			    CallStatus callStatus = (CallStatus) v.getTag();
				activity.onFriendsIgnore(callStatus);
			}
			break;
		case R.id.tv_new_contact_add:
			if (v.getTag() != null){
			    CallStatus callStatus = (CallStatus) v.getTag();
			    activity.onAdd(callStatus);
			}
			break;
		case R.id.tv_new_contact_free_call:
			if (v.getTag() != null){
			    CallStatus callStatus = (CallStatus) v.getTag();
			    activity.onCallback(callStatus);
			}
			break;
		case R.id.btn_title_right://新朋友添加联系人
			if (CommonUtil.checkLogin(activity)) {
				ContactHelper.showAddContactDialog(activity,"");
			}
			break;
		default:
			break;
		}
	}

}
