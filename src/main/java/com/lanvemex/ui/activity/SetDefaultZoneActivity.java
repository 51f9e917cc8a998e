/*
 * Edits the default zone and returns it to the caller. The "default_zone" extra seeds both the
 * zone field and the text box, and the cursor is placed at the end. A text watcher, a focus
 * listener and a delayed focus task are helpers built with this activity. The confirm text saves
 * the zone field through Prefs.setDefaultZone and returns it under "default_zone" with result code
 * 1.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

import java.util.Timer;

public class SetDefaultZoneActivity extends TitleBaseActivity  implements View.OnClickListener{
 
	EditText zoneEdit;
	InputMethodManager inputMethodManager;
	ImageView clearIcon; 
	private Timer timer;
	/**
	 * The value that saveZone stores and returns. It is seeded in initViews only when the extra is
	 * non-empty, and stays null otherwise.
	 */
	String zone;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_defaultzone;
	}

	@Override
	protected void initData() {
		setTitleVisible(true);
		titleText.setText(R.string.default_zone);
		leftButton.setVisibility(View.VISIBLE);
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.dialog_btn_sure);
		rightText.setOnClickListener(this);
		
		zoneEdit = (EditText)findViewById(R.id.et_default_zone);
		// The watcher and focus-listener fields are declared lower down but initialised at
		// construction, so they are non-null here.
		zoneEdit.addTextChangedListener(textWatcher);
		zoneEdit.setOnFocusChangeListener(focusListener);

		clearIcon = (ImageView)findViewById(R.id.img_defaultzone_backspace);
		clearIcon.setOnClickListener(this);
		
		initViews();
		focusInput();
	}
	
	private TextWatcher textWatcher = new SetDefaultZoneTextWatcher(this);
	
	View.OnFocusChangeListener focusListener = new SetDefaultZoneFocusListener(this);
	
	private void focusInput(){
		zoneEdit.setFocusable(true);
		zoneEdit.setFocusableInTouchMode(true);
		zoneEdit.requestFocus();
		// Kept in a field so onDestroy can cancel it and drop the task if it has not run yet.
		timer = new Timer();
		timer.schedule(new SetDefaultZoneFocusTask(this), 300);	
	}

	public void initViews(){
		if(getIntent() != null){
			// getExtras() must be non-null whenever an intent is present.
			String userName = getIntent().getExtras().getString("default_zone");
			if(!TextUtils.isEmpty(userName)){
				zone = userName;
				zoneEdit.setText(userName);
				if (zoneEdit.getText() instanceof Spannable) {
					Spannable spanText = zoneEdit.getText();
					Selection.setSelection(spanText, zoneEdit.getText().toString().length());
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_defaultzone_backspace:
			// Only the box is cleared here; the zone field is not touched by this method.
			zoneEdit.setText("");
			break;
		case R.id.tv_title_right:
			saveZone();
			break;
		default:
			break;
		}
	}
	
	private void saveZone(){
		// Uses the zone field rather than reading the box. If nothing set the field, null is saved
		// and returned.
		Prefs.setDefaultZone(zone); 
		Intent intent = new Intent();
		intent.putExtra("default_zone", zone);
		setResult(1,intent);
		finish();
	}

}
