/*
 * Maps a list position to a SharePlatform and shares with the activity's current shareType.
 * Positions 0 to 5 mean SINA, WX_SESSION, WX_CIRCLE, QQ, TENCENT and SMS in that order, and other
 * positions do nothing.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.SharePlatform;

/**
 * invite code share item click listener to share.
 */
class InviteShareItemClickListener implements AdapterView.OnItemClickListener {
	
	final InviteCodeActivity activity;
	
	InviteShareItemClickListener(InviteCodeActivity inviteCodeActivity) {
		activity = inviteCodeActivity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The case labels are not in numeric order; position 4 is TENCENT, so the item order in
		// the view must follow this mapping.
		switch (position) {
		// 新浪微博
		case 0:
			activity.shareInviteCode(activity.shareType, SharePlatform.SINA);
			break;
		// 腾讯微博
		case 4:
			activity.shareInviteCode(activity.shareType, SharePlatform.TENCENT);
			break;
		// 微信好友
		case 1:
			activity.shareInviteCode(activity.shareType, SharePlatform.WX_SESSION);
			break;
		// 微信朋友圈
		case 2:
			activity.shareInviteCode(activity.shareType, SharePlatform.WX_CIRCLE);
			break;
		// QQ好友
		case 3:
			activity.shareInviteCode(activity.shareType, SharePlatform.QQ);
			break;
		// 短信
		case 5:
			activity.shareInviteCode(activity.shareType, SharePlatform.SMS);
			break;
		default:
			break;
		}
	}

}
