/*
 * Lets the user pick a school by typing into a search box. The school name stored in Prefs
 * pre-fills the box, and every name from SchoolRepository is copied into allSchoolNames. A text
 * watcher built with this activity drives filterSchools, which rebuilds filteredNames by substring
 * match. Click, item-click, watcher and focus-task helpers are all constructed with this activity.
 * returnResult sends schoolName back under "school_content_return" with result code 4 and closes
 * the screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.entity.SchoolInfo;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.SchoolRepository;
import com.lanvemex.ui.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SchoolActivity extends TitleBaseActivity{
	ListView listView;
	TextView doneText;
	ImageView clearIcon;
	EditText searchEdit;
	SchoolAdapter adapter;
	String schoolName;
	InputMethodManager inputMethodManager;
	
	private ArrayList<String> allSchoolNames = new ArrayList<String>();
	private ArrayList<SchoolInfo> schoolList = new ArrayList<SchoolInfo>();
	/**
	 * Rebuilt in place by filterSchools with clear() and add(), so it stays the same list object
	 * and any holder of the reference sees the new contents.
	 */
	ArrayList<String> filteredNames = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_school;
	}

	private ImageView backIcon;
	@Override
	protected void initData() {
		setTitleVisible(false);
		searchEdit = (EditText) findViewById(R.id.activity_school_et);
		clearIcon = (ImageView) findViewById(R.id.activity_school_icon_clear);
		listView = (ListView) findViewById(R.id.activity_school_lv);
		backIcon = (ImageView) findViewById(R.id.activity_school_btn_title_left);
		doneText = (TextView) findViewById(R.id.activity_school_tv_done);
		// Must run before loadData, which reads schoolList to build allSchoolNames.
		schoolList = SchoolRepository.getInstance().getSchoolList();
		
		loadData();
		bindClickListeners();
		initViews();
	}

	/**
	 * Field initializers run at construction, before initData, so this listener already exists
	 * when bindClickListeners attaches it.
	 */
	View.OnClickListener clickListener = new SchoolClickListener(this);

	private void initViews(){
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		// java.util.Timer runs the task on its own background thread after 300 ms. The wrapper
		// cancels the timer after the single run so that thread ends.
		final Timer timer = new Timer();
		final TimerTask focusTask = new SchoolFocusTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				focusTask.run();
				timer.cancel();
			}
		}, 300);
	}
	
	final void hideKeyboard() {
		// peekDecorView can return null before the window has a decor view; in that case hiding
		// the keyboard is skipped.
		View v = getWindow().peekDecorView();
		if (null != v) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	private void bindClickListeners(){
		backIcon.setOnClickListener(clickListener);
		clearIcon.setOnClickListener(clickListener);
		doneText.setOnClickListener(clickListener);
	}
	
	private void loadData(){
		schoolName = Prefs.getSchool();
		// A blank stored name leaves the box empty and the clear icon untouched. A name of only
		// spaces is set, but the trimmed check below then hides the icon.
		if(!TextUtils.isEmpty(schoolName)){
			searchEdit.setText(schoolName);
			if (searchEdit.getText() instanceof Spannable) {
				// Places the cursor after the pre-filled text so typing appends to it.
				Spannable spanText = searchEdit.getText();
				Selection.setSelection(spanText, searchEdit
						.getText().toString().length());
			}
			if(!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
				clearIcon.setVisibility(View.VISIBLE);
			}else {
				clearIcon.setVisibility(View.INVISIBLE);
			}
		}
		// A null or empty repository list leaves allSchoolNames empty, so every later filter
		// yields no matches.
		if (schoolList != null && schoolList.size() > 0) {
			for (SchoolInfo info : schoolList) {
				allSchoolNames.add(info.getName());
			}
		}
		//界面刷新
		if (allSchoolNames != null) {
			// Added after setText above, so the pre-filled name does not fire the watcher.
			searchEdit.addTextChangedListener(new SchoolTextWatcher(this));
		}
	}

	/**
	 * Example: names ["North High", "South High", "Central"] and s = "High" leave filteredNames as
	 * the first two entries. Null or empty names are skipped, and matching is case-sensitive.
	 */
	void filterSchools(CharSequence s) {
		filteredNames.clear();
		if (allSchoolNames != null && allSchoolNames.size() > 0) {
			for (String schoolName : allSchoolNames) {
				if (!TextUtils.isEmpty(schoolName)) {
					if (schoolName.contains(s))// 模糊查询 包含
						filteredNames.add(schoolName);
				}
			}
		}
	}
	
	final void setItemClickListener(){
		// With no matches the method returns early, and any item listener set by an earlier call
		// stays in place.
		if(filteredNames == null || filteredNames.size() == 0){
			return;
		}
		listView.setOnItemClickListener(new SchoolItemClickListener(this));
	}
	
	final void returnResult(){
		// A missing name is returned as an empty string, so the extra is never null.
		if(schoolName == null){
			schoolName = "";
		}
		Intent intent = new Intent();
		intent.putExtra("school_content_return",schoolName);
		setResult(4,intent);
		finish();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
