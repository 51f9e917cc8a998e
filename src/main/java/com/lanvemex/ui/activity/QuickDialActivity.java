/*
 * Runs the quick-dial settings screen, which shows a one-key dial grid and a gesture dial grid,
 * each backed by its own adapter. onCreate sends events 404 and 414, and handleUIEvent handles the
 * same two actions: it stores the gesture list and the one-key list, builds a slot-number map and
 * loads the gesture library from a file. refreshEditButton then decides whether the right title
 * text, which toggles edit mode, may be tapped. The two setting rows open their own setup screens.
 * The gesture screen's reply can show or hide the gesture grid.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.data.model.ContactGesture;
import com.lanvemex.data.model.QuickDialEntry;
import com.lanvemex.ui.adapter.GestureDialAdapter;
import com.lanvemex.ui.adapter.OneKeyDialAdapter;
import com.lanvemex.ui.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快速拨号设置
 */
public class QuickDialActivity extends TitleBaseActivity implements View.OnClickListener {
	/**
	 * Extra key read from the gesture settings reply; its boolean value, defaulting to true, sets
	 * whether the gesture grid is visible.
	 */
	public static String showGridViewKey = "isShowGridView";
	/**
	 * onActivityResult compares requestCode against this to recognise the reply from
	 * GestureDialSetActivity.
	 */
	private static int GESTURE_REQUEST_CODE = 0;
	public static int GESTURE_RESULT_CODE = 0;
	private RelativeLayout oneKeyDialLayout, gestureDialLayout;
	private OneKeyDialAdapter oneKeyDialAdapter;
	private GridView gestureDialGrid, oneKeyDialGrid;
	private GestureDialAdapter gestureDialAdapter;
	/**
	 * Replaced as a whole by the list carried by event 414.
	 */
	private List<QuickDialEntry> quickDialEntries = new ArrayList<QuickDialEntry>(3);
	private List<ContactGesture> gestureDialEntries = new ArrayList<ContactGesture>(6);
	
	private boolean showGridView;
	/**
	 * Stays null until event 414 arrives, and is assigned together with a non-empty list.
	 * refreshEditButton reaches it only when quickDialEntries is non-empty, because the size test
	 * short-circuits first.
	 */
	private HashMap<Integer, QuickDialEntry> quickDialMap;
	/**
	 * Created lazily in initData as "gesture" under the storage directory; loadGestureLibrary
	 * reads from it.
	 */
	private File gestureFile = null;
	
	/**
	 * True means the next setEditMode(true) enters edit mode. It is set to false while editing, so
	 * tapping the right text a second time exits instead: tap 1 enters, tap 2 leaves.
	 */
	private boolean canEdit = true;
	/**
	 * Built once from gestureFile, then reloaded on every 404 event.
	 */
	private GestureLibrary mlibrary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Action codes 404 and 414 are the ones handleUIEvent handles to fill the gesture grid and
		// the one-key grid.
		UCore.getInstance().sendEvent(404, null);
		UCore.getInstance().sendEvent(414, null);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.speed_dial_fragment;
	}
	
	@Override
	protected void initData() {
		// The guard keeps an existing file object when initData runs again.
		if(gestureFile == null){
			String dir = CommonUtil.getStorageDir();
			gestureFile = new File(dir,"gesture");
		}
		
			leftButton.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.setting_speed_dial);
			// The right text starts as "edit", but it gets its click listener only in
			// refreshEditButton.
			rightText.setText(R.string.lanvemex_edit);
			leftButton.setOnClickListener(this);
		
		oneKeyDialLayout = (RelativeLayout)findViewById(R.id.rl_onekeydial_setting);
		gestureDialLayout = (RelativeLayout)findViewById(R.id.rl_gesturedial_setting);
		
		oneKeyDialGrid = (GridView) findViewById(R.id.gv_onekeydial);
		// A transparent selector suppresses the grid's default press highlight.
		oneKeyDialGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		oneKeyDialAdapter = new OneKeyDialAdapter(this,1);
		oneKeyDialGrid.setAdapter(oneKeyDialAdapter);
		
		gestureDialGrid = (GridView) findViewById(R.id.gv_gesturedial);
		gestureDialGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gestureDialAdapter = new GestureDialAdapter(this,2);
		gestureDialGrid.setAdapter(gestureDialAdapter);
		
		oneKeyDialLayout.setOnClickListener(this);
		gestureDialLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btn_title_left:
				// While either adapter is editing, the left button only leaves edit mode; the
				// screen closes only from normal mode.
				if(oneKeyDialAdapter.isEditMode() || gestureDialAdapter.isEditMode()){
					setEditMode(false);
				}else{
					finish();
				}
				break;
			case R.id.tv_title_right:
				// Because of canEdit, this acts as a toggle rather than always entering edit mode.
				setEditMode(true);
				break;
			case R.id.rl_onekeydial_setting:
				AppUtils2.onOneKeyDialSettingClick(this);
				intent.setClass(QuickDialActivity.this, OneKeyDialSetActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("contact", null);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_gesturedial_setting:
				AppUtils2.onGestureDialSettingClick(this);
				intent.setClass(QuickDialActivity.this, GestureDialSetActivity.class);
				// The reply is matched in onActivityResult through GESTURE_REQUEST_CODE.
				startActivityForResult(intent, GESTURE_REQUEST_CODE);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 10 carries a slot number and a phone; the number falls back to 1 when
		// the extra is absent. The new entry is passed on as event 411.
		if (resultCode == 10 && data != null) {
			String phone = data.getStringExtra("quick_phone");
			int num = data.getIntExtra("quick_num", 1);
			QuickDialEntry quickDialEntry = new QuickDialEntry(num,phone);
			// The size reflects the list from the last 414 event, so 0 means this is the first
			// one-key entry. That is the only case in which the one-time tip appears, and the pref
			// then stops it from showing again.
			int count =quickDialEntries.size();
			UCore.getInstance().sendEvent(411, quickDialEntry);
			if (count <= 0 && !Prefs.isOneKeyDialTipShown()) {
				CustomDialog.showOneKeyDialTip(QuickDialActivity.this);
				Prefs.setOneKeyDialTipShown(true);
			}
		}
		//GestureDialSetActivity的返回信息
		if(requestCode == GESTURE_REQUEST_CODE && resultCode == GESTURE_RESULT_CODE&&data != null){

			showGridView = data.getBooleanExtra(showGridViewKey, true);
			initViews();
			refreshEditButton();
		}
	}
	
	/**
	 * Two paths: exit edit mode when asked to, or when already editing; otherwise enter it. Both
	 * adapters always end up in the same mode.
	 */
	private void setEditMode(Boolean isOK) {
		if (!isOK || !canEdit) {
			//退出编辑状态
			rightText.setText(R.string.lanvemex_edit);
			gestureDialLayout.setClickable(true);
			oneKeyDialLayout.setClickable(true);
			gestureDialAdapter.setEditMode(false);
			oneKeyDialAdapter.setEditMode(false);
			canEdit = true;
		}else{
			//进入编辑状态
			rightText.setText(R.string.setting_speed_dial_ok);
			// The setting rows are made unclickable while editing so that taps do not open the
			// setup screens.
			gestureDialLayout.setClickable(false);
			oneKeyDialLayout.setClickable(false);
			gestureDialAdapter.setEditMode(true);
			oneKeyDialAdapter.setEditMode(true);
			canEdit = false;
		}
		// Both adapters are redrawn so their items show the new mode.
		oneKeyDialAdapter.notifyDataSetChanged();
		gestureDialAdapter.notifyDataSetChanged();
	}
	
	private void initViews() {
		// Hiding the grid forces the gesture adapter out of edit mode. Clickability of the edit
		// text in that case is left to refreshEditButton.
		if (showGridView ) {
			gestureDialGrid.setVisibility(View.VISIBLE);
			rightText.setClickable(true);
		}else{
			// INVISIBLE keeps the grid's layout space, unlike GONE.
			gestureDialGrid.setVisibility(View.INVISIBLE);
			gestureDialAdapter.setEditMode(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While editing, any key leaves edit mode and is consumed; otherwise default handling
		// applies, such as back closing the screen.
		if ( (oneKeyDialAdapter.isEditMode() ||gestureDialAdapter.isEditMode())) {
			setEditMode(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void handleUIEvent(Object sender, int action, Object data) {
		switch (action) {
		case 414:
			if (data != null) {
				//把获得的单键拨号信息放在adapter里
				quickDialEntries = (List<QuickDialEntry>) data;
				quickDialMap = new HashMap<Integer, QuickDialEntry>();
				for (int i = 0; i < quickDialEntries.size(); i++) {
					QuickDialEntry entry =quickDialEntries.get(i);
					int num = entry.getNum();
					String phone = entry.getPhone();
					// Entries with a null phone are left out, so map.get(n) is null for empty
					// slots. If two entries share a number, the later one wins.
					if (phone != null ) {
						quickDialMap.put(num, entry);
					}
				}
				oneKeyDialAdapter.setQuickDialMap(quickDialMap);
				
				refreshEditButton();
			}
			break;
		case 404:
			if(data != null){
				gestureDialEntries = (List<ContactGesture>)data;
				gestureDialAdapter.setGestures(gestureDialEntries);
				loadGestureLibrary();
				
				// Grid visibility is re-read from prefs on every 404 event, replacing any value
				// set by the gesture settings reply.
				showGridView = Prefs.isGestureDialEnabled();
				initViews();
				refreshEditButton();
				// The tip appears only when exactly one gesture exists and it has never been
				// shown. For example, a size of 1 with the flag false shows it once and sets the
				// flag.
				if (gestureDialEntries.size() == 1 && !Prefs.isGestureDialTipShown()) {
					//显示手势拨号添加提示
					CustomDialog.showGestureDialTip(QuickDialActivity.this);
					Prefs.setGestureDialTipShown(true);
				}
			}
			break;
		}
	}

	/**
	 * Only slots 1–3 count as one-key content; a list holding only slot 4 counts as empty. With no
	 * such slots and the grid hidden, or with the grid shown but no gestures, the edit text is
	 * disabled and edit mode is left. Otherwise it becomes clickable and gets this activity as its
	 * listener.
	 */
	private void refreshEditButton() {
		if (quickDialEntries.size() <= 0 || 
				(quickDialMap.get(1) == null && quickDialMap.get(2) == null &&quickDialMap.get(3) == null)) {
			if (!showGridView) {
				rightText.setClickable(false);
				setEditMode(false);//退出编辑状态
				return;
			}
		}
		if (
				(quickDialEntries.size() <= 0 || 
						(quickDialMap.get(1) == null && quickDialMap.get(2) == null &&quickDialMap.get(3) == null))
				&&   showGridView&& gestureDialEntries.size()<= 0) {
			rightText.setClickable(false);
			setEditMode(false);//退出编辑状态
			
		}else{
			rightText.setClickable(true);
			rightText.setOnClickListener(this);
		}
		
	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}

	private void loadGestureLibrary(){
		if (mlibrary == null) {
			// GestureLibraries.fromFile reads from gestureFile; load() is called on every
			// invocation so the adapter sees the latest saved gestures.
			mlibrary = GestureLibraries.fromFile(gestureFile);
		}
		mlibrary.load();
		gestureDialAdapter.setGestureLibrary(mlibrary);
	}
	
	
}
