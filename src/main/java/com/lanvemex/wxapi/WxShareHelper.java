/*
 * Builds webpage share messages and sends them to WeChat, either to the friends circle or to one
 * chat. Each public entry point first records its target in ShareContentManager so WXEntryActivity
 * can tell which share succeeded. It then falls back to a default message and checks that the app
 * is installed. Finally it either loads a thumbnail asynchronously through ShareImageLoadCallback
 * or sends at once with no image. sendWebpage maps the ContactInfo fields onto the message and
 * issues the request.
 */
package com.lanvemex.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class WxShareHelper {

	public static void shareToFriendsCircle(Context context, ContactInfo shareItem) {
		// The type is set before any check, so it changes even when the share stops early.
		ShareContentManager.setType(ShareContentManager.typeTwo);

		if (shareItem == null) {
			shareItem = ShareContentManager.getInstance().getWxCircleMessage();
		}
		if (shareItem == null) {
			return;
		}

		boolean isInstall = UApplication.getInstance().wxApi.isWXAppInstalled();
		if (!isInstall) {
			CommonUtil.showToastRes(R.string.share_activity_wx_install_alert);
			return;
		}

		// Timeline sharing needs the installed app to report at least this API level;
		// shareToFriend makes no such check.
		if (UApplication.getInstance().wxApi.getWXAppSupportAPI() < 0x21020001) {
			CommonUtil.showToast("T_T,您当前微信版本不支持发送到好友圈");
			return;
		}

		if (shareItem.getNumbers() != null && shareItem.getNumbers().size() > 0) {
			// The first entry of getNumbers is used as the thumbnail URL, and the cast assumes it
			// is a String.
			String imageUrl = (String) shareItem.getNumbers().get(0);

			if (!TextUtils.isEmpty(imageUrl)) {
				// The image is cached under the image cache path with a file name taken from the
				// URL, and sending resumes in ShareImageLoadCallback.
				BitmapUtils.loadBitmap(CommonUtil.getCacheImagesPath().concat(
						BitmapUtils.getFileName(imageUrl)), imageUrl, new ShareImageLoadCallback(0,
						shareItem));
			} else {
				sendWebpage(true, null, shareItem);
			}

		} else {
			sendWebpage(true, null, shareItem);
		}
	}

	/**
	 * PNG ignores the quality value of 100. When recycle is true, the bitmap cannot be used after
	 * this call.
	 */
	private static byte[] compressBitmapToPng(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress, so the bytes have already been written to the stream.
		if (recycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void shareToFriend(Context context, ContactInfo shareItem) {
		ShareContentManager.setType(ShareContentManager.typeThree);

		if (shareItem == null) {
			shareItem = ShareContentManager.getInstance().getWxSessionMessage();
		}
		if (shareItem == null) {
			return;
		}

		boolean isInstall = UApplication.getInstance().wxApi.isWXAppInstalled();
		if (!isInstall) {
			CommonUtil.showToastRes(R.string.share_activity_wx_install_alert);
			return;
		}

		if (shareItem.getNumbers() != null && shareItem.getNumbers().size() > 0) {
			String imageUrl = (String) shareItem.getNumbers().get(0);

			if (!TextUtils.isEmpty(imageUrl)) {
				BitmapUtils.loadBitmap(CommonUtil.getCacheImagesPath().concat(
						BitmapUtils.getFileName(imageUrl)), imageUrl, new ShareImageLoadCallback(1,
						shareItem));
			} else {
				sendWebpage(false, null, shareItem);
			}

		} else {
			sendWebpage(false, null, shareItem);
		}
	}

	static void sendWebpage(boolean isFriendsCircle, Bitmap image, ContactInfo shareItem) {
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		Logger.logDebug("WechatAlert", "checkArgs:" + webpage.checkArgs());

		// getRemark supplies the link, getTitle the title and getContent the description text.
		webpage.webpageUrl = shareItem.getRemark();
		msg.title = shareItem.getTitle();
		String description = shareItem.getContent();

		// The invite-code text is appended only when the item is enabled and the description does
		// not already contain the invite-code phrase, so it is never added twice.
		if (shareItem.isEnabled() && description != null && !description.contains("邀请码")) {
			description += CommonUtil.getInviteCodeText();
		}

		msg.description = description;
		if (image != null) {
			// The thumbnail is scaled to 150 by 150 pixels, and the scaled bitmap is recycled
			// after compression.
			msg.thumbData = compressBitmapToPng(
					Bitmap.createScaledBitmap(image, 150, 150, true), true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request a different transaction tag.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;

		req.scene = isFriendsCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		UApplication.getInstance().wxApi.sendReq(req);
	}
}
