/*
 * Handles the server's reply to the gift requests that follow a successful share. Request IDs 23
 * and 24 get identical treatment, and any other ID is ignored. When the reply is a primary,
 * enabled CountedFlag, it notifies UCore listeners with event 601, sends an invite, and shows a
 * toast with the granted count between two resource strings.
 */
package com.lanvemex.wxapi;

import com.lanvemex.R;
import com.lanvemex.model.CountedFlag;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.model.BaseModel;
import com.lanvemex.net.ResultCallback;

class GiftShareResultListener implements ResultCallback {
	final WXEntryActivity activity;

	GiftShareResultListener(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(BaseModel obj, int resultCode, int requestId) {
		// Both toast fragments are loaded before the switch, so they are fetched even for replies
		// that are then ignored.
		String my_info_give_gift_share_toast_start = activity
				.getString(R.string.more_myinfo_give_gift_share_toast_start);
		String my_info_give_gift_share_toast = activity
				.getString(R.string.more_myinfo_give_gift_share_toast);

		switch (requestId) {
		case 23:
			// A null or non-primary result stops here silently, with no toast and no invite.
			if (obj == null || !obj.isPrimary()) {
				return;
			}
			// The cast assumes both request IDs reply with a CountedFlag; any other model type
			// here throws ClassCastException.
			CountedFlag gift = (CountedFlag) obj;
			if (!gift.isEnabled()) {
				return;
			}

			UCore.getInstance().notifyListeners(601,
					true);
			InviteRequester.sendInvite();

			CommonUtil
					.showToast(my_info_give_gift_share_toast_start
							+ gift.getCount()
							+ my_info_give_gift_share_toast);

			break;
		case 24:
			if (obj == null || !obj.isPrimary()) {
				return;
			}
			CountedFlag gift2 = (CountedFlag) obj;
			if (!gift2.isEnabled()) {
				return;
			}

			UCore.getInstance().notifyListeners(601,
					true);
			InviteRequester.sendInvite();

			CommonUtil.showToast(my_info_give_gift_share_toast_start
					+ gift2.getCount() + my_info_give_gift_share_toast);

			break;
		default:
			break;
		}
	}
}
