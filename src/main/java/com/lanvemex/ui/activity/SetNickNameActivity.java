/*
 * Edits the user's nickname. The "nick_name" extra pre-fills the box with the cursor at the end,
 * and countText shows 8 minus its length. A text watcher helper is attached afterwards. Saving
 * rejects empty and over-long names with toasts. A valid name is stored through Prefs.setNickname
 * and returned under "nick_name" with result code 5. The left button refuses to leave while the
 * box is empty, but the Back key always leaves.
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
import android.widget.Toast;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SetNickNameActivity extends TitleBaseActivity  implements View.OnClickListener{
 
	EditText nickEdit;
	TextView countText;
	InputMethodManager inputMethodManager;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_nickname;
	}

	@Override
	protected void initData() {
		setTitleVisible(true);
		titleText.setText(R.string.nickname);
		leftButton.setVisibility(View.VISIBLE);
		
		// Done starts hidden; nothing in initData makes it visible.
		rightText.setVisibility(View.INVISIBLE);
		rightText.setText(R.string.done);
		rightText.setOnClickListener(this);
		
		nickEdit = (EditText)findViewById(R.id.et_nickname);
		countText = (TextView)findViewById(R.id.tv_num);
		
		// Pre-fill happens before the watcher is added, so it does not fire the watcher.
		initViews();
		bindListeners();
		focusInput();
	}
	private void focusInput(){
		nickEdit.setFocusable(true);
		nickEdit.setFocusableInTouchMode(true);
		nickEdit.requestFocus();
		final Timer timer = new Timer();
		final TimerTask focusTask = new SetNickNameFocusTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The finally block cancels the timer even if the focus task throws, so its thread
				// ends after the one run.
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
			String nickName = getIntent().getExtras().getString("nick_name");
			if(!TextUtils.isEmpty(nickName)){
				nickEdit.setText(nickName);
				if (nickEdit.getText() instanceof Spannable) {
					Spannable spanText = nickEdit.getText();
					Selection.setSelection(spanText, nickEdit
							.getText().toString().length());
				}
				// Example: "Tom" has length 3, so the counter shows 5. A pre-filled name longer
				// than 8 gives a negative count.
				countText.setText(8-nickName.length()+"");
			}
		}
	}
	
	public void bindListeners(){
		rightText.setOnClickListener(this);
		nickEdit.addTextChangedListener(new SetNickNameTextWatcher(this));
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
			// This check uses the untrimmed text, so a box holding only spaces still lets the
			// screen close.
			if(TextUtils.isEmpty(nickEdit.getText().toString())){
				CommonUtil.showToast(getString(R.string.sign_page_tips));
			}else {
				finish();
			}
			break;
		case R.id.tv_title_right:
			saveNickName();
			break;
		default:
			break;
		}
	}
	
	private void saveNickName(){
		String nickName = nickEdit.getText().toString().trim();
		// After trimming, "   " becomes "" and gets the empty-name toast.
		if(nickName == null || nickName.equals("")){
			CommonUtil.showToast(getString(R.string.nickname_null));
		}else {
			// Length is counted in chars after trimming. Example: "  Tom  " becomes "Tom" with
			// length 3 and is saved; a 9-char name shows the long warning and the screen stays
			// open.
			if(nickName.length() > 8){
				Toast.makeText(getApplicationContext(), getString(R.string.nickname_warnning),
						Toast.LENGTH_LONG).show();
			}else {
				Prefs.setNickname(nickName, false);
				Intent intent = new Intent();
				intent.putExtra("nick_name", nickName);
				setResult(5,intent);
				finish();
			}
		}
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
