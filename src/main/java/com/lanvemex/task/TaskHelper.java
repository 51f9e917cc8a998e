/*
 * Holds the latest task list from the back end in a lazily made singleton and broadcasts each
 * non-null reply as event 511. The share path builds a message from the given text, using the back
 * end's Sina share text only when the given text is empty. With a valid stored Sina session it
 * opens the share screen at once. Otherwise it starts SSO authorization and keeps the handler in a
 * static field, so the owning activity can pass the authorization result to it.
 */
package com.lanvemex.task;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvemex.auth.SinaAuthHelper;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.model.TaskType;
import com.lanvemex.sns.SinaAuthDialogListener;
import com.lanvemex.ui.activity.ShareActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

/**
 * 任务：向后台取任务列表（取到后以事件 511 通知页面），以及分享任务（抽奖分享走新浪微博分享页，
 * 未授权时先经 SSO 授权，授权结果由持有页面转给 getSinaSsoHandler()）。
 */
public class TaskHelper {

	/**
	 * Created on the first getInstance call; the method is synchronized so concurrent first calls
	 * still get one instance.
	 */
	private static TaskHelper instance;
	/**
	 * Replaced by each share that needs authorization; null until the first such share.
	 */
	private static SsoHandler sinaSsoHandler;
	/**
	 * Null until the first non-null task reply; each later non-null reply replaces it.
	 */
	private TaskInfo taskInfo;

	public static synchronized TaskHelper getInstance() {
		if (instance == null) {
			instance = new TaskHelper();
		}
		return instance;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public static void init() {
		requestTaskInfo();
	}

	public static void refreshTasks() {
		requestTaskInfo();
	}

	public static void requestTaskInfo() {
		ApiClient.getTaskInfo(new HttpCallback<TaskInfo>() {
			@Override
			public void onSuccess(TaskInfo result) {
				// A null reply keeps the previous task info and sends no event.
				if (result != null) {
					getInstance().taskInfo = result;
					UCore.getInstance().notifyListeners(511, result);
				}
			}
		}, "task_info");
	}

	public static SsoHandler getSinaSsoHandler() {
		return sinaSsoHandler;
	}

	public static void startTask(Activity activity, String content, boolean showShare, TaskType type, boolean lottery) {
		startTask(activity, content, "", type, showShare, false, lottery);
	}

	public static void startTask(Activity activity, String content, String imageUrl, TaskType type, boolean showShare,
			boolean silent, boolean lottery) {
		share(activity, content, imageUrl, type, showShare, silent, lottery);
	}

	/** 分享到新浪微博：内容为空时用后台的分享语 */
	public static void share(final Activity activity, String content, String imageUrl, TaskType type, boolean showShare,
			boolean silent, final boolean lottery) {
		final ContactInfo message = new ContactInfo();
		ContactInfo sina = ShareContentManager.getInstance().getSinaMessage();
		// The Sina text is used only when content is empty and that text exists; otherwise the
		// given content is used, even if empty.
		message.setContent(TextUtils.isEmpty(content) && sina != null ? sina.getContent() : content);
		ArrayList<String> images = new ArrayList<String>();
		if (!TextUtils.isEmpty(imageUrl)) {
			images.add(imageUrl);
		}
		// The image URL is carried in the numbers list; an empty URL gives an empty list.
		message.setNumbers(images);
		if (Prefs.isSinaWeiboSessionValid()) {
			ShareActivity.start(activity, (byte) 1, message, lottery);
			return;
		}
		SinaAuthHelper helper = new SinaAuthHelper(activity);
		sinaSsoHandler = helper.createSsoHandler();
		helper.authorize(new SinaAuthDialogListener() {
			@Override
			public void handleValues(Bundle values) {
				String token = values == null ? null : values.getString("access_token");
				String expires = values == null ? null : values.getString("expires_in");
				// The token and the expiry must both be present; otherwise nothing is saved and
				// the share screen does not open.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)) {
					Prefs.setSinaWeiboToken(new Oauth2AccessToken(token, expires), values.getString("uid"));
					ShareActivity.start(activity, (byte) 1, message, lottery);
				}
			}
		});
	}
}
