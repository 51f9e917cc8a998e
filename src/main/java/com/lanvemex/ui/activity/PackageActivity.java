/*
 * Shows the recharge screen: a single-choice list of packages from the server and a footer of
 * pay-channel rows with a recharge button. Tapping recharge with a package selected either opens
 * the recharge-card screen (payWay 4) or asks the server for package tips (request 20). Empty tips
 * start payment on the channel in payWay, which creates an order with request 21 for WeChat, 22
 * for Alipay or 23 for UnionPay. payCallback turns each order reply into a WeChat PayReq, an
 * Alipay task whose result comes back through resultHandler, or a UnionPay launch. onDestroy saves
 * the first-pay flag and the last channel, and initTitleBar reads them the next time the screen
 * opens.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.call.NumberInfo;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.net.model.CommonCodeModel;
import com.lanvemex.model.HistoryList;
import com.lanvemex.pay.alipay.AlipayTask;
import com.lanvemex.pay.alipay.PayHelper;
import com.lanvemex.pay.alipay.AlipayResult;
import com.lanvemex.ui.view.CustomDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;

public class PackageActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	private ListView packageList;
	PackageAdapter packageAdapter;
	/**
	 * Raw package list taken from the HistoryList reply; the adapter gets the same list.
	 */
	private List wares;
	// 生成微信订单的对象
	private IWXAPI wxApi;
	/**
	 * Chosen channel. startPay maps 0 to Alipay, 1 to WeChat and 2 to UnionPay, and any other
	 * value to Alipay. A value of 4 makes the recharge tap open the recharge-card screen instead.
	 * onDestroy saves it.
	 */
	int payWay = 0;
	private View footerView;
	private TextView payButton;
	private RelativeLayout alipayLayout;
	private RelativeLayout unionpayLayout;
	private RelativeLayout unionpayLayout2;
	private RelativeLayout wxLayout;
	CheckedTextView alipayCheck;
	CheckedTextView wxCheck;
	CheckedTextView unionpayCheck;
	CheckedTextView szfCheck;
	/**
	 * Package taken from the adapter at the moment recharge is tapped. Every pay method returns
	 * early if it is null.
	 */
	private NumberInfo selectedWare;
	private PayHelper payHelper;
	private View.OnClickListener payClickListener = new PayChannelClickListener(this);

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_package;
	}

	@Override
	public void onUiMessage(Object sender, int type, Object obj) {

	}

	@Override
	public void initView() {
	}

	@Override
	public void releaseResources() {
	}

	AdapterView.OnItemClickListener itemClickListener = new PackageItemClickListener(this); 

	@Override
	public void onResult(BaseModel model, int id, int arg) {
		dismissLoading();
		if (model != null && model.isPrimary()) {
			wares = ((HistoryList) model).getItems();
			packageAdapter.setPackages(wares);
			packageList.setVisibility(View.VISIBLE);
		} else {
			CommonUtil.showToastRes(R.string.more_recharge_get_ware_fail);
			packageList.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.online_recharge);
		packageList = (ListView) findViewById(R.id.lv_package_list);
		packageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		packageList.setOnItemClickListener(itemClickListener);
		// The pay-channel rows live in a list footer, so they scroll with the packages and are not
		// a list item.
		footerView = View.inflate(this, R.layout.layout_package_recharge_footer, null);
		packageList.addFooterView(footerView);
		alipayLayout = (RelativeLayout) footerView.findViewById(R.id.rl_pay_alipay);
		wxLayout = (RelativeLayout) footerView.findViewById(R.id.rl_pay_wx);
		unionpayLayout2 = (RelativeLayout) footerView.findViewById(R.id.rl_pay_unionpay);
		unionpayLayout = (RelativeLayout) footerView.findViewById(R.id.rl_pay_szf);
		alipayCheck = (CheckedTextView) footerView.findViewById(R.id.cb_alipay);
		wxCheck = (CheckedTextView) footerView.findViewById(R.id.cb_pay_wx);
		szfCheck = (CheckedTextView) footerView.findViewById(R.id.cb_pay_szf);
		unionpayCheck = (CheckedTextView) footerView.findViewById(R.id.cb_pay_unionpay);
		payButton = (TextView) footerView.findViewById(R.id.tv_more_pay);
		// initTitleBar must run after all footer views are bound, because it changes their
		// visibility and checked state.
		initTitleBar();
		payButton.setOnClickListener(this);
		szfCheck.setOnClickListener(payClickListener);
		alipayCheck.setOnClickListener(payClickListener);
		unionpayCheck.setOnClickListener(payClickListener);
		wxCheck.setOnClickListener(payClickListener);
		packageAdapter = new PackageAdapter(this, this);
		packageList.setAdapter(packageAdapter);
		footerView.findViewById(R.id.tv_package_recharge).setOnClickListener(this);
		// Pre-selects row 0 so that getSelectedPackage has a choice before the user taps.
		packageList.setItemChecked(0, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理返回结果
		if (data != null) {
			try {
				Bundle bundle = data.getExtras();
				// The pay result comes in the "pay_result" extra. "fail" and "cancel" show the
				// same failure message, and other values show nothing. If reading the extras
				// throws, the catch stops it and no dialog is shown.
				String result = bundle.getString("pay_result");
				if (!TextUtils.isEmpty(result)) {
					if (result.equalsIgnoreCase("success")) {
						CustomDialog.showMessage(this, R.string.more_pay_pay_success_alert,
								R.string.more_pay_pay_success_desc);
					} else if (result.equalsIgnoreCase("fail")) {
						CustomDialog.showMessage(this, R.string.dialog_btn_alert, R.string.more_pay_pay_fail);
					} else if (result.equalsIgnoreCase("cancel")) {
						CustomDialog.showMessage(this, R.string.dialog_btn_alert, R.string.more_pay_pay_fail);
					}
				}
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cb_alipay:

			if (alipayCheck.isChecked()) {
				alipayCheck.setChecked(false);
			} else {
				alipayCheck.setChecked(true);
				
			}
			break;
		// 其他方式
		case R.id.tv_more_pay:
			alipayLayout.setVisibility(View.VISIBLE);

			wxLayout.setVisibility(View.VISIBLE);
			unionpayLayout.setVisibility(View.GONE);
			unionpayLayout2.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
			break;

		// 充值
		case R.id.tv_package_recharge:
			selectedWare = packageAdapter.getSelectedPackage();
			if (selectedWare != null) {
				// Channel 4 does not pass through the tips request; it goes straight to the
				// recharge-card screen with the package.
				if (payWay == 4) {
					openRechargeCard();
				} else {
					handleBack();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payHelper = new PayHelper(this);
		// The package request is sent only when the network check passes.
		if (Settings2.checkNetwork(this)) {
			updateLoadingTextById(R.string.more_recharge_geting);
			ApiClient.getInstance().getWare(this, 0);
		}

	}

	/**
	 * On the first visit ("is_first_pay" true) the Alipay, WeChat and UnionPay rows show with
	 * Alipay checked, and payWay keeps its default 0. Later visits show only the saved channel's
	 * row and the expand button. A saved 4 becomes 0, so the recharge-card path is not restored.
	 * For example, a saved 2 shows only the UnionPay row checked, and a saved 7 falls back to
	 * Alipay.
	 */
	private void initTitleBar() {
		boolean first = Prefs.getBooleanPref("is_first_pay", true);
		int lastPayWay = Prefs.getIntPref("last_pay_way", 0);
		if (first) {
			alipayLayout.setVisibility(View.VISIBLE);

			unionpayLayout.setVisibility(View.GONE);
			unionpayLayout2.setVisibility(View.VISIBLE);
			wxLayout.setVisibility(View.VISIBLE);
			alipayCheck.setChecked(true);
		} else {
			alipayLayout.setVisibility(View.GONE);

			unionpayLayout.setVisibility(View.GONE);
			unionpayLayout2.setVisibility(View.GONE);
			wxLayout.setVisibility(View.GONE);
			payButton.setVisibility(View.VISIBLE);
			payWay = lastPayWay;
			if (payWay == 4) {
				payWay = 0;
			}
			switch (payWay) {
			case 0:
				alipayLayout.setVisibility(View.VISIBLE);
				alipayCheck.setChecked(true);
				break;
			case 1:
				wxLayout.setVisibility(View.VISIBLE);
				wxCheck.setChecked(true);
				break;
			case 2:
				unionpayLayout2.setVisibility(View.VISIBLE);
				unionpayCheck.setChecked(true);
				break;
			case 4:
				unionpayLayout.setVisibility(View.VISIBLE);
				szfCheck.setChecked(true);
				break;

			default:
				alipayLayout.setVisibility(View.VISIBLE);
				alipayCheck.setChecked(true);
				break;
			}
		}
	}

	/**
	 * Asks for the selected package's tips with id 20. payCallback then either starts payment or
	 * shows the tips in a dialog.
	 */
	private void handleBack() {
		if (selectedWare != null && Settings2.checkNetwork(this)) {
			updateLoadingTextById(R.string.more_pay_creating_order);
			ApiClient.getInstance().getTips(selectedWare.getCategory(), payCallback, 20);
		}
	}

	@Override
	protected void onDestroy() {
		// Saving here is what initTitleBar reads on the next visit: the first-pay flag becomes
		// false and the current channel is kept.
		Prefs.saveBoolean("is_first_pay", false);
		Prefs.saveInt("last_pay_way", payWay);
		// Drops queued Alipay results so that handleAlipayResult does not show a dialog after the
		// screen is destroyed.
		resultHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	private ResultCallback payCallback = new ResultCallback() {

		@Override
		public void onResult(BaseModel model, int arg, int id) {
			// Every branch, and any unknown id, ends at the dismissLoading call after the switch.
			switch (id) {
			case 20:
				if (model == null) {
					CommonUtil.showToastRes(R.string.more_recharge_get_ware_fail);
				} else if (model.isPrimary()) {
					String tips = CommonUtil.handleTips((CommonCodeModel) model);
					// Empty tips go straight to payment. Non-empty tips are only shown in a
					// dialog, and no payment starts from this branch.
					if (TextUtils.isEmpty(tips)) {
						startPay();
					} else {
						CustomDialog.showMessage(PackageActivity.this, "套餐说明", tips);
					}
				}else{
					CustomDialog.showMessage(PackageActivity.this, null, getString(R.string.more_recharge_get_ware_fail),
							R.string.dialog_btn_alert);
				}
				break;
			case 21:// 微信获取pre_id
				if (model == null) {
					onWxOrderCreated(null);
				} else if (model.isPrimary()) {
					String xml = ((CommonCodeModel) model).msg;
					onWxOrderCreated(xml);
				} else {
					CustomDialog.showMessage(PackageActivity.this, null, getString(R.string.more_recharge_get_ware_fail),
							R.string.dialog_btn_alert);
				}
				break;
			case 22:// Alipay
				if (model == null) {
					CustomDialog.showMessage(PackageActivity.this, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
				} else if (model.isPrimary()) {
					CommonCodeModel code = (CommonCodeModel) model;
					if (code != null) {
						startPayRequest(code.msg);
					}
				} else {
					CustomDialog.showMessage(PackageActivity.this, null, getString(R.string.more_recharge_get_ware_fail),
							R.string.dialog_btn_alert);
				}
				break;
			case 23:// unionpay
				if (model == null) {
					onUnionPayTn(null);
				} else if (model.isPrimary()) {
					onUnionPayTn(((CommonCodeModel) model).msg);
				} else {
					CustomDialog.showMessage(PackageActivity.this, null, getString(R.string.more_recharge_get_ware_fail),
							R.string.dialog_btn_alert);
				}
				break;
			}
			dismissLoading();
		}
	};
	
	/**
	 * Picks the order request by payWay. Each pay method repeats the null-package and network
	 * checks.
	 */
	final void startPay(){
		switch (payWay) {
		case 0:
			payAlipay();
			break;
		case 1:
			payWeixin();
			break;
		case 2:
			payUnionpay();
			break;

		default:
			payAlipay();
			break;
		}
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝支付
			case 1:
				handleAlipayResult(msg);
				break;
			}
		}

	};

	private void payAlipay() {
		if (selectedWare != null && Settings2.checkNetwork(this)) {
			// If PayHelper reports itself unavailable, no order is requested and nothing is shown.
			if (payHelper.isAvailable()) {
				updateLoadingTextById(R.string.more_recharge_start_alipay);
				ApiClient.getInstance().createPayOrder(selectedWare.getProvince(), selectedWare.getCategory(), "",
						payCallback, 22);
			}
		}
	}

	private void payWeixin() {
		if (selectedWare != null && Settings2.checkNetwork(this)) {
			// wxApi is set here, and this is the only path that sends request 21, so
			// onWxOrderCreated always finds it set.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
			wxApi.registerApp("YOUR_WX_APP_ID");
			// Below this supported-API value a toast is shown and no order is created.
			if (wxApi.getWXAppSupportAPI() >= 0x22000001) {
				updateLoadingTextById(R.string.more_pay_start_wx);
				ApiClient.getInstance().createPayOrder(selectedWare.getProvince(), selectedWare.getCategory(), "wx",
						payCallback, 21);
			} else {
				CommonUtil.showToastRes(R.string.more_pay_unsupported_wx);
			}
		}
	}

	private void payUnionpay() {
		if (selectedWare != null && Settings2.checkNetwork(this)) {
			updateLoadingTextById(R.string.more_pay_start_unionpay);
			ApiClient.getInstance().createPayOrder(selectedWare.getProvince(), selectedWare.getCategory(), "unionpay",
					payCallback, 23);
		}
	}
	
	private void openRechargeCard(){
		if(selectedWare!=null){
			Intent intent = new Intent(this, RechargeCardPayActivity.class);
			// The package goes over as the "uware" extra; a null package opens nothing.
			intent.putExtra("uware", selectedWare);
			startActivity(intent);
		}
	}

	/**
	 * 处理支付宝支付的结果
	 * 
	 * @param inMsg
	 */
	void handleAlipayResult(Message inMsg) {
		// The status is the text between "resultStatus={" and the next "}", so
		// "resultStatus={9000};memo={}" gives "9000". An AlipayResult sign check of 1 shows the signature
		// failure first. Otherwise only "9000" counts as success, and any exception shows the
		// recharge failure dialog.
		String strRet = (String) inMsg.obj;
		try {
			int startIndex = strRet.indexOf("resultStatus=");
			String strRet2 = strRet.substring(startIndex + "resultStatus={".length());
			int endIndex = strRet2.indexOf("}");
			// 状态码
			String resultStatus = strRet2.substring(0, endIndex);
			Logger.logInfo("PackageActivity", "result:" + strRet);
			AlipayResult result = new AlipayResult(strRet);
			if (result.checkSign() == 1) {
				CustomDialog.showMessage(this, null, getString(R.string.check_sign_failed));
			} else {
				if (resultStatus.equals("9000")) {
					CustomDialog.showMessage(this, R.string.dialog_title_alert,
							R.string.more_recharge_success);
				} else {
					CustomDialog.showMessage(this, R.string.dialog_title_alert,
							R.string.more_recharge_fail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomDialog.showMessage(this, R.string.dialog_title_alert,
					R.string.more_recharge_fail);
		}
		
	}

	/**
	 * The loading indicator is dismissed on both paths, right after the Alipay task is started.
	 */
	private void startPayRequest(String payInfo) {
		if (!payHelper.isAvailable()) {
			dismissLoading();
			return;
		} else {
			new AlipayTask().execute(payInfo, resultHandler, 1, this);
			dismissLoading();
		}
	}

	/**
	 * The body must start with "tn=". For "tn=123" the number passed on is "123". A bare "tn=", an
	 * empty body or any other prefix shows the order-creation failure.
	 */
	final void onUnionPayTn(String body) {
		dismissLoading();
		if (!TextUtils.isEmpty(body) && body.startsWith("tn=")) {
			String tn = body.substring(3);
			if (!TextUtils.isEmpty(tn)) {
				UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
			} else {
				CustomDialog.showMessage(this, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
			}
		} else {
			CustomDialog.showMessage(this, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
		}
	}

	final void onWxOrderCreated(String result) {
		dismissLoading();
		if (TextUtils.isEmpty(result)) {
			CustomDialog.showMessage(this, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
		} else {
			try {
				// Each start index adds the length of its opening tag, so "<appid>" gives 7. For
				// example, "<appid>ab</appid>" gives start 7, end 9 and the value "ab". The
				// closing tag is searched for from that start. If a substring call throws, the
				// catch shows the order-creation failure.
				int iAppid = result.indexOf("<appid>") + 7;
				int iAppidEnd = result.indexOf("</appid>", iAppid);
				String appid = result.substring(iAppid, iAppidEnd);
				int iNonceStr = result.indexOf("<noncestr>") + 10;
				int iNonceStrEnd = result.indexOf("</noncestr>", iNonceStr);
				String noncestr = result.substring(iNonceStr, iNonceStrEnd);
				int iPackage = result.indexOf("<package>") + 9;
				int iPackageEnd = result.indexOf("</package>", iPackage);
				String packagevalue = result.substring(iPackage, iPackageEnd);
				int iPartnerId = result.indexOf("<partnerid>") + 11;
				int iPartnerIdEnd = result.indexOf("</partnerid>", iPartnerId);
				String partnerid = result.substring(iPartnerId, iPartnerIdEnd);
				int iPrepayId = result.indexOf("<prepayid>") + 10;
				int iPrepayIdEnd = result.indexOf("</prepayid>", iPrepayId);
				String prepayid = result.substring(iPrepayId, iPrepayIdEnd);
				int iSign = result.indexOf("<sign>") + 6;
				int iSignEnd = result.indexOf("</sign>", iSign);
				String sign = result.substring(iSign, iSignEnd);
				int iTimestamp = result.indexOf("<timestamp>") + 11;
				int iTimestampEnd = result.indexOf("</timestamp>", iTimestamp);
				String timestamp = result.substring(iTimestamp, iTimestampEnd);
				PayReq req = new PayReq();
				req.appId = appid;// "微信开放平台审核通过的应用APPID";
				req.partnerId = partnerid;// "微信支付分配的商户号";
				req.prepayId = prepayid;// "预支付订单";
				req.nonceStr = noncestr;// "随机字符串，不长于32位"
				req.timeStamp = timestamp;// "时间戳";
				req.packageValue = packagevalue;// "商家根据文档填写的数据和签名"
				req.sign = sign;// "商家根据微信开放平台文档对数据做的签名"
				wxApi.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
				CustomDialog.showMessage(this, R.string.dialog_title_alert, R.string.more_recharge_create_order_fail);
			}
		}
	}
}
