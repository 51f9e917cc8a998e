/*
 * Once the share thumbnail has loaded, passes it with the stored item to
 * WxShareHelper.sendWebpage. Mode 0 sends to the friends circle, and any other mode sends to a
 * single chat.
 */
package com.lanvemex.wxapi;

import android.graphics.Bitmap;

import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.common.Logger;
import com.lanvemex.common.BitmapLoadCallback;

class ShareImageLoadCallback implements BitmapLoadCallback {
	private int mode;

	private ContactInfo shareItem;

	public ShareImageLoadCallback(int mode, ContactInfo si) {
		this.mode = mode;
		this.shareItem = si;
	}

	@Override
	public void onBitmapLoaded(Bitmap image, String url) {
		Logger.logDebug("WechatAlert", "loadImage :" + url);
		// WxShareHelper passes 0 from shareToFriendsCircle and 1 from shareToFriend.
		if (mode == 0) {
			WxShareHelper.sendWebpage(true, image, shareItem);
		} else {
			WxShareHelper.sendWebpage(false, image, shareItem);
		}
	}
}
