/*
 * Settings screen for message alerts, with a master switch and separate sound and vibrate switches
 * whose values persist through Prefs.setMsgSound and Prefs.setVibrateEnabled. The master switch is
 * derived on load: it is checked, with the sound and vibrate rows visible, when either stored
 * value is on, and unchecked with both rows hidden when both are off. Each switch click flips the
 * clicked box by hand and then writes both stored values so they stay consistent with the three
 * boxes. The do-not-disturb row opens SetNoDisturbingActivity with the current text and shows what
 * it returns, or the unset label when that is empty.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

/**
 * 新消息提醒界面
 */
public class NewMsgNoticeActivity extends TitleBaseActivity implements View.OnClickListener {

	private CheckedTextView noticeCheck, soundCheck, vibrateCheck;
	private RelativeLayout noDisturbLayout, soundLayout, vibrateLayout;
	private TextView noDisturbText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_msg_notice;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.new_msg_notice_title);

		noticeCheck = (CheckedTextView) this.findViewById(R.id.cb_new_msg_notice);
		noticeCheck.setOnClickListener(this);
		soundCheck = (CheckedTextView) this.findViewById(R.id.cb_new_msg_notice_sound);
		soundCheck.setChecked(Prefs.isMsgSound());
		soundCheck.setOnClickListener(this);
		vibrateCheck = (CheckedTextView) this.findViewById(R.id.cb_new_msg_notice_vibrate);
		vibrateCheck.setChecked(Prefs.isVibrateEnabled());
		vibrateCheck.setOnClickListener(this);

		noDisturbLayout = (RelativeLayout) this.findViewById(R.id.rl_no_disturbing);
		noDisturbText = (TextView) this.findViewById(R.id.tv_nodisturbing_dec);
		String noDisturbing = Prefs.getNoDisturbingText();
		if (!TextUtils.isEmpty(noDisturbing)) {
			noDisturbText.setTextColor(getResources().getColor(R.color.lanvemex_blue));
			noDisturbText.setText(noDisturbing);
		} else {
			noDisturbText.setTextColor(getResources().getColor(R.color.textview_dec_color));
			noDisturbText.setText(getString(R.string.new_msg_notice_unset));
		}
		noDisturbLayout.setOnClickListener(this);
		soundLayout = (RelativeLayout) this.findViewById(R.id.rl_new_msg_notice_sound);
		vibrateLayout = (RelativeLayout) this.findViewById(R.id.rl_new_msg_notice_vibrate);
		if (!Prefs.isMsgSound() && !Prefs.isVibrateEnabled()) {
			noticeCheck.setChecked(false);
			soundLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		} else {
			noticeCheck.setChecked(true);
			soundLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void handleUIEvent(Object sender, int type, Object data) {
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cb_new_msg_notice: // 消息提醒
			// The state is flipped by hand here. Turning the master on forces both sound and
			// vibrate on, and turning it off clears both and hides their rows.
			noticeCheck.setChecked(!noticeCheck.isChecked());
			if (noticeCheck.isChecked()) {
				soundLayout.setVisibility(View.VISIBLE);
				vibrateLayout.setVisibility(View.VISIBLE);
				soundCheck.setChecked(true);
				vibrateCheck.setChecked(true);
				Prefs.setVibrateEnabled(true);
				Prefs.setMsgSound(true);
			} else {
				soundCheck.setChecked(false);
				vibrateCheck.setChecked(false);
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
				Prefs.setVibrateEnabled(false);
				Prefs.setMsgSound(false);
			}
			break;
		case R.id.cb_new_msg_notice_sound:
			soundCheck.setChecked(!soundCheck.isChecked());
			// There are three outcomes after sound is flipped: both on checks the master, both off
			// unchecks it and hides both rows, and a mix stores each value as is, leaving the
			// master checked. E.g. with both on, tapping sound gives sound off and vibrate on, so
			// the mixed branch saves sound false and vibrate true.
			if (vibrateCheck.isChecked() && soundCheck.isChecked()) {
				noticeCheck.setChecked(true);
				Prefs.setVibrateEnabled(true);
				Prefs.setMsgSound(true);
			} else if (!vibrateCheck.isChecked() && !soundCheck.isChecked()) {
				noticeCheck.setChecked(false);
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
				Prefs.setVibrateEnabled(false);
				Prefs.setMsgSound(false);
			} else {
				Prefs.setMsgSound(soundCheck.isChecked());
				Prefs.setVibrateEnabled(vibrateCheck.isChecked());
			}
			break;
		case R.id.cb_new_msg_notice_vibrate:
			// Mirrors the sound case with the two switches swapped.
			vibrateCheck.setChecked(!vibrateCheck.isChecked());
			if (vibrateCheck.isChecked() && soundCheck.isChecked()) {
				noticeCheck.setChecked(true);
				Prefs.setVibrateEnabled(true);
				Prefs.setMsgSound(true);
			} else if (!vibrateCheck.isChecked() && !soundCheck.isChecked()) {
				noticeCheck.setChecked(false);
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
				Prefs.setVibrateEnabled(false);
				Prefs.setMsgSound(false);
			} else {
				Prefs.setMsgSound(soundCheck.isChecked());
				Prefs.setVibrateEnabled(vibrateCheck.isChecked());
			}
			break;
		case R.id.rl_no_disturbing:
			String no_disturbing = Prefs.getNoDisturbingText();
			intent = new Intent(this, SetNoDisturbingActivity.class);
			intent.putExtra("no_disturbing", no_disturbing);
			// Request code 1 ties the reply to onActivityResult below.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 and non-null data is handled, and the returned
		// intent is assumed to carry extras. An empty "no_disturbing" value switches the row back
		// to the unset label in the description color.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String note = data.getExtras().getString("no_disturbing");// 得到新Activity关闭后返回的数据
			if (!TextUtils.isEmpty(note)) {
				noDisturbText.setTextColor(getResources().getColor(R.color.lanvemex_blue));
				noDisturbText.setText(note);
			} else {
				noDisturbText.setTextColor(getResources().getColor(R.color.textview_dec_color));
				noDisturbText.setText(getString(R.string.new_msg_notice_unset));
			}
		}
	}
}
