/*
 * Keeps call preferences in step with Prefs. initData reads the stored values into the views,
 * onClick writes callback changes back and re-evaluates the callback section, and onStop saves the
 * three dial boxes. A tap on the safe call box does not toggle it. Instead the tap shows an expiry
 * dialog, runs the configured action through AdsActionHandler, or sends a server request through
 * ApiClient behind a loading dialog. The box is redrawn from Prefs by refreshSafeCall when
 * handleUIEvent receives 613 or 621. The default zone is picked in SetDefaultZoneActivity,
 * launched with request code 1.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.ui.view.CustomDialog;

/**
 * Call settings screen: dial and answer feedback, callback over Wi-Fi or 3G, default zone and the
 * safe call switch. Callback boxes are written to Prefs on every tap. The dial boxes are
 * written only in onStop.
 */
public class CallOutSettingActivity extends TitleBaseActivity implements View.OnClickListener {

	/**
	 * Filled in initDialBoxes; their checked states are what saveDialSettings writes in onStop.
	 */
	CheckedTextView dialVibrateBox;
	CheckedTextView dialSoundBox;
	CheckedTextView answerVibrateBox;
	CheckedTextView safeCallBox;

	/**
	 * Shown only while at least one of the two callback boxes is checked, as decided in initViews.
	 */
	private LinearLayout callbackLayout;
	private TextView defaultZoneText;
	private TextView resetView;

	private RelativeLayout defaultZoneLayout;

	private CheckedTextView callbackWifiBox;

	private CheckedTextView callback3gBox;

	/**
	 * Shows the formatted expiry date; left unchanged when the stored expiry time is 0 or less.
	 */
	private TextView safeCallExpireText;

	/**
	 * Row holding the safe call box; onCreate makes it visible only when Prefs reports the feature
	 * is supported, otherwise it keeps its layout visibility.
	 */
	private RelativeLayout safeCallLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// safeCallLayout is only assigned in initData, so this step needs initData to have run by
		// the time super.onCreate returns. Event 621 is one of the two codes that handleUIEvent
		// answers with refreshSafeCall.
		if (Prefs.isSafeCallSupported()) {
			safeCallLayout.setVisibility(View.VISIBLE);
			UCore.getInstance().sendEvent(621, null);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_call_out_setting;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.setting_call_setting);
		leftButton.setVisibility(View.VISIBLE);

		callbackLayout = (LinearLayout) findViewById(R.id.ll_on_callback);
		defaultZoneLayout = (RelativeLayout) findViewById(R.id.rl_default_zone);
		resetView = (TextView) findViewById(R.id.tv_reset);
		defaultZoneText = (TextView) findViewById(R.id.tv_default_zone);
		// Shows the stored zone; a later pick from SetDefaultZoneActivity updates only this text,
		// in onActivityResult.
		defaultZoneText.setText(Prefs.getDefaultZone());
		defaultZoneLayout.setOnClickListener(this);
		resetView.setOnClickListener(this);

		safeCallBox = (CheckedTextView) findViewById(R.id.ctv_safecall);
		safeCallLayout = (RelativeLayout) findViewById(R.id.rl_safe_call);
		safeCallBox.setChecked(Prefs.isSafeCallOpen());
		safeCallBox.setOnClickListener(this);
		safeCallExpireText = (TextView) findViewById(R.id.tv_safecall_expirationtime);

		if (Prefs.getSafeCallExpireTime() > 0) {
			safeCallExpireText.setText(CommonUtil
					.formatDate(Prefs.getSafeCallExpireTime(), "-") + "到期");
		}

		// The callback boxes must be found and checked before initViews, which reads their state
		// to set the section's visibility.
		initCallbackBoxes();
		initDialBoxes();
		
		
		initViews();
	}

	private void initViews() {
		// Hidden only when both modes are off; for example Wi-Fi on and 3G off keeps it visible.
		if (!callback3gBox.isChecked() && !callbackWifiBox.isChecked()) {
			callbackLayout.setVisibility(View.GONE);
		} else {
			callbackLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the safe call state from Prefs, called from handleUIEvent; like initData, it leaves
	 * the expiry text untouched when no positive expiry time is stored.
	 */
	void refreshSafeCall() {
		safeCallBox.setChecked(Prefs.isSafeCallOpen());
		
		if (Prefs.getSafeCallExpireTime() > 0) {
			safeCallExpireText.setText(CommonUtil
					.formatDate(Prefs.getSafeCallExpireTime(), "-") + "到期");
		}
	}

	/**
	 * Loads each dial box from its Prefs value and gives it its own listener object built with
	 * this activity.
	 */
	private void initDialBoxes() {
		dialVibrateBox = (CheckedTextView) findViewById(R.id.cb_setting_dial_vibrate);
		dialVibrateBox.setChecked(Prefs.isDialVibrate());
		dialVibrateBox.setOnClickListener(new DialVibrateClickListener(this));

		dialSoundBox = (CheckedTextView) findViewById(R.id.cb_setting_dial_sound);
		dialSoundBox.setChecked(Prefs.isDialSound());
		dialSoundBox.setOnClickListener(new DialSoundClickListener(this));
		
		answerVibrateBox = (CheckedTextView) findViewById(R.id.cb_setting_answer_vibrate);
		answerVibrateBox.setChecked(Prefs.isCallOkVibrate());
		answerVibrateBox.setOnClickListener(new AnswerVibrateClickListener(this));
	}

	private void initCallbackBoxes() {
		callbackWifiBox = (CheckedTextView) findViewById(R.id.ctv_callout_callback_wifi);
		callback3gBox = (CheckedTextView) findViewById(R.id.ctv_callout_callback_3g);

		callbackWifiBox.setOnClickListener(this);
		callback3gBox.setOnClickListener(this);

		// Loaded after the listeners are attached; setChecked does not fire click listeners, so
		// nothing is written back to Prefs here.
		callback3gBox.setChecked(Prefs.is3gCallback());
		callbackWifiBox.setChecked(Prefs.isWifiCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctv_callout_callback_wifi:

			// Toggle first, then store the new state as both the callback value and its flag, then
			// re-evaluate the section visibility.
			callbackWifiBox.setChecked(!callbackWifiBox.isChecked());
			Prefs.setWifiCallback(callbackWifiBox.isChecked());
			Prefs.setCallbackWifiFlag(callbackWifiBox.isChecked());

			initViews();

			break;
		case R.id.ctv_callout_callback_3g:

			callback3gBox.setChecked(!callback3gBox.isChecked());
			Prefs.set3gCallback((callback3gBox.isChecked()));
			Prefs.setCallback3gFlag(callback3gBox.isChecked());

			initViews();
			break;
		case R.id.tv_reset:

			// Reset forces both modes off and hides the section; only the two callback values are
			// written, and the Flag setters used by the tap cases are not called.
			callback3gBox.setChecked(false);
			callbackWifiBox.setChecked(false);

			Prefs.set3gCallback(callback3gBox.isChecked());
			Prefs.setWifiCallback(callbackWifiBox.isChecked());

			initViews();
			break;
		case R.id.rl_default_zone:
			String zone = Prefs.getDefaultZone();
			// The stored zone goes out as the default_zone extra; the answer returns to
			// onActivityResult under request code 1.
			Intent intent = new Intent(this, SetDefaultZoneActivity.class);
			intent.putExtra("default_zone", zone);
			startActivityForResult(intent, 1);
			break;
		case R.id.ctv_safecall:
			onSafeCallClick();
			break;
		default:
			break;
		}
	}

	private void onSafeCallClick() {
		// When CommonUtil.isExpired says the stored expiry has passed, the dialog appears only if
		// the feature is ordered, switched on and its expiry notice not yet given; every other
		// expired case runs the configured safe call action.
		if (CommonUtil.isExpired(Prefs.getSafeCallExpireTime())) {
			if (Prefs.isSafeCallOrdered() && Prefs.isSafeCallOpen() && !Prefs.isSafeCallExpireNoticed()) {

				CustomDialog.showConfirmDialog(
						CallOutSettingActivity.this,
						"",
						getString(R.string.dialog_safecall_expirated),
						getString(R.string.dialog_safecall_expirated_orded),
						new SafeCallConfirmListener(CallOutSettingActivity.this),
						getString(R.string.dialog_safecall_expirated_no),
						new SafeCallCancelListener(CallOutSettingActivity.this),
						false);

			} else {
				AdsActionHandler.handleAction(this, Prefs.getSafeCallAction(),
						false);
			}
		} else {

			if (Prefs.isSafeCallOrdered()) {

				// The box itself is not changed here: a checked box sends "0" and an unchecked one
				// "1", and the loading dialog is shown before the request goes out.
				String opennum = "1";

				if (safeCallBox.isChecked()) {
					opennum = "0";
				}

				showLoading("", true);

				ApiClient.setSafeCall(opennum,
						new SafeCallRequestCallback(this), "");
			} else {
				// Not ordered: the tap runs the configured safe call action instead of a request.
				AdsActionHandler.handleAction(this, Prefs.getSafeCallAction(),
						false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the zone request's answer (code 1) with result code 1 and data is handled, anything
		// else leaves the text as it was; a null or empty zone clears the text.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String zone = data.getExtras().getString("default_zone");
			if (!TextUtils.isEmpty(zone)) {
				defaultZoneText.setText(zone);
			} else {
				defaultZoneText.setText("");
			}
		}

	}

	/**
	 * Writes the three dial boxes as they stand; since onStop calls it, changes are kept every
	 * time the screen stops being visible, not only when it finishes.
	 */
	private void saveDialSettings() {
		Prefs.setDialVibrate(dialVibrateBox.isChecked());
		Prefs.setDialSound(dialSoundBox.isChecked());
		Prefs.setCallOkVibrate(answerVibrateBox.isChecked());
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveDialSettings();
	}

	@Override
	public void handleUIEvent(Object sender, int eventCode, Object data) {

		// Both codes lead to the same redraw from Prefs; other codes are ignored.
		switch (eventCode) {
		case 613:
		case 621:
			refreshSafeCall();
			break;

		default:
			break;
		}

	}

	@Override
	public void registerEvents() {
		// Registers with UCore; unregisterEvents removes the same listener.
		UCore.getInstance().registerListener(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregisterListener(this);
	}

	

}
