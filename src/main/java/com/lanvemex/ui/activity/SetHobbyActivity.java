/*
 * Edits the user's hobby text. The "hobby" extra pre-fills the box with the cursor at the end, and
 * countText shows 30 minus its length. A text watcher helper is attached afterwards. The Done text
 * saves the trimmed text through Prefs.setHobby and returns it under "hobby" with result code 6. A
 * one-shot Timer runs a focus task after 300 ms.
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
import java.util.TimerTask;

public class SetHobbyActivity extends TitleBaseActivity  implements View.OnClickListener{
 
	EditText hobbyEdit;
	TextView countText;
	InputMethodManager inputMethodManager;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_hobby;
	}

	@Override
	protected void initData() {
		setTitleVisible(true);
		titleText.setText(R.string.personal_info_hobby);
		leftButton.setVisibility(View.VISIBLE);
		
		// Done starts hidden; nothing in initData makes it visible.
		rightText.setVisibility(View.INVISIBLE);
		rightText.setText(R.string.done);
		rightText.setOnClickListener(this);
		
		hobbyEdit = (EditText)findViewById(R.id.et_hobby);
		countText = (TextView)findViewById(R.id.tv_num);
		
		// Pre-fill happens before the watcher is added, so it does not fire the watcher.
		initViews();
		bindListeners();
		focusInput();
	}
	private void focusInput(){
		hobbyEdit.setFocusable(true);
		hobbyEdit.setFocusableInTouchMode(true);
		hobbyEdit.requestFocus();
		final Timer timer = new Timer();
		final TimerTask focusTask = new SetHobbyFocusTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The finally block cancels the timer even if the focus task throws, so the timer
				// thread always ends after this single run.
				try {
					focusTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 300);	
	}

	public void initViews(){
		if(getIntent() != null){
			// getExtras() must be non-null whenever an intent is present.
			String hobby = getIntent().getExtras().getString("hobby");
			if(!TextUtils.isEmpty(hobby)){
				hobbyEdit.setText(hobby);
				if (hobbyEdit.getText() instanceof Spannable) {
					Spannable spanText = hobbyEdit.getText();
					Selection.setSelection(spanText, hobbyEdit
							.getText().toString().length());
				} 
				// Example: "reading" has length 7, so the counter shows 23.
				countText.setText(30-hobby.length()+"");
			}
		}
	}
	
	public void bindListeners(){
		rightText.setOnClickListener(this);
		hobbyEdit.addTextChangedListener(new SetHobbyTextWatcher(this));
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
		case R.id.activity_sign_btn_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			saveHobby();
			break;
		default:
			break;
		}
	}
	
	private void saveHobby(){
		// An empty or all-space hobby is saved as an empty string.
		String hobby = hobbyEdit.getText().toString().trim();
		Prefs.setHobby(hobby); 
		Intent intent = new Intent();
		intent.putExtra("hobby", hobby);
		setResult(6,intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the screen without saving and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
