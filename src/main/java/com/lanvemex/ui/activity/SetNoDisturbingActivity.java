/*
 * Settings screen for the do-not-disturb mode. The checkbox mirrors Prefs.isMuteMode(), and each
 * tap flips it, writes it back and shows or hides the begin and end time rows. Tapping a row opens
 * a 24-hour TimePickerDialog seeded from the stored time text. A listener built with this activity
 * and a begin/end flag handles the chosen time. Leaving by the title's left button or by Back goes
 * through initViews. initViews stores a description and returns it under "no_disturbing" with
 * result code 1.
 */
package com.lanvemex.ui.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

import java.util.Calendar;

public class SetNoDisturbingActivity extends TitleBaseActivity  implements View.OnClickListener{
	private CheckedTextView toggle;
	private TextView stateText;
	private RelativeLayout beginTimeLayout, endTimeLayout;
	/**
	 * Package-visible so the time listener can update the shown text after a pick.
	 */
	TextView beginTimeText, endTimeText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_no_disturbing_setting;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		titleText.setText(R.string.tv_no_disturbing);
		
		toggle = (CheckedTextView)findViewById(R.id.ctv_no_disturbing);
		toggle.setChecked(Prefs.isMuteMode());
		toggle.setOnClickListener(this);
		stateText = (TextView)findViewById(R.id.tv_no_disturbing_state);
		beginTimeLayout = (RelativeLayout)findViewById(R.id.rl_no_disturbing_begin_time);
		endTimeLayout = (RelativeLayout)findViewById(R.id.rl_no_disturbing_end_time);
		beginTimeText = (TextView)findViewById(R.id.tv_begin_time);
		endTimeText = (TextView)findViewById(R.id.tv_end_time);
		
		// Rows are INVISIBLE rather than GONE when mute is off, so the layout keeps their space.
		if(Prefs.isMuteMode()){
			stateText.setText(getString(R.string.no_disturbing_open_dec));
			beginTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
		}else{
			stateText.setText(getString(R.string.no_disturbing_close_dec));
			beginTimeLayout.setVisibility(View.INVISIBLE);
			endTimeLayout.setVisibility(View.INVISIBLE);
		}
		
		beginTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		
		String beginTime = Prefs.getMuteBeginTimeText();
		String endTime   = Prefs.getMuteEndTimeText();
		beginTimeText.setText(beginTime);
		endTimeText.setText(endTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctv_no_disturbing:
			// The preference is written immediately, so the mode changes even if the screen is
			// later left without a result being read.
			toggle.setChecked(!toggle.isChecked());
			Prefs.setMuteMode(toggle.isChecked());
			if(toggle.isChecked()){
				stateText.setText(getString(R.string.no_disturbing_open_dec));
				beginTimeLayout.setVisibility(View.VISIBLE);
				endTimeLayout.setVisibility(View.VISIBLE);
			}else{
				stateText.setText(getString(R.string.no_disturbing_close_dec));
				beginTimeLayout.setVisibility(View.INVISIBLE);
				endTimeLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_no_disturbing_begin_time:
			showTimePicker(true);
			break;
		case R.id.rl_no_disturbing_end_time:
			showTimePicker(false);
			break;
		case R.id.btn_title_left:
			initViews();
			break;
		default:
			break;
		}
	}

	private void showTimePicker(final boolean isBegin){
		// Starts from the current time; parseTime overrides hour and minute only when the stored
		// text parses.
		Calendar cal = Calendar.getInstance();
		if(isBegin){
			parseTime(Prefs.getMuteBeginTimeText(),cal);
		}else{
			parseTime(Prefs.getMuteEndTimeText(), cal);
		}
		TimePickerDialog dialog = new TimePickerDialog(this, new SetNoDisturbingTimeListener(this, isBegin),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),true);
		// Not cancelable, so the dialog closes only through its own buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Expects "HH:mm" text. Example: "22:30" sets hour 22 and minute 30. "7" throws on times[1]
	 * before either set runs, so cal keeps the current time. Parse errors are caught and only
	 * printed.
	 */
	private void parseTime(String time,Calendar cal){
		try {
			if(!TextUtils.isEmpty(time)){
				String[] times = time.split(":");
				int hourOfDay = Integer.valueOf(times[0]);
				int minute = Integer.valueOf(times[1]);
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		String value = null;
		// Example: begin "22:00" and end "07:00" give "22:00至07:00之间免打扰". When the mode is off,
		// value stays null and null is stored and returned.
		if(toggle.isChecked()){
			value = Prefs.getMuteBeginTimeText()+"至"+Prefs.getMuteEndTimeText()+"之间免打扰";
		}
		Intent intent = new Intent();
		Prefs.setNoDisturbingDescription(value);
		intent.putExtra("no_disturbing", value);
		setResult(1,intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back returns the description like the left button and reports the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			initViews();
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void handleUIEvent(Object sender, int actionId, Object param) {
	}
	
	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}

}
