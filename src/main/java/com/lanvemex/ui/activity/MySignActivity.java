/*
 * Edits the user's signature, limited to 120 characters. initViews loads the "sign_content" extra,
 * places the cursor at its end and shows how many characters remain, and a SignTextWatcher is
 * attached to the field. saveSign trims the text and rejects empty or over-long input with a
 * message. Otherwise it stores the text with Prefs.setMood and returns it under "mysignactivity"
 * with result code 1.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;

/**
 * 我的签名界面
 */
public class MySignActivity extends TitleBaseActivity implements View.OnClickListener {

	private ImageView titleLeftBtn;
	EditText signEdit;
	TextView wordsNumText, doneText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mysign;
	}

	@Override
	protected void initData() {
		this.setTitleVisible(false);
		signEdit = (EditText) this.findViewById(R.id.activity_sign_edittext);
		titleLeftBtn = (ImageView) this.findViewById(R.id.activity_sign_btn_title_left);
		wordsNumText = (TextView) this.findViewById(R.id.activity_sign_words_num_tv);
		doneText = (TextView) this.findViewById(R.id.activity_sign_tv_done);
		doneText.setVisibility(View.INVISIBLE);
		initViews();
		bindListeners();
	}

	/**
	 *  init view的数据
	 */
	public void initViews() {
		if (getIntent() != null) {
			// Assumes the launching intent carries extras; getExtras() returns null otherwise, and
			// getString would then throw.
			String signContent = getIntent().getExtras().getString("sign_content");
			if ( ! TextUtils.isEmpty(signContent)) {
				signEdit.setText(signContent);
				// Moving the selection to the text length puts the cursor after the loaded
				// signature.
				if (signEdit.getText() instanceof Spannable) {
					Spannable spanText = signEdit.getText();
					Selection.setSelection(spanText, signEdit.getText().toString().length());
				}
				// The remaining count is 120 minus the untrimmed length, e.g. 30 characters show
				// "90".
				wordsNumText.setText(120 - signContent.length() + "");
			}
		}
	}

	/**
	 *  添加监听
	 */
	public void bindListeners() {
		titleLeftBtn.setOnClickListener(this);
		doneText.setOnClickListener(this);
		signEdit.addTextChangedListener(new SignTextWatcher(this)); 
	}

	@Override
	public void handleUIEvent(Object sender, int type, Object data) {
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
		titleLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_sign_btn_title_left:// 退出
			finish();
			break;
		case R.id.activity_sign_tv_done: // setting the result after finish the edit
			saveSign();
			break;
		default:
			break;
		}
	}

	private void saveSign() {
		String sign = signEdit.getText().toString().trim();
		if (sign != null && !sign.equals("")) {
			// Length is checked after trimming, so surrounding spaces do not count toward the 120
			// limit.
			if (sign.length() > 120) {
				Toast.makeText(getApplicationContext(), getString(R.string.sign_warnning), Toast.LENGTH_LONG).show();
			} else {
				Prefs.setMood(sign, false);
				Intent intent = new Intent();
				intent.putExtra("mysignactivity", sign);
				// Result code 1, not RESULT_OK, so the caller must test for 1.
				setResult(1, intent);
				this.finish();
			}
		} else {
			CommonUtil.showToast(getString(R.string.sign_page_tips));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes without saving or setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
