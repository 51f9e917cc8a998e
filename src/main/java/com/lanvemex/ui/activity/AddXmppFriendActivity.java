/*
 * Form for sending an add-friend request for a lanvemex number, with an optional note typed in
 * contactInput. start() can pass a number, which prefills and hides the number field. On Add, the
 * number is checked in order: the rejected suffix, the required prefix, an existing contact (whose
 * info page opens), the user's own number, and the network. Only then is the request sent and the
 * screen closed.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.CommonUtil;

/**
 * 添加好友页面
 */
public class AddXmppFriendActivity extends TitleBaseActivity implements View.OnClickListener {
	private EditText unumInput;
	EditText contactInput;
	Button addButton;
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields are used right after super.onCreate, so the views must already be found by then.
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			number = getIntent().getStringExtra("number");
		}
		if (!TextUtils.isEmpty(number)) {
			// A supplied number is written into the hidden field, so onClick still reads it from
			// unumInput.
			unumInput.setText(number);
			unumInput.setVisibility(View.GONE);
			contactInput.requestFocus();
		} else {
			unumInput.requestFocus();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_add_xmppfriends;
	}

	@Override
	protected void initData() {

		unumInput = (EditText) findViewById(R.id.et_add_friend_unum);
		unumInput.addTextChangedListener(unumWatcher);

		contactInput = (EditText) findViewById(R.id.et_add_contact);
		contactInput.setOnFocusChangeListener(focusListener);

		addButton = (Button) findViewById(R.id.btn_add_fre);
		addButton.setOnClickListener(this);

		titleText.setText(getString(R.string.activity_contact_add_freinds));
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_fre:

			String unum = unumInput.getText().toString().trim();
			// Checked before the prefix test, so a number ending with this suffix gets its own
			// warning even if its prefix is valid.
			if (unum.endsWith("95013790000")) {
				CommonUtil.showToastRes(R.string.alert_valid_lanvemex_number_warning);
				return;
			}

			// Empty input, or input without the "95013" prefix, shows the invalid-number toast.
			if (!TextUtils.isEmpty(unum) && unum.startsWith("95013")) {

				// A number already known as a contact opens its info page instead of sending a
				// request.
				if (ContactManager.getInstance().findAnyContact(unum) != null) {

					Contact contact = ContactManager.getInstance().findAnyContact(unum);
					if (contact != null) {
						ContactInfoActivity.open(this, contact);
					}
					return;
				}

				if (unum.equals(Prefs.getNumber())) {
					CommonUtil.showToastRes(R.string.alert_cannot_add_myself);
					return;
				}

				// NET
				if (!Settings2.isNetworkAvailable()) {
					CommonUtil.showToastRes(R.string.network_error);
					return;
				}
				// The note is trimmed and may be empty.
				ContactHelper.sendAddRequest(unum, contactInput.getText().toString().trim());
				finish();
			} else {
				CommonUtil.showToastRes(R.string.alert_valid_lanvemex_number);
			}

			break;

		default:
			break;
		}

	}

	TextWatcher unumWatcher = new InputTextWatcher(this);

	View.OnFocusChangeListener focusListener = new FocusChangeListener(this);

	@Override
	public void handleUIEvent(Object source, int eventCode, Object data) {

	}

	@Override
	public void registerEvents() {

	}

	@Override
	public void unregisterEvents() {

	}

	public static void start(Context context, String number) {
		// A null context is ignored and nothing starts.
		if (context != null) {
			Intent localIntent = new Intent(context, AddXmppFriendActivity.class);
			localIntent.putExtra("number", number);
			context.startActivity(localIntent);
		}
	}

}
