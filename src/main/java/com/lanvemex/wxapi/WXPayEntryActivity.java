/*
 * Activity that receives WeChat payment results through its own IWXAPI instance and reports them.
 * Success, or an error code not listed, shows an alert dialog whose button finishes the activity.
 * Codes -1, -3 and -5 show a toast and finish at once.
 */
package com.lanvemex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.CustomDialog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// It creates its own API object from WxAuthClient.APP_ID instead of using the
		// application's shared wxApi.
		wxApi = WXAPIFactory.createWXAPI(this, WxAuthClient.APP_ID);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// wxApi was set in onCreate, which runs before any onNewIntent.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 支付结果
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			// On code 0 the dialog stays up until its button finishes the activity.
			case 0:
				CustomDialog.showAlertDialog(this,
						this.getString(R.string.more_pay_pay_success_alert),
						this.getString(R.string.more_pay_pay_success_desc),
						this.getString(R.string.dialog_btn_sure),
						new PaySuccessCloseListener(this), null, null);
				break;
			case -1:
				CommonUtil.showToastRes(R.string.more_pay_start_wx_error);
				finish();
				break;
			case -3:
				CommonUtil.showToastRes(R.string.more_pay_start_wx_fail);
				finish();
				break;
			case -5:
				CommonUtil.showToastRes(R.string.more_pay_unsupported_wx);
				finish();
				break;
			// Every code not listed above, for example -2, gets the generic failure dialog.
			default:
				CustomDialog.showAlertDialog(this,
						this.getString(R.string.dialog_btn_alert),
						this.getString(R.string.more_pay_pay_fail),
						this.getString(R.string.dialog_btn_sure),
						new PayFailCloseListener(this), null, null);
				break;
			}

		}
	}
}
