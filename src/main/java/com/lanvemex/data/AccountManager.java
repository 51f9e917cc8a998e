package com.lanvemex.data;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserBusinessResult;
import com.lanvemex.http.result.UserSurplusTimeResult;

import java.util.ArrayList;

/**
 * The signed-in user's minutes (free and paid) and coin balance, from the back-end's business
 * detail. A refresh tells the screens with event 508 (minutes) and 600 (balance).
 */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();
	private UserSurplusTimeResult surplusTime;

	public static AccountManager getInstance() {
		return instance;
	}

	public UserSurplusTimeResult getSurplusTime() {
		return surplusTime;
	}

	public static void refreshAccount(String tag) {
		requestBusinessInfo("", tag, 0, null);
	}

	/**
	 * Asks for the business detail of wares of the given type; the owned wares go to the screens
	 * with eventId (null when the request failed, after a toast of errMsg if there is one).
	 */
	public static void requestBusinessInfo(String type, String tag, final int eventId, final String errMsg) {
		ApiClient.getUserBusiness(type, new HttpCallback<UserBusinessResult>() {
			@Override
			public void onSuccess(UserBusinessResult result) {
				UserSurplusTimeResult time = new UserSurplusTimeResult();
				time.setFreethreshold(result.getFreeDuation());
				time.setPaythreshold(result.getPayDuation());
				time.setAccount_balance(result.getCash());
				instance.surplusTime = time;
				Prefs.saveString("account_yingbi_balance", result.getCash());
				Prefs.saveBoolean("account_loaded", true);
				UCore.getInstance().notifyListeners(508, time);
				UCore.getInstance().notifyListeners(600, time);
				if (eventId != 0) {
					UCore.getInstance().notifyListeners(eventId,
							new ArrayList<Object>(result.getWare() == null ? new ArrayList<Object>() : result.getWare()));
				}
			}

			@Override
			public void onFailure(String message) {
				if (errMsg != null) {
					CommonUtil.showToast(errMsg);
				}
				if (eventId != 0) {
					UCore.getInstance().notifyListeners(eventId, null);
				}
			}
		}, tag);
	}
}
