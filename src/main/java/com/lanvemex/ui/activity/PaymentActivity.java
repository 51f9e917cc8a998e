/*
 * Shows one ware, lets the user choose one of four payment channels and runs the payment. The
 * chosen channel lives in payType (0 Alipay, 1 WeChat, 2 UnionPay, 3 coins), and clickListener,
 * updatePayTypeSelection and startPay must map it the same way. Buying first creates an order with
 * ApiClient.createOrder and calls startPay only on success; startPay then requests a pay order for
 * that channel. Alipay runs PayHelper on a worker thread and reports through payHandler, UnionPay
 * returns through onActivityResult, and coin payment checks the balance first. These three end in
 * showPaySuccess on success, while the WeChat path closes the screen once the request is handed to
 * the WeChat SDK.
 */
package com.lanvemex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanvemex.R;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.data.AccountManager;
import com.lanvemex.data.entity.BaseWare;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.RequestCallback;
import com.lanvemex.http.RequestError;
import com.lanvemex.http.RequestResult;
import com.lanvemex.pay.alipay.AlipayResult;
import com.lanvemex.pay.alipay.PayHelper;
import com.lanvemex.ui.view.CustomDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.MessageFormat;

/**
 * 支付界面
 */
public class PaymentActivity extends TitleBaseActivity implements View.OnClickListener {
	/** 流量界面跳转 **/
	public static boolean flagFeeFlow = false;
	/** 套餐购买跳转 **/
	public static boolean flagPackageFlow = false;
	/** 显示号码界面跳转支付 **/
	public static boolean flagShowNumFlow = false;

	public static BaseWare selectedWare = null;

	private static String TAG = PaymentActivity.class.getSimpleName();
	BaseWare ware;
	/**
	 * Defaults to true when the launching intent does not set it; together with isPackageStore and
	 * isShowNumPay it decides whether the coin option can appear and which success text is shown.
	 */
	boolean isFeePay = false;
	/**
	 * The coin price parsed from the ware, or 0 when it has none; requestBalance compares the
	 * account balance against it.
	 */
	private double yingbiPrice;
	private RelativeLayout yingbiLayout;
	CheckedTextView yingbiCheck, alipayCheck, wxCheck, unionpayCheck;
	private TextView packageNameView, moneyView, countView, yingbiLastView;
	private PayHelper payHelper;
	private IWXAPI wxApi;
	/**
	 * The channel index used by startPay; updateWareInfo always resets it to 0, so Alipay is
	 * preselected.
	 */
	int payType = 0;
	boolean isPackageStore = false;
	boolean isShowNumPay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// payHelper must exist before any Alipay call; it is created before the views are set up.
		payHelper = new PayHelper(this);
		setContentView(getLayoutId());
		isFeePay = getIntent().getExtras().getBoolean("", true);
		isPackageStore = getIntent().getExtras().getBoolean(
				"isPackageStore", false);
		isShowNumPay = getIntent().getExtras().getBoolean(
				"isShowNumPay", false);
		// ware may be null, and then every buy and pay method returns without doing anything.
		ware = (BaseWare) getIntent().getExtras().getSerializable("uware");
		initData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.custom_dialog_payment_view;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		yingbiCheck = (CheckedTextView) findViewById(R.id.cb_yingbi);
		alipayCheck = (CheckedTextView) findViewById(R.id.cb_alipay);
		wxCheck = (CheckedTextView) findViewById(R.id.cb_pay_wx);
		unionpayCheck = (CheckedTextView) findViewById(R.id.cb_pay_unionpay);
		packageNameView = (TextView) findViewById(R.id.tv_package_name);
		moneyView = (TextView) findViewById(R.id.tv_money);
		countView = (TextView) findViewById(R.id.tv_count);
		yingbiLastView = (TextView) findViewById(R.id.tv_yingbi_last);
		yingbiLayout = (RelativeLayout) findViewById(R.id.rl_yingbipay);

		yingbiCheck.setOnClickListener(clickListener);
		alipayCheck.setOnClickListener(clickListener);
		wxCheck.setOnClickListener(clickListener);
		unionpayCheck.setOnClickListener(clickListener);

		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);

		initViews();
	}

	/**
	 * All four checks are cleared first so that only the one matching payType ends up checked.
	 */
	final void initViews() {
		alipayCheck.setChecked(false);
		yingbiCheck.setChecked(false);
		unionpayCheck.setChecked(false);
		wxCheck.setChecked(false);
		updateWareInfo();
		updatePayTypeSelection();
	}

	private void updatePayTypeSelection() {
		switch (payType) {
		case 0:
			alipayCheck.setChecked(true);
			break;
		case 1:
			wxCheck.setChecked(true);
			break;
		case 2:
			unionpayCheck.setChecked(true);
			break;
		case 3:
			yingbiCheck.setChecked(true);
			break;

		default:
			break;
		}

	}

	private void updateWareInfo() {
		if (ware != null) {
			packageNameView.setText(ware.getWareName());
			moneyView.setText(ware.getFee() + "");
			countView.setText("");
			String yingbiCount = ware.getCurrencyPrice();

			if (!TextUtils.isEmpty(yingbiCount)) {
				// A currency price that is not numeric would throw here; for "12" the price
				// becomes 12.0 and the coin row can be shown.
				yingbiPrice = Double.valueOf(yingbiCount);
				yingbiLastView.setText(MessageFormat.format(
						getString(R.string.yingbi_coast), ware.getCurrencyPrice()));
			} else {
				yingbiPrice = 0;
			}
			// The coin row is visible only when one of the three flags is set and the price is
			// positive; payType is 0 in every branch, so only the visibility differs.
			if (isFeePay || isPackageStore || isShowNumPay) {
				// 用户从套餐支付流量，如果用户没有优币或者优币不够的情况，YB余额无法展示，默认选中支付宝支付
				if (yingbiPrice <= 0) {
					yingbiLayout.setVisibility(View.GONE);
					payType = 0;
				} else {
					yingbiLayout.setVisibility(View.VISIBLE);
					payType = 0;
				}

			} else {
				yingbiLayout.setVisibility(View.GONE);
				payType = 0;
			}
		}
	}

	private void requestBalance() {
		ApiClient.getAccountBalance("",
				null,
				new RequestCallback() {

					@Override
					public void onRequestSuccess(RequestResult result) {
						if (result.isSuccess()) {
							JSONObject jobj = (JSONObject) result.getData();
							if (jobj == null) {
								return;
							}

							double balance;
							try {
								balance = jobj.getDouble("balance");
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							// With a price of 12 and a balance of 15, payByYingbi runs through
							// payHandler after 500 ms; with a balance of 10, package and
							// show-number purchases get the retry dialog and others a
							// not-enough-coins message.
							if (balance >= yingbiPrice) {
								// 支付
								payHandler.sendEmptyMessageDelayed(3, 500);
							} else {
								if (isPackageStore || isShowNumPay) {
									showPayFailed();
								} else {
									CustomDialog.showMessage(PaymentActivity.this, null,
											getString(R.string.yingbi_not_enough));
								}
							}
						} else {
							CommonUtil.showToastRes(R.string.more_pay_can_not_get_balance);
						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFailed(RequestError error) {
						CommonUtil.showToastRes(R.string.more_pay_can_not_get_balance);
					}
				}, "req_tag_account_balance");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tap clears all four checks and then checks one and sets payType, so exactly
			// one channel stays selected.
			alipayCheck.setChecked(false);
			yingbiCheck.setChecked(false);
			unionpayCheck.setChecked(false);
			wxCheck.setChecked(false);
			switch (v.getId()) {
			case R.id.cb_yingbi:
				yingbiCheck.setChecked(true);
				payType = 3;
				break;

			case R.id.cb_alipay:
				alipayCheck.setChecked(true);
				payType = 0;
				break;

			case R.id.cb_pay_wx:
				wxCheck.setChecked(true);
				payType = 1;
				break;

			case R.id.cb_pay_unionpay:
				unionpayCheck.setChecked(true);
				payType = 2;
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			createOrder();
			break;

		case R.id.iv_close:
			confirmCancel();
			break;
		}

	}

	/**
	 * 确认是否放弃本次付款
	 */
	private void confirmCancel() {
		// Yes closes the screen; no has no listener and only dismisses the dialog.
		CustomDialog.showConfirmDialog(PaymentActivity.this, null, "是否要放弃本次付款",
				getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, getString(R.string.dialog_btn_no), null);
	}

	/**
	 * 购买订单创建
	 */
	private void createOrder() {
		if (ware == null) {
			return;
		}
		if (!Settings2.checkNetwork(this)) {
			return;
		}

		showLoadingById(R.string.more_pay_creating_order, true);

		// The order is created before any channel is involved, and startPay runs only when the
		// server accepts it.
		ApiClient.createOrder(ware.getWareId(), new RequestCallback() {

			@Override
			public void onRequestSuccess(RequestResult result) {
				dismissLoading();
				if (result.isSuccess()) {
					startPay();
				} else {
					CustomDialog.showMessage(PaymentActivity.this, "提交订单失败",
							result.getDescription());
				}
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestFailed(RequestError error) {
				dismissLoading();
				CommonUtil.showToastRes(R.string.more_recharge_recharge_request_fail);
			}

		},null);
	}

	final void startPay() {
		// Any unknown payType falls back to Alipay.
		switch (payType) {
		case 0:
			payByAlipay();
			break;
		case 1:
			payByWeChat();
			break;
		case 2:
			payByUnionPay();
			break;
		case 3:
			requestBalance();
			break;
		default:
			payByAlipay();
			break;
		}
	}

	/**
	 * 支付宝充值.
	 */
	private void payByAlipay() {
		if (ware == null) {
			return;
		}
		if (!Settings2.checkNetwork(this)) {
			return;
		}

		// When PayHelper reports it is unavailable, the method returns without a message or a
		// loading indicator.
		if (payHelper.isAvailable()) {
			showLoadingById(R.string.more_recharge_start_alipay, false);
			AppUtils2.reportPayStart(this, "");
			ApiClient.requestPayOrder(ware.getFee(), ware.getWareId(),
					"alipayNew", new RequestCallback() {

						@Override
						public void onRequestSuccess(RequestResult result) {
							if (result.isSuccess()) {
								// The returned order string is handed to PayHelper on a background
								// thread through onPayResponse.
								onPayResponse((String) result.getData());
							} else {
								dismissLoading();
								String error = result.getDescription();
								CustomDialog.showMessage(PaymentActivity.this,
										getString(R.string.dialog_title_alert), error);
							}
						}

						@Override
						public void onRequestStart() {

						}

						@Override
						public void onRequestFailed(RequestError error) {
							dismissLoading();
							CommonUtil.showToastRes(R.string.dialog_content_network_error);
						}

					}, null);
		}
	}

	final void onPayResponse(String order) {
		// The loading indicator is dismissed as soon as the thread starts, not when the payment
		// finishes.
		startBackgroundTask(order);
		dismissLoading();
	}

	/**
	 * Created while the activity is being built, so its messages run on that thread: what 1
	 * carries the Alipay result string and what 3 starts the coin payment.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handleAlipayResult(msg);
				break;
			case 3:
				payByYingbi();
				break;
			default:
				break;
			}
		}
	};

	private void handleAlipayResult(Message msg) {
		String rawResult = (String) msg.obj;
		// 同步返回需要验证的信息
		try {
			// The status is the text between the brace after resultStatus= and the next closing
			// brace: for "resultStatus={9000};memo={}" the index moves from 0 to 14 and the status
			// is "9000"; any exception while parsing ends in showPayFailed.
			int reIndex = rawResult.indexOf("resultStatus=");
			reIndex += "resultStatus={".length();
			String status = rawResult.substring(reIndex);
			status = status.substring(0, status.indexOf("}"));
			AlipayResult resultObj = new AlipayResult(rawResult);
			// A checkSign result of 1 shows the sign-failure message and stops, so neither success
			// nor failure is reported.
			if (resultObj.checkSign() == 1) {
				CustomDialog.showMessage(this, null, getString(R.string.check_sign_failed));
				return;
			}
			if (status.equals("9000")) { // 成功
				AppUtils2.reportPaySuccess(this, "");
				showPaySuccess();
			} else { // 失败
				showPayFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showPayFailed();
		}
	}

	/**
	 * 微信支付
	 */
	private void payByWeChat() {
		if (ware == null) {
			return;
		}
		if (!Settings2.checkNetwork(this)) {
			return;
		}

		wxApi = WXAPIFactory.createWXAPI(this, "");
		wxApi.registerApp("");
		// The installed app's reported API support value must be at least this constant, otherwise
		// an unsupported toast is shown and no order is requested.
		boolean isSupportWXApi = wxApi.getWXAppSupportAPI() >= 570425345;

		if (!isSupportWXApi) {
			CommonUtil.showToastRes(R.string.more_pay_unsupported_wx);
			return;
		}

		showLoadingById(R.string.more_pay_start_wx, false);

		ApiClient.requestPayOrder(ware.getFee(), ware.getWareId(), "",
				new RequestCallback() {

					@Override
					public void onRequestSuccess(RequestResult result) {
						if (result.isSuccess()) {
							Object obj = result.getData();
							handleWeChatOrder((String) obj);
						} else {
							dismissLoading();
							String error = result.getDescription();
							CustomDialog.showMessage(PaymentActivity.this,
									getString(R.string.dialog_title_alert), error);
						}

					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFailed(RequestError error) {
						dismissLoading();
						CommonUtil.showToastRes(R.string.dialog_content_network_error);
					}

				}, null);
		// The pay-start report is sent right after the request is issued, whatever its outcome.
		AppUtils2.reportPayStart(this, "");
	}

	final void handleWeChatOrder(String data) {
		dismissLoading();

		if (TextUtils.isEmpty(data)) {
			CustomDialog.showAlert(this, R.string.dialog_title_alert,
					R.string.more_recharge_create_order_fail);
			return;
		}
		try {
			int start = 0;
			int length = 0;
			// Each field is the text between one occurrence of its tag and the next occurrence of
			// the same tag: for "<appid>abc<appid>" start is 7, the next tag is at 10, length is 3
			// and appid is "abc".
			start = data.indexOf("<appid>") + "<appid>".length();
			length = data.indexOf("<appid>", start) - start;
			String appid = data.substring(start, start + length);
			start = data.indexOf("<noncestr>") + "<noncestr>".length();
			length = data.indexOf("<noncestr>", start) - start;
			String noncestr = data.substring(start, start + length);
			start = data.indexOf("<package>") + "<package>".length();
			length = data.indexOf("<package>", start) - start;
			String packageStr = data.substring(start, start + length);
			start = data.indexOf("<partnerid>") + "<partnerid>".length();
			length = data.indexOf("<partnerid>", start) - start;
			String partnerId = data.substring(start, start + length);
			start = data.indexOf("<prepayid>") + "<prepayid>".length();
			length = data.indexOf("<prepayid>", start) - start;
			String prepayid = data.substring(start, start + length);
			start = data.indexOf("<sign>") + "<sign>".length();
			length = data.indexOf("<sign>", start) - start;
			String signStr = data.substring(start, start + length);
			start = data.indexOf("<timestamp>") + "<timestamp>".length();
			length = data.indexOf("<timestamp>", start) - start;
			String timestamp = data.substring(start, start + length);

			PayReq payReq = new PayReq();
			payReq.appId = appid;
			payReq.partnerId = partnerId;
			payReq.prepayId = prepayid;
			payReq.nonceStr = noncestr;
			payReq.timeStamp = timestamp;
			payReq.packageValue = packageStr;
			payReq.sign = signStr;
			wxApi.sendReq(payReq);
			// The screen closes once the request is sent to WeChat, so no success or failure
			// dialog is shown from here.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			CustomDialog.showAlert(this, R.string.dialog_title_alert,
					R.string.more_recharge_create_order_fail);
		}
	}

	final void payByYingbi() {
		if (ware == null) {
			return;
		}
		if (!Settings2.checkNetwork(this)) {
			return;
		}

		showLoadingById(R.string.more_pay_start_yingbi_pay, false);
		// Coin payment sends the ware's currency price as the amount, not its fee.
		ApiClient.requestPayOrder(ware.getCurrencyPrice(), ware.getWareId(),
				"currency", new RequestCallback() {

					@Override
					public void onRequestSuccess(RequestResult result) {
						if (result.isSuccess()) {
							// the back-end has taken the coins: the order is paid
							dismissLoading();
							showPaySuccess();
						} else {
							dismissLoading();
							String error = result.getDescription();
							CustomDialog.showMessage(PaymentActivity.this,
									getString(R.string.dialog_title_alert), error);
						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFailed(RequestError error) {
						dismissLoading();
						CommonUtil.showToastRes(R.string.dialog_content_network_error);
					}

				},null);
		AppUtils2.reportPayStart(this, "");
	}

	private void payByUnionPay() {
		if (ware == null) {
			return;
		}
		if (!Settings2.checkNetwork(this)) {
			return;
		}

		showLoadingById(R.string.more_pay_start_unionpay, false);
		AppUtils2.reportPayStart(this, "");
		ApiClient.requestPayOrder(ware.getFee(), ware.getWareId(),
				"unionpayNew", new RequestCallback() {

					@Override
					public void onRequestSuccess(RequestResult result) {
						if (result.isSuccess()) {
							Object obj = result.getData();
							handleUnionPayOrder((String) obj);
						} else {
							dismissLoading();
							String error = result.getDescription();
							CustomDialog.showMessage(PaymentActivity.this,
									getString(R.string.dialog_title_alert), error);
						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFailed(RequestError error) {
						dismissLoading();
						CommonUtil.showToastRes(R.string.dialog_content_network_error);
					}

				}, null);
	}

	final void handleUnionPayOrder(String data) {
		dismissLoading();

		if (TextUtils.isEmpty(data) || !data.startsWith("")) {
			CustomDialog.showAlert(this, R.string.dialog_title_alert,
					R.string.more_recharge_create_order_fail);
			return;
		}
		// The first three characters of the reply are dropped, and the rest is handed to the
		// UnionPay assistant; an empty remainder shows the order-failure alert.
		String sub = data.substring(3);
		if (!TextUtils.isEmpty(sub)) {
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, sub, "");
		} else {
			CustomDialog.showAlert(this, R.string.dialog_title_alert,
					R.string.more_recharge_create_order_fail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			try {
				// UnionPay returns its outcome in pay_result: success shows the success dialog,
				// fail and cancel both offer a retry, and any other value is ignored; exceptions
				// here are swallowed.
				String str = data.getExtras().getString("pay_result"); // 支付结果信息
				if (!TextUtils.isEmpty(str)) {
					if (str.equalsIgnoreCase("success")) {
						AppUtils2.reportPaySuccess(this, "");
						showPaySuccess();
					} else if (str.equalsIgnoreCase("fail")) {
						showPayFailed();
					} else if (str.equalsIgnoreCase("cancel")) {
						showPayFailed();
					}
				}
			} catch (Exception e) {

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void showPayFailed() {
		// Pay again calls startPay with the current payType and does not create a new order;
		// cancel only dismisses the dialog.
		CustomDialog.showConfirmDialog(this,
				null,
				getString(R.string.more_pay_pay_fail),
				getString(R.string.pay_again),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startPay();
					}
				}, getString(R.string.lanvemex_cancel), null);
	}

	/**
	 * Runs payHelper.pay on a new thread and posts the string it returns to payHandler as what 1;
	 * a null order makes the thread return without posting.
	 */
	public void startBackgroundTask(final String data) {
		Runnable r = new Runnable() {
			public void run() {
				if (data == null)
					return;

				// 开始订单支付，结果交给 payHandler 处理
				Message msg = new Message();
				msg.what = 1;
				msg.obj = payHelper.pay(data);
				payHandler.sendMessage(msg);
			}
		};

		Thread t = new Thread(r);
		t.start();
	}

	public void check(View v) {
		Runnable checkRunnable = new Runnable() {
			public void run() {
				PayHelper payHelper = new PayHelper(PaymentActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payHelper.isAvailable();

				Message msg = new Message();
				msg.what = 2;
				msg.obj = isExist;
				payHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	@Override
	protected void onDestroy() {
		// Only the balance request has a tag, since the order and pay requests are issued with a
		// null tag.
		ApiClient.cancelRequest("req_tag_account_balance");
		super.onDestroy();
	}

	final void showPaySuccess() {
		// On success the account is refreshed and event 613 is sent, as the comment below says,
		// before the result dialog is built.
		AccountManager.refreshAccount((String) null);

		// 更新优币余额
		UCore.getInstance().sendEvent(613, null);

		String paidDesc = "";
		String title = getString(R.string.dialog_title_alert);
		// The flags are checked in order, so when several are true the first one decides the text;
		// the coin text is used when none is set.
		if (isFeePay) {
			paidDesc = getString(R.string.fee_pay_success_desc);
		} else if (isPackageStore) {
			paidDesc = getString(R.string.package_pay_success_desc);
		} else if (isShowNumPay) {
			paidDesc = getString(R.string.shownum_pay_success_desc);
		} else {
			paidDesc = getString(R.string.yingbi_pay_success_desc);
		}

		CustomDialog.showResultDialog(PaymentActivity.this, title, paidDesc,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation instead of closing at once.
			confirmCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleUIEvent(Object sender, int eventId, Object data) {

	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}
}
