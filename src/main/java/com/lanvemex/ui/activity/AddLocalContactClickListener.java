package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.ShareType;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.Contact;

import java.util.Collections;

/**
 * A tapped row of the add-local-friends list: a recommended contact (already on the service) gets
 * a friend request; a phone contact gets the invite SMS.
 */
class AddLocalContactClickListener implements View.OnClickListener {
	final AddLocalFriendsActivity activity;

	AddLocalContactClickListener(AddLocalFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.rl_invite_item_layout);
		if (position < 0 || position >= activity.adapter.getCount()) {
			return;
		}
		Contact contact = activity.adapter.getContact(position);
		if (contact.isRecommended()) {
			ContactHelper.addContact(activity, contact.getRawNumber());
		} else {
			CommonUtil.sendSms(Collections.singletonList(contact.getRawNumber()),
					ShareContentManager.getInstance().getSmsMessage().getContent(), ShareType.TYPE_INVITE);
		}
	}
}
