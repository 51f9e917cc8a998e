package com.lanvemex.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvemex.api.parser.ActionResultParser;
import com.lanvemex.api.parser.BalanceParser;
import com.lanvemex.api.parser.BannerParser;
import com.lanvemex.api.parser.CodeParser;
import com.lanvemex.api.parser.FeeParser;
import com.lanvemex.api.parser.ForwardParser;
import com.lanvemex.api.parser.InviteParser;
import com.lanvemex.api.parser.PayParser;
import com.lanvemex.api.parser.RegistResultParser;
import com.lanvemex.api.parser.ShareMsgParser;
import com.lanvemex.api.parser.TaskInfoParser;
import com.lanvemex.api.parser.UsageParser;
import com.lanvemex.api.parser.UseStatusParser;
import com.lanvemex.api.parser.VersionParser;
import com.lanvemex.api.parser.WareListParser;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.SharePlatform;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.model.ActionResult;
import com.lanvemex.model.AddressInfo;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.EnabledFlag;
import com.lanvemex.model.ProgressData;
import com.lanvemex.model.RecordList;
import com.lanvemex.model.SettingsMap;
import com.lanvemex.model.ShownFlag;
import com.lanvemex.model.TextFlag;
import com.lanvemex.model.TextValue;
import com.lanvemex.model.VisibleFlag;
import com.lanvemex.net.model.CommonCodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Version A's client of the app's back-end. Each call posts its action (the method's name) with
 * the signed-in user's uid to HttpRequestManager.baseUrl, reads the reply into the model its
 * callers cast to and answers on the main thread; a failed request answers with a null model.
 * Replies come as XML read by the api.parser parsers; actions with no parser ask for JSON.
 */
public class ApiClient {

	private static ApiClient instance;

	/** Turns a reply body into the model the callers read. */
	private interface Reader {
		BaseModel read(String body) throws Exception;
	}

	/** A reply of only a result code. */
	private static final Reader RESULT = new Reader() {
		@Override
		public BaseModel read(String body) throws Exception {
			return new ActionResultParser().parse(body);
		}
	};

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	private Object[] form(String format, Object... fields) {
		Object[] form = new Object[fields.length + 4];
		form[0] = "fmt";
		form[1] = format;
		form[2] = "uid";
		form[3] = Prefs.getUserId();
		System.arraycopy(fields, 0, form, 4, fields.length);
		return form;
	}

	private void send(final String action, String format, final Reader reader, final ResultCallback callback,
			final int requestCode, Object... fields) {
		final Object[] form = form(format, fields);
		HttpRequestManager.getInstance().execute(null, new Callable<Runnable>() {
			@Override
			public Runnable call() {
				BaseModel model = null;
				int status = 0;
				try {
					HttpRequestManager.Reply reply = HttpRequestManager.getInstance().post(action, form);
					status = reply.status;
					if (status == 200) {
						model = reader.read(reply.body);
					}
				} catch (Exception e) {
					Logger.printError(e);
					model = null;
				}
				final BaseModel result = model;
				final int replyStatus = status;
				return new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(result, replyStatus, requestCode);
						}
					}
				};
			}
		});
	}

	private void sendXml(String action, Reader reader, ResultCallback callback, int requestCode, Object... fields) {
		send(action, "xml", reader, callback, requestCode, fields);
	}

	private void sendJson(String action, Reader reader, ResultCallback callback, int requestCode, Object... fields) {
		send(action, "json", reader, callback, requestCode, fields);
	}

	private static <T extends BaseModel> T withResult(T model, JSONObject reply) {
		model.setResult(reply.getIntValue("result"));
		return model;
	}

	private static CommonCodeModel codeModel(BaseModel from, String msg) {
		CommonCodeModel model = new CommonCodeModel();
		model.setResult(from.isPrimary() ? 1 : 0);
		model.msg = msg;
		return model;
	}

	public void activeAds(ResultCallback callback, int requestCode) {
		sendXml("activeAds", RESULT, callback, requestCode);
	}

	public void bindWxUserInfo(String unionid, ResultCallback callback, int requestCode) {
		sendXml("bindWxUserInfo", RESULT, callback, requestCode, "unionid", unionid);
	}

	public void callback(String phoneNumber, ResultCallback callback, int requestCode) {
		sendXml("callback", RESULT, callback, requestCode, "phone", phoneNumber);
	}

	public void checkBuyWare(int category, ResultCallback callback, int requestCode) {
		sendJson("checkBuyWare", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				JSONObject reply = JSON.parseObject(body);
				TextFlag flag = withResult(new TextFlag(), reply);
				flag.setFlag(reply.getIntValue("isbuy") == 1);
				flag.setText(reply.getString("msg"));
				return flag;
			}
		}, callback, requestCode, "wareid", category);
	}

	/** Checks an SMS code the server sent to this phone. */
	public void checkCode(int type, String phone, String code, ResultCallback callback, int requestCode) {
		sendXml("checkCode", RESULT, callback, requestCode, "type", type, "phone", phone, "code", code);
	}

	/** Reports invitations sent by SMS to the comma-joined numbers; the count is of friends newly invited. */
	public void checkCode(int type, int shareType, String numbers, ResultCallback callback, int requestCode) {
		sendXml("checkInvite", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new FeeParser().parse(body);
			}
		}, callback, requestCode, "type", type,
				"sharetype", shareType, "numbers", numbers);
	}

	public void checkInviteCode(String code, ResultCallback callback, int requestCode) {
		sendJson("checkInviteCode", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				JSONObject reply = JSON.parseObject(body);
				EnabledFlag flag = withResult(new EnabledFlag(), reply);
				flag.setEnabled(reply.getIntValue("valid") == 1);
				return flag;
			}
		}, callback, requestCode, "code", code);
	}

	public void checkSetPwd(ResultCallback callback, int requestCode) {
		sendJson("checkSetPwd", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				JSONObject reply = JSON.parseObject(body);
				ShownFlag flag = withResult(new ShownFlag(), reply);
				flag.setShown(reply.getIntValue("issetpwd") == 1);
				return flag;
			}
		}, callback, requestCode);
	}

	/** The share-task states as JSON in msg; CommonUtil.getRegistry reads them. */
	public void checkShare(String type, ResultCallback callback, int requestCode) {
		sendJson("checkShare", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				CommonCodeModel model = withResult(new CommonCodeModel(), JSON.parseObject(body));
				model.msg = body;
				return model;
			}
		}, callback, requestCode, "type", type);
	}

	public void checkUpdate(ResultCallback callback, int requestCode) {
		sendXml("checkUpdate", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new VersionParser().parse(body);
			}
		}, callback, requestCode, "version",
				Prefs.getAppVersion());
	}

	public void checkUser(String phone, ResultCallback callback, int requestCode) {
		sendJson("checkUser", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				JSONObject reply = JSON.parseObject(body);
				VisibleFlag flag = withResult(new VisibleFlag(), reply);
				flag.setVisible(reply.getIntValue("isexist") == 1);
				return flag;
			}
		}, callback, requestCode, "phone", phone);
	}

	/** Creates an order for the ware; msg carries the pay data of the channel. */
	public void createPayOrder(String fee, int wareId, String channel, ResultCallback callback, int requestCode) {
		sendXml("createPayOrder", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				TextValue payData = (TextValue) new PayParser().parse(body);
				return codeModel(payData, payData.getText());
			}
		}, callback, requestCode, "fee", fee, "wareid", wareId, "channel", channel);
	}

	/** Creates an order paid by a recharge card; the reply's text is the order number. */
	public void createCardOrder(int wareId, String cardData, String operatorType, ResultCallback callback,
			int requestCode) {
		sendXml("createPayOrder", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new PayParser().parse(body);
			}
		}, callback, requestCode, "wareid", wareId,
				"channel", "card", "carddata", cardData, "operator", operatorType);
	}

	/**
	 * The activity's texts by share type, each a map from channel key (or "node") to the text.
	 */
	public void getActivityTip(String activity, int shareType, SharePlatform channel, ResultCallback callback,
			int requestCode) {
		sendJson("getActivityTip", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				JSONObject reply = JSON.parseObject(body);
				Map<Integer, ProgressData> settings = new HashMap<Integer, ProgressData>();
				JSONArray items = reply.getJSONArray("item");
				for (int i = 0; items != null && i < items.size(); i++) {
					JSONObject item = items.getJSONObject(i);
					ContactInfo text = new ContactInfo();
					text.setTitle(item.getString("title"));
					text.setContent(item.getString("content"));
					ProgressData data = settings.get(item.getIntValue("type"));
					if (data == null) {
						data = new ProgressData();
						data.setLevel(item.getIntValue("type"));
						data.setValues(new HashMap<String, ContactInfo>());
						settings.put(item.getIntValue("type"), data);
					}
					data.getValues().put(item.getString("key"), text);
				}
				SettingsMap map = withResult(new SettingsMap(), reply);
				map.setSettings(settings);
				return map;
			}
		}, callback, requestCode, "activity", activity, "sharetype", shareType, "channel",
				channel == null ? null : channel.getValue());
	}

	/** Ads of a page position: street is the image URL, city the link, name the title. */
	public void getAdsContent(String page, String position, ResultCallback callback, int requestCode) {
		sendJson("getAdsContent", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				JSONObject reply = JSON.parseObject(body);
				List<AddressInfo> records = new ArrayList<AddressInfo>();
				JSONArray items = reply.getJSONArray("item");
				for (int i = 0; items != null && i < items.size(); i++) {
					AddressInfo ad = new AddressInfo();
					ad.setStreet(items.getJSONObject(i).getString("imgurl"));
					ad.setCity(items.getJSONObject(i).getString("url"));
					ad.setName(items.getJSONObject(i).getString("title"));
					records.add(ad);
				}
				RecordList list = withResult(new RecordList(), reply);
				list.setRecords(records);
				return list;
			}
		}, callback, requestCode, "page", page, "position", position);
	}

	/** Asks for an SMS code: type 2 to register or reset the password, 3 to sign in. */
	public void getCode(int type, String phone, ResultCallback callback, int requestCode) {
		sendXml("getCode", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new CodeParser().parse(body);
			}
		}, callback, requestCode, "type", type, "phone", phone);
	}

	public void getForward(String type, ResultCallback callback, int requestCode) {
		sendXml("getForward", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new ForwardParser().parse(body);
			}
		}, callback, requestCode, "type", type);
	}

	public void getInviteCode(ResultCallback callback, int requestCode) {
		sendXml("getInviteCode", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new InviteParser().parse(body);
			}
		}, callback, requestCode);
	}

	/** The newest notice after the last one shown, if any. */
	public void getNoticeInfo(ResultCallback callback, int requestCode) {
		sendXml("getNoticeInfo", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new BannerParser().parse(body);
			}
		}, callback, requestCode, "since",
				Prefs.getLastNoticeTime());
	}

	/** Share messages; the parser hands each to ShareContentManager. */
	public void getShareMsg(ResultCallback callback, int requestCode) {
		sendXml("getShareMsg", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new ShareMsgParser().parse(body);
			}
		}, callback, requestCode);
	}

	/** The user's tasks: category, type, whether done and the minutes each gives. */
	public void getTaskInfo(ResultCallback callback, int requestCode) {
		sendXml("getTaskInfo", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new TaskInfoParser().parse(body);
			}
		}, callback, requestCode);
	}

	public void getTips(String code, ResultCallback callback, int requestCode) {
		sendXml("getTips", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new ActionResultParser().parse(body);
			}
		}, callback, requestCode, "code", code);
	}

	/** The tip of a ware category, in msg (empty when there is none). */
	public void getTips(final int category, ResultCallback callback, int requestCode) {
		sendXml("getTips", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				ActionResult tips = (ActionResult) new ActionResultParser().parse(body);
				return codeModel(tips, tips.getTip(String.valueOf(category)));
			}
		}, callback, requestCode, "code", category);
	}

	public void getUsableBizDetail(String type, ResultCallback callback, int requestCode) {
		sendXml("getUsableBizDetail", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new BalanceParser().parse(body);
			}
		}, callback, requestCode, "type", type);
	}

	public void getUserDuration(ResultCallback callback, int requestCode) {
		sendXml("getUserDuration", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new UsageParser().parse(body);
			}
		}, callback, requestCode);
	}

	/** Signs in with a password digest, by phone or by service number. */
	public void getUserInfo(String email, String phone, String number, String passwordMd5, ResultCallback callback,
			int requestCode) {
		sendXml("getUserInfo", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new RegistResultParser().parse(body);
			}
		}, callback, requestCode, "email", email,
				"phone", phone, "number", number, "password", passwordMd5);
	}

	public void getWare(ResultCallback callback, int requestCode) {
		sendXml("getWare", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new WareListParser().parse(body);
			}
		}, callback, requestCode);
	}

	/** Claims the gift of a task (type, subtype as in model.TaskType). */
	public void giveGift(int type, int subtype, String extra, ResultCallback callback, int requestCode) {
		sendXml("giveGift", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new FeeParser().parse(body);
			}
		}, callback, requestCode, "type", type, "subtype",
				subtype, "extra", extra);
	}

	public void lottery(int type, ResultCallback callback, int requestCode) {
		sendXml("lottery", RESULT, callback, requestCode, "type", type);
	}

	public void oauthInfo(int platform, String nickname, String openid, String token, String expires,
			ResultCallback callback, int requestCode) {
		sendXml("oauthInfo", RESULT, callback, requestCode, "platform", platform, "nickname", nickname, "openid",
				openid, "token", token, "expires", expires);
	}

	public void oauthInfoWithRefresh(int platform, String nickname, String openid, String token, String expires,
			String refreshToken, String unionid, ResultCallback callback, int requestCode) {
		sendXml("oauthInfo", RESULT, callback, requestCode, "platform", platform, "nickname", nickname, "openid",
				openid, "token", token, "expires", expires, "refreshtoken", refreshToken, "unionid", unionid);
	}

	/** Posts to an absolute URL; the answer is the body, or null when the request failed. */
	public void postAsync(final String url, Map<String, String> params, final StringCallback callback) {
		final List<Object> fields = new ArrayList<Object>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				fields.add(entry.getKey());
				fields.add(entry.getValue());
			}
		}
		HttpRequestManager.getInstance().execute(null, new Callable<Runnable>() {
			@Override
			public Runnable call() {
				String body = null;
				try {
					HttpRequestManager.Reply reply = HttpRequestManager.getInstance().post(url, fields.toArray());
					body = reply.status == 200 ? reply.body : null;
				} catch (Exception e) {
					Logger.printError(e);
				}
				final String response = body;
				return new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response);
					}
				};
			}
		});
	}

	/** Signs in with an SMS code; an unknown phone gets a new account (isnew). */
	public void registerOrLogin(String phone, String code, ResultCallback callback, int requestCode) {
		sendXml("registerOrLogin", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new RegistResultParser().parse(body);
			}
		}, callback, requestCode, "phone",
				phone, "code", code);
	}

	/** Sends the report and returns once it is sent or failed; the caller exits next. */
	public void sendCrashReport(String stackTrace) {
		try {
			HttpRequestManager.getInstance().post("sendCrashReport", form("xml", "log", stackTrace));
		} catch (Exception e) {
			Logger.printError(e);
		}
	}

	public void setForward(int type, boolean sms, String fwdNumber, boolean enable, ResultCallback callback,
			int requestCode) {
		sendXml("setForward", RESULT, callback, requestCode, "type", type, "sms", sms ? 1 : 0, "fwdnumber",
				fwdNumber, "enable", enable ? 1 : 0);
	}

	public void setPassword(String phone, String passwordMd5, ResultCallback callback, int requestCode) {
		sendXml("setPassword", RESULT, callback, requestCode, "phone", phone, "password", passwordMd5);
	}

	public void submitFeedback(String uid, String email, String content, String token, ResultCallback callback,
			int requestCode) {
		sendXml("submitFeedback", RESULT, callback, requestCode, "email", email, "content", content, "token",
				token);
	}

	/** Uploads contacts [offset, offset + count) of the list; no answer is awaited. */
	public void uploadContacts(boolean replace, String ownNumber, ArrayList contacts, int offset, int count) {
		StringBuilder numbers = new StringBuilder();
		for (int i = offset; i < offset + count && i < contacts.size(); i++) {
			Object contact = contacts.get(i);
			numbers.append(i > offset ? "," : "").append(
					contact instanceof Contact ? ((Contact) contact).getRawNumber() : String.valueOf(contact));
		}
		sendXml("uploadContacts", RESULT, null, 0, "replace", replace ? 1 : 0, "number", ownNumber, "numbers",
				numbers.toString());
	}

	public void useInviteCode(ResultCallback callback, int requestCode) {
		sendXml("useInviteCode", new Reader() {
			@Override
			public BaseModel read(String body) throws Exception {
				return new UseStatusParser().parse(body);
			}
		}, callback, requestCode);
	}
}
