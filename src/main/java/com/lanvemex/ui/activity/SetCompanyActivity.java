/*
 * Edits the user's company short name. The current name arrives in the "company" extra and is
 * placed in the box with the cursor at the end. countText shows 15 minus its length. A text
 * watcher helper is attached only after that pre-fill. The Done text saves the trimmed text
 * through Prefs.setCompany and returns it under "company" with result code 7. A Timer kept in a
 * field runs a focus task after 300 ms and is cancelled in onDestroy.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

import java.util.Timer;

/**
 * 设置公司简称
 */
public class SetCompanyActivity extends TitleBaseActivity  implements View.OnClickListener{
 
	EditText companyEdit;
	TextView countText;
	InputMethodManager inputMethodManager;
	/**
	 * Held in a field so onDestroy can cancel it, which drops the focus task if it has not run yet
	 * and ends the timer thread.
	 */
	Timer timer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_company;
	}

	@Override
	protected void initData() {
		setTitleVisible(true);
		titleText.setText(R.string.companyinfo);
		leftButton.setVisibility(View.VISIBLE);
		
		// Done starts hidden; nothing in initData makes it visible.
		rightText.setVisibility(View.INVISIBLE);
		rightText.setText(R.string.done);
		rightText.setOnClickListener(this);
		
		companyEdit = (EditText)findViewById(R.id.et_company);
		countText = (TextView)findViewById(R.id.tv_num);
		
		// initViews fills the box before bindListeners adds the watcher, so the pre-fill does not
		// fire the watcher.
		initViews();
		bindListeners();
		focusInput();
	}
	
	private void focusInput(){
		companyEdit.setFocusable(true);
		companyEdit.setFocusableInTouchMode(true);
		companyEdit.requestFocus();
		timer = new Timer();
		timer.schedule(new SetCompanyFocusTask(this), 300);	
	}

	public void initViews(){
		if(getIntent() != null){
			// getExtras() must be non-null whenever an intent is present.
			String companyName = getIntent().getExtras().getString("company");
			if(!TextUtils.isEmpty(companyName)){
				companyEdit.setText(companyName);
				if (companyEdit.getText() instanceof Spannable) {
					Spannable spanText = companyEdit.getText();
					Selection.setSelection(spanText, companyEdit
							.getText().toString().length());
				}
				// Example: "Acme" has length 4, so the counter shows 11. The count uses the
				// untrimmed extra.
				countText.setText(15-companyName.length()+"");
			}
		}
	}
	
	public void bindListeners(){
		// Repeats the click listener set in initData; setOnClickListener just replaces it with the
		// same one.
		rightText.setOnClickListener(this);
		companyEdit.addTextChangedListener(new SetCompanyTextWatcher(this));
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
		// A view carrying the sign page's left-button id closes the screen without saving.
		case R.id.activity_sign_btn_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			saveCompany();
			break;
		default:
			break;
		}
	}
	
	private void saveCompany(){
		// Trimmed text is saved as-is, so an all-space entry stores an empty string.
		String company = companyEdit.getText().toString().trim();
		Prefs.setCompany(company);
		Intent intent = new Intent();
		intent.putExtra("company", company);
		setResult(7,intent);
		finish();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving and reports the key as handled.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
