/*
 * Shows a modal caution dialog saying the session was kicked, stamped with the current time, and
 * swallows the back, menu, search and home keys while it is open.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.CustomDialog;

import java.text.MessageFormat;

public class KickedAlertActivity extends BaseActivity{

	@Override
	protected int getContentLayoutId() {
		// Returns 0 because onCreate sets the layout itself.
		return 0;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onUiMessage(Object prop, int key, Object val) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kicked);
		KickedAlertCloseClickListener onSureClickListener = new KickedAlertCloseClickListener(this);
		String timeString = CommonUtil.formatDateTime(System.currentTimeMillis());
		// MessageFormat fills the string's placeholder with the formatted current time.
		String alertMsg = MessageFormat.format(getString(R.string.kicked_alert), timeString);
		CustomDialog.showAlertDialog(this, getString(R.string.dialog_title_caution)
				, alertMsg, getString(R.string.dialog_btn_sure), onSureClickListener, null, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The codes are KEYCODE_BACK (4), MENU (82), SEARCH (84) and HOME (3). Returning true
		// consumes them, and every other key goes to the superclass.
		switch (keyCode) {
		case 4:
			break;
		case 82:
		case 84:
			break;
		case 3:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
