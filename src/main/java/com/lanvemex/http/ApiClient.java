/*
 * Builds each back-end request as a flat name, value form that starts with fmt=json and the stored
 * user id, queues it on HttpRequestManager under an optional tag, and turns the reply into what
 * one of two callback styles expects. An Answer chosen per call picks the delivered value from the
 * parsed bean or the raw body. The HttpCallback path delivers even without a usable reply, using
 * an empty bean of the expected type marked -1. The RequestCallback path gives a 200 reply to
 * onRequestSuccess with the bean's own valid flag, and any other outcome to onRequestFailed.
 */
package com.lanvemex.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.entity.BaseWare;
import com.lanvemex.http.result.AllRegionsResult;
import com.lanvemex.http.result.BaseResult;
import com.lanvemex.http.result.CheckInviteCodeResult;
import com.lanvemex.http.result.CheckTaskResult;
import com.lanvemex.http.result.CodeResult;
import com.lanvemex.http.result.GIftResult;
import com.lanvemex.http.result.MediaTipsResult;
import com.lanvemex.http.result.OccupationResult;
import com.lanvemex.http.result.OrderResult;
import com.lanvemex.http.result.RecommendResult;
import com.lanvemex.http.result.TipsResult;
import com.lanvemex.http.result.UserBaseInfoResult;
import com.lanvemex.http.result.UserBusinessResult;
import com.lanvemex.http.result.UserDurationTransResult;
import com.lanvemex.task.TaskInfo;
import com.lanvemex.http.result.UserExchangeRecordResult;
import com.lanvemex.http.result.UserInfoResult;
import com.lanvemex.http.result.UserSettingsResult;
import com.lanvemex.http.result.UserTaskDetailResult;
import com.lanvemex.http.result.UserstatsResult;
import com.lanvemex.http.result.WareResult;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Version B's client of the app's back-end, all static. Each call posts its action with the
 * signed-in user's uid to HttpRequestManager.baseUrl, reads the JSON reply with fastjson into its
 * http.result bean and answers on the main thread (see HttpCallback for the order of the calls).
 * A tag names the request so that cancel drops its answer.
 */
public class ApiClient {

	/**
	 * What a call hands its callback: the reply bean, unless the call reads another thing from it or
	 * from the reply's body.
	 */
	private static class Answer {
		/**
		 * The default answer is the parsed bean. Overrides may read the raw body, which is null
		 * when the HttpCallback path had no usable reply, so they must cope with a null body.
		 */
		Object get(BaseResult bean, String body) throws Exception {
			return bean;
		}
	}

	/**
	 * Prepends four fixed entries, so fields must come as name, value pairs: fields ("code", c)
	 * give fmt, json, uid, the stored id, code, c. The id is read when the request is built, not
	 * when it runs.
	 */
	private static Object[] form(Object... fields) {
		Object[] form = new Object[fields.length + 4];
		form[0] = "fmt";
		form[1] = "json";
		form[2] = "uid";
		form[3] = Prefs.getUserId();
		System.arraycopy(fields, 0, form, 4, fields.length);
		return form;
	}

	/**
	 * Makes an empty bean of the call's own result type, so a failure still reaches the callback
	 * as the type it expects; each result class needs an accessible no-argument constructor or
	 * this throws.
	 */
	private static BaseResult failed(Class<? extends BaseResult> type, String desc) throws Exception {
		BaseResult bean = type.getDeclaredConstructor().newInstance();
		bean.setResult(-1);
		bean.setDesc(desc);
		return bean;
	}

	/**
	 * HttpCallback path: the Callable runs the post and returns the Runnable that delivers its
	 * outcome.
	 */
	private static <T> void call(final String action, final Class<? extends BaseResult> type,
			final Answer answer, final HttpCallback<T> callback, final Object tag, Object... fields) {
		final Object[] form = form(fields);
		HttpRequestManager.getInstance().execute(tag == null ? null : tag.toString(), new Callable<Runnable>() {
			@Override
			public Runnable call() throws Exception {
				int status = 0;
				BaseResult bean = null;
				Object data = null;
				Throwable error = null;
				try {
					HttpRequestManager.Reply reply = HttpRequestManager.getInstance().post(action, form);
					status = reply.status;
					// Only status 200 is parsed; any other status leaves bean null, which is
					// treated below as no reply, and the status is kept for onFailure and
					// onFailed.
					if (status == 200) {
						bean = JSON.parseObject(reply.body, type);
						data = answer.get(bean, reply.body);
					}
				} catch (Exception e) {
					Logger.printError(e);
					error = e;
					// Clearing bean matters when parsing worked but Answer.get threw, so a
					// half-done result is not taken as a reply.
					bean = null;
				}
				// False for a non-200 status, an exception, or a body that fastjson parsed to
				// null.
				final boolean replied = bean != null;
				if (!replied) {
					// The bean gets result -1 and the message of code -1, and the Answer sees a
					// null body here.
					bean = failed(type, ErrorMessages.getMessage(-1));
					data = answer.get(bean, null);
				}
				final BaseResult result = bean;
				// Unchecked: the Answer must yield the caller's T, e.g. a List<BaseWare> for
				// getWareList.
				final T value = (T) data;
				final int replyStatus = status;
				final Throwable cause = error;
				return new Runnable() {
					@Override
					public void run() {
						// With no callback, as logout passes, the outcome is dropped after the
						// request ran.
						if (callback == null) {
							return;
						}
						// Every delivery runs in this order: callback and onSuccessful with the
						// value, then onSuccess or onFailure by isValid, then onFailed only
						// without a reply, and onFinished last.
						callback.callback(value);
						callback.onSuccessful(value);
						if (result.isValid()) {
							callback.onSuccess(value, tag);
						} else {
							// For a reply the server refused, status is 200 and cause is null;
							// without a reply, desc is the -1 message and cause is the exception,
							// if one was thrown.
							callback.onFailure(replyStatus, result.getDesc(), cause, tag);
						}
						if (!replied) {
							callback.onFailed(replyStatus);
						}
						callback.onFinished();
					}
				};
			}
		});
	}

	private static void call(final String action, final Class<? extends BaseResult> type,
			final Answer answer, final RequestCallback callback, String tag, Object... fields) {
		final Object[] form = form(fields);
		// RequestCallback path: onRequestStart runs at once on the caller's thread, before the
		// request is queued.
		callback.onRequestStart();
		HttpRequestManager.getInstance().execute(tag, new Callable<Runnable>() {
			@Override
			public Runnable call() {
				int status = 0;
				try {
					HttpRequestManager.Reply reply = HttpRequestManager.getInstance().post(action, form);
					status = reply.status;
					if (status == 200) {
						BaseResult bean = JSON.parseObject(reply.body, type);
						Object data = answer.get(bean, reply.body);
						// A list of 3 wares gives totals 3, any other non-null value gives 1, and
						// null (as createOrder answers) gives 0.
						int totals = data instanceof List ? ((List) data).size() : data != null ? 1 : 0;
						// An invalid bean still goes to onRequestSuccess; the screen reads its
						// valid flag and desc.
						final RequestResult result = new RequestResult(bean.isValid(), data, bean.getDesc(), totals);
						return new Runnable() {
							@Override
							public void run() {
								callback.onRequestSuccess(result);
							}
						};
					}
				} catch (Exception e) {
					// status stays 0 when the post itself threw; a 200 whose parse or Answer
					// failed reports 200 with the exception.
					Logger.printError(e);
					final RequestError error = new RequestError(status, e);
					return new Runnable() {
						@Override
						public void run() {
							callback.onRequestFailed(error);
						}
					};
				}
				// Reached only for a non-200 status, which is reported with no exception.
				final RequestError error = new RequestError(status, null);
				return new Runnable() {
					@Override
					public void run() {
						callback.onRequestFailed(error);
					}
				};
			}
		});
	}

	private static Answer bean() {
		return new Answer();
	}

	/**
	 * The HttpCallback path queues under tag.toString(), so cancel with that string; cancelRequest
	 * and cancelRequests are the same call.
	 */
	public static void cancel(String tag) {
		HttpRequestManager.getInstance().cancel(tag);
	}

	public static void cancelRequest(String tag) {
		cancel(tag);
	}

	public static void cancelRequests(String tag) {
		cancel(tag);
	}

	/** Redeems a 16-character exchange code; err says why not, money_inc what it gave. */
	public static void checkExchangeCode(String code, HttpCallback<CheckInviteCodeResult> callback, String tag) {
		call("checkExchangeCode", CheckInviteCodeResult.class, bean(), callback, tag, "code", code);
	}

	/** Uses another account's 6-character invite code; err says why not, money_inc what it gave. */
	public static void checkInviteCode(String code, HttpCallback<CheckInviteCodeResult> callback, String tag) {
		call("checkInviteCode", CheckInviteCodeResult.class, bean(), callback, tag, "code", code);
	}

	/** Checks that the ware can be ordered. */
	public static void createOrder(String wareId, RequestCallback callback, String tag) {
		// Only the bean's valid flag matters here: data is null, so totals is 0.
		call("createOrder", BaseResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				return null;
			}
		}, callback, tag, "wareid", wareId);
	}

	/** Saves the image at url to localPath; the answer maps path, url and size. */
	public static void downloadImage(final String localPath, final String url, final String size,
			final HttpCallback<Map<String, String>> callback) {
		// Shares the queue untagged, so cancel can't reach it, and skips form and post: it only
		// reads url. callback must not be null, and only onSuccess or onFailure is called, never
		// onFinished.
		HttpRequestManager.getInstance().execute(null, new Callable<Runnable>() {
			@Override
			public Runnable call() {
				try {
					byte[] image = HttpRequestManager.readAll(new URL(url).openStream());
					File file = new File(localPath);
					// Creates missing directories first; a bare file name has no parent to create.
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(image);
					} finally {
						out.close();
					}
					final Map<String, String> saved = new HashMap<String, String>();
					saved.put("path", localPath);
					saved.put("url", url);
					saved.put("size", size);
					return new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(saved, null);
						}
					};
				} catch (final Exception e) {
					Logger.printError(e);
					return new Runnable() {
						@Override
						public void run() {
							// Both answers carry a null tag; a failure reports status 0 and the
							// exception's message.
							callback.onFailure(0, e.getMessage(), e, null);
						}
					};
				}
			}
		});
	}

	public static void fetchAppConfig(HttpCallback<BaseResult> callback, String tag) {
		call("fetchAppConfig", BaseResult.class, bean(), callback, tag);
	}

	public static void fetchProfile(HttpCallback<UserBaseInfoResult> callback, String tag) {
		call("fetchProfile", UserBaseInfoResult.class, bean(), callback, tag);
	}

	public static void fetchSignDetail(int type, int subtype, String extra,
			HttpCallback<UserTaskDetailResult> callback, String tag) {
		// Same request as getUserTaskDetail; loadUserTasks and requestTaskDetail are further names
		// for it.
		getUserTaskDetail(type, subtype, extra, callback, tag);
	}

	/** The profile tags to choose from. */
	public static void get(HttpCallback<List<String>> callback, String tag) {
		call("getTags", BaseResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				// Read straight from the body, since the bean is a plain BaseResult; without a
				// reply, body is null and so is the answer.
				JSONArray items = body == null ? null : JSON.parseObject(body).getJSONArray("item");
				return items == null ? null : items.toJavaList(String.class);
			}
		}, callback, tag);
	}

	/** The coin balance; the data is the reply as an org.json object with "balance". */
	public static void getAccountBalance(String type, String extra, RequestCallback callback, String tag) {
		call("getAccountBalance", BaseResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				// A body that org.json can't parse goes to onRequestFailed with status 200.
				return new org.json.JSONObject(body);
			}
		}, callback, tag,
				"type", type);
	}

	/** Minutes left (free and paid), the coin balance and the owned wares of a type ("" all). */
	public static void getUserBusiness(String type, HttpCallback<UserBusinessResult> callback, String tag) {
		// AccountManager passes type "" to refresh minutes and coins from this reply.
		call("getUsableBizDetail", UserBusinessResult.class, bean(), callback, tag, "type", type);
	}

	public static void getAllRegions(HttpCallback<AllRegionsResult> callback, String tag) {
		call("getAllRegions", AllRegionsResult.class, bean(), callback, tag);
	}

	public static void getExchangeRecords(HttpCallback<List<?>> callback, String tag) {
		call("getExchangeRecords", UserExchangeRecordResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				// The callback gets the record list from the bean, not the bean itself.
				return ((UserExchangeRecordResult) bean).getItem();
			}
		}, callback, tag);
	}

	/** The first media tip for this device, or null data when there is none. */
	public static void getMediaTip(String type, String model, String extra, String osRelease,
			RequestCallback callback) {
		call("getMediaTip", MediaTipsResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				MediaTipsResult tips = (MediaTipsResult) bean;
				// Posted untagged, so cancel can't reach it; an empty list also gives totals 0.
				return tips.getItem() == null || tips.getItem().isEmpty() ? null : tips.getItem().get(0);
			}
		}, callback, null, "type", type, "model", model, "os", osRelease);
	}

	public static void getOccupationList(RequestCallback callback, String tag) {
		call("getOccupationList", OccupationResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				return ((OccupationResult) bean).getData();
			}
		}, callback, tag);
	}

	/**
	 * Same action and answer as getWareList, delivered the RequestCallback way; totals is the
	 * number of wares.
	 */
	public static void getPackageStoreWares(String type, RequestCallback callback, String tag) {
		call("getWareList", WareResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				return ((WareResult) bean).getWares();
			}
		}, callback, tag, "type", type);
	}

	/** Registered users among the uploaded contacts, a page at a time. */
	public static void getRecommends(int pageSize, int page, HttpCallback<RecommendResult> callback, String tag) {
		// page and pageSize go into the form as Integer objects, like every int field of these
		// calls.
		call("getRecommends", RecommendResult.class, bean(), callback, tag, "pagesize", pageSize, "page", page);
	}

	/** The signed-in user's tasks (the "item" list read into task.TaskInfo). */
	public static void getTaskInfo(HttpCallback<TaskInfo> callback, String tag) {
		// TaskInfo is itself the result type, so it extends BaseResult and needs the no-argument
		// constructor that failed() uses.
		call("getTaskInfo", TaskInfo.class, bean(), callback, tag);
	}

	public static void getTips(String code, HttpCallback<BaseResult> callback, String tag) {
		call("getTips", TipsResult.class, bean(), callback, tag, "code", code);
	}

	public static void getUserTaskDetail(int type, int subtype, String extra,
			HttpCallback<UserTaskDetailResult> callback, String tag) {
		call("getUserTaskDetail", UserTaskDetailResult.class, bean(), callback, tag, "type", type, "subtype",
				subtype, "extra", extra);
	}

	/** Wares of a kind: "d" minutes packages, "c" coin packages, "" all. */
	public static void getWareList(String type, HttpCallback<List<BaseWare>> callback, String tag) {
		call("getWareList", WareResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				return ((WareResult) bean).getWares();
			}
		}, callback, tag, "type", type);
	}

	public static void loadUserTasks(int type, int subtype, String extra, HttpCallback<UserTaskDetailResult> callback,
			String tag) {
		getUserTaskDetail(type, subtype, extra, callback, tag);
	}

	/** Signs in with a password digest, by phone or by service number (tel). */
	public static void login(String email, String phone, String tel, String passwordMd5,
			HttpCallback<UserInfoResult> callback, String tag) {
		// All three identity fields are posted as given.
		call("getUserInfo", UserInfoResult.class, bean(), callback, tag, "email", email, "phone", phone, "number",
				tel, "password", passwordMd5);
	}

	/** Signs in with an SMS code; an unknown phone gets a new account (isnew). */
	public static void loginByCode(String phone, String code, HttpCallback<UserInfoResult> callback, String tag) {
		// Same reply type as login, so both fill one UserInfoResult.
		call("registerOrLogin", UserInfoResult.class, bean(), callback, tag, "phone", phone, "code", code);
	}

	public static void logout() {
		// The cast picks the HttpCallback overload, which a bare null would leave ambiguous; with
		// no callback, nothing is delivered.
		call("logout", BaseResult.class, bean(), (HttpCallback<BaseResult>) null, null);
	}

	/** The owner of an invite code; the answer is the reply's text. */
	public static void queryInviteCode(String code, HttpCallback<String> callback, String tag) {
		call("queryInviteCode", BaseResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				// The raw body text, which is null when there was no reply.
				return body;
			}
		}, callback, tag, "code", code);
	}

	public static void refreshUserInfo(HttpCallback<UserInfoResult> callback, String tag) {
		call("refreshUserInfo", UserInfoResult.class, bean(), callback, tag);
	}

	/** The gift states of the tasks under a node (all tasks for an empty node). */
	public static void request(String node, String type, HttpCallback<CheckTaskResult> callback, boolean cache) {
		// Goes out untagged, so cancel can't reach it.
		request(node, type, callback, (String) null);
	}

	public static void request(String node, String type, HttpCallback<CheckTaskResult> callback, String tag) {
		call("checkTask", CheckTaskResult.class, bean(), callback, tag, "node", node, "type", type);
	}

	/** Creates an order; the data is the pay data of the channel ("currency" pays with coins at once). */
	public static void requestPayOrder(String price, String wareId, String channel, RequestCallback callback,
			String tag) {
		call("createPayOrder", OrderResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				// totals is 1 when the order carries pay data and 0 when it is null.
				return ((OrderResult) bean).getStrPaydata();
			}
		}, callback, tag, "fee", price,
				"wareid", wareId, "channel", channel);
	}

	/** Claims the gift of a profile task. */
	public static void requestTask(String nodeName, HttpCallback<GIftResult> callback, String tag) {
		call("requestTask", GIftResult.class, bean(), callback, tag, "node", nodeName);
	}

	public static void requestTaskDetail(int type, int subtype, String extra,
			HttpCallback<UserTaskDetailResult> callback, String tag) {
		getUserTaskDetail(type, subtype, extra, callback, tag);
	}

	/** Minutes given and used in a month (yyyyMM). */
	public static void requestUserDuration(String month, int type, int count,
			HttpCallback<UserDurationTransResult> callback, String tag) {
		call("requestUserDuration", UserDurationTransResult.class, bean(), callback, tag, "month", month, "type",
				type, "count", count);
	}

	/**
	 * type picks what the code is for; sendLoginCode sends 3 and requestVoiceCode sends 2.
	 */
	public static void requestValidCode(int type, String phone, HttpCallback<BaseResult> callback, String tag) {
		call("getCode", CodeResult.class, bean(), callback, tag, "type", type, "phone",
				phone);
	}

	public static void requestVoiceCode(String phone, HttpCallback<BaseResult> callback, String tag) {
		// Same action as requestValidCode with type 2, plus voice=1.
		call("getCode", CodeResult.class, bean(), callback, tag, "type", 2, "phone",
				phone, "voice", 1);
	}

	public static void sendLoginCode(String phone, HttpCallback<BaseResult> callback, String tag) {
		requestValidCode(3, phone, callback, tag);
	}

	public static void sendRequest(int callModel, int forwardType, String forwardNumber,
			HttpCallback<UserSettingsResult> callback, String tag) {
		updateSetting(callModel, forwardType, forwardNumber, callback, tag);
	}

	public static void setPassword(String phone, String passwordMd5, HttpCallback<BaseResult> callback, String tag) {
		// passwordMd5 is posted as given, so hashing is the caller's job.
		call("setPassword", BaseResult.class, bean(), callback, tag, "phone", phone, "password", passwordMd5);
	}

	public static void setSafeCall(String open, HttpCallback<BaseResult> callback, String tag) {
		call("setSafeCall", BaseResult.class, bean(), callback, tag, "open", open);
	}

	/** Claims the gift of a task (type, subtype as in model.TaskType), e.g. the daily sign-in. */
	public static void signIn(int type, int subtype, String extra, HttpCallback<GIftResult> callback, String tag) {
		// Same GIftResult as requestTask, which claims by node name instead.
		call("giveGift", GIftResult.class, bean(), callback, tag, "type", type, "subtype", subtype, "extra", extra);
	}

	/** The answer is the reply's text. */
	public static void submitFeedback(String uid, String email, String content, String phone,
			HttpCallback<String> callback, String tag) {
		call("submitFeedback", BaseResult.class, new Answer() {
			@Override
			Object get(BaseResult bean, String body) throws Exception {
				return body;
			}
		}, callback, tag, "email", email, "content",
				content, "phone", phone);
	}

	public static void sync(String uid, HttpCallback<UserstatsResult> callback, String tag) {
		call("sync", UserstatsResult.class, bean(), callback, tag);
	}

	/** Saves the edited profile fields (name and value, as version B's screens post them with event 501). */
	public static void updateUserInfo(Map<String, String> fields, HttpCallback<BaseResult> callback, String tag) {
		// Flattens the map into name, value pairs in its iteration order: {nick=A} becomes "nick",
		// "A" after the four fixed entries.
		ArrayList<Object> form = new ArrayList<Object>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			form.add(field.getKey());
			form.add(field.getValue());
		}
		// toArray is passed as the varargs array itself, not as one element.
		call("updateUserInfo", BaseResult.class, bean(), callback, tag, form.toArray());
	}

	public static void updateNeedCheck(boolean needCheck, HttpCallback<BaseResult> callback, String tag) {
		updatePrivacy("friend_verify", needCheck, callback, tag);
	}

	public static void updatePhoneSetting(boolean searchByPhone, HttpCallback<BaseResult> callback, String tag) {
		updatePrivacy("phone_search", searchByPhone, callback, tag);
	}

	public static void updateRecommendSetting(boolean recommend, HttpCallback<BaseResult> callback, String tag) {
		updatePrivacy("friend_recommend", recommend, callback, tag);
	}

	private static void updatePrivacy(String key, boolean on, HttpCallback<BaseResult> callback, String tag) {
		// One action serves all three settings: key names the setting, and value is 1 for on and 0
		// for off.
		call("updatePrivacy", UserSettingsResult.class, bean(), callback, tag, "key", key,
				"value", on ? 1 : 0);
	}

	/** How calls reach the user: callModel 1 online first, 2 direct; forwardType and number for offline calls. */
	public static void updateSetting(int callModel, int forwardType, String forwardNumber,
			HttpCallback<UserSettingsResult> callback, String tag) {
		call("updateSetting", UserSettingsResult.class, bean(), callback, tag, "callmodel", callModel, "forwardtype",
				forwardType, "forwardnumber", forwardNumber);
	}

	public static void verifyValidCode(int type, String phone, String code, HttpCallback<BaseResult> callback,
			String tag) {
		// checkCode answers only valid or not, through the bean.
		call("checkCode", BaseResult.class, bean(), callback, tag, "type", type, "phone", phone, "code", code);
	}
}
