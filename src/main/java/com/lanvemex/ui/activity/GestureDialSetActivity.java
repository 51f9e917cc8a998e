/*
 * Settings screen for gesture dialing: a checkbox turns the feature on or off in Prefs, and a grid
 * shows the contacts that have saved gestures and can switch into edit mode. onCreate sends event
 * 404 through UCore, and handleUIEvent takes the same event code with a list of ContactGesture.
 * That list goes to the adapter, the gesture library file under the storage directory is reloaded,
 * and the edit button is updated. Leaving by the title back button or the back key first leaves
 * edit mode if it is on. Otherwise it returns the checkbox state to the caller under
 * QuickDialActivity's result code.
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
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.data.model.ContactGesture;
import com.lanvemex.ui.adapter.GestureDialAdapter;
import com.lanvemex.ui.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GestureDialSetActivity extends TitleBaseActivity implements View.OnClickListener {
	private String TAG = "GestureDialSetActivity";
	// 快捷拨号是否显示手势拨号
	private CheckedTextView gestureCheckBox;
	// 显示手势数据的表列
	private GridView gestureGrid;

	private GestureDialAdapter gestureAdapter;

	/**
	 * Stays empty until a 404 event with data arrives; initViews and updateEditButton enable
	 * editing only when it has entries.
	 */
	private List<ContactGesture> contacts = new ArrayList<ContactGesture>();

	// 为true时点击右侧按钮进入编辑模式
	private boolean editMode = true;
	// 所有手势的实际保存目录
	private File gestureDir = null;
	// 管理手势的手势库
	private GestureLibrary gestureLibrary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same event code is handled in handleUIEvent, where its data is cast to the list of
		// contact gestures.
		UCore.getInstance().sendEvent(404, null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_gesture_dial;
	}

	@Override
	protected void initData() {
		// Worked out only once; the library in loadGestures is read from this file path.
		if (gestureDir == null) {
			String storageDir = CommonUtil.getStorageDir();
			gestureDir = new File(storageDir, "gesture");
		}

		titleText.setText(R.string.setting_speeddial_gesturedial);
		rightText.setText(R.string.lanvemex_edit);

		rightText.setVisibility(View.VISIBLE);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		gestureCheckBox = (CheckedTextView) findViewById(R.id.ctv_gesturedial_set);
		gestureCheckBox.setChecked(Prefs.isGestureDialEnabled());
		gestureCheckBox.setOnClickListener(this);

		gestureGrid = (GridView) findViewById(R.id.gv_gesturedial_cotacts);

		// 设置GridView的点击背景色为透明色
		gestureGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gestureAdapter = new GestureDialAdapter(this, 4);
		gestureGrid.setAdapter(gestureAdapter);

		// At first the edit button depends only on the stored setting, not on how many contacts
		// there are, until updateEditButton runs after the data arrives.
		if (Prefs.isGestureDialEnabled()) {
			gestureGrid.setVisibility(View.VISIBLE);
			rightText.setEnabled(true);
			rightText.setOnClickListener(this);
		} else {
			gestureGrid.setVisibility(View.INVISIBLE);
			rightText.setEnabled(false);
		}

	}

	private void initViews() {
		// Brings the views back in line after the checkbox changes. When it is on, the edit button
		// needs at least one contact. When it is off, the grid is hidden, the label goes back to
		// "edit" and the adapter and flag leave edit mode.
		if (gestureCheckBox.isChecked()) {
			gestureGrid.setVisibility(View.VISIBLE);
			if (contacts.size() > 0) {
				rightText.setEnabled(true);
				rightText.setOnClickListener(this);
			} else {
				rightText.setEnabled(false);
			}
		} else {
			gestureGrid.setVisibility(View.INVISIBLE);
			rightText.setEnabled(false);
			rightText.setText(R.string.lanvemex_edit);
			// 取消编辑模式
			gestureAdapter.setEditMode(false);
			editMode = true;
		}
	}

	/**
	 * The editMode flag is inverted: true means the next press enters edit mode. With edit=true, a
	 * first press enters edit mode (label "ok", flag false) and a second press leaves it (label
	 * "edit", flag true). edit=false always leaves. The grid is refreshed in both cases.
	 */
	private void setEditMode(boolean edit) {
		if (edit && editMode) {
			rightText.setText(R.string.setting_speed_dial_ok);
			gestureAdapter.setEditMode(true);
			editMode = false;
		} else {
			rightText.setText(R.string.lanvemex_edit);
			gestureAdapter.setEditMode(false);
			editMode = true;
		}
		gestureAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			saveAndExit();
			break;
		case R.id.tv_title_right:
			setEditMode(true);
			break;
		case R.id.ctv_gesturedial_set:
			// The CheckedTextView does not toggle itself on click, so it is flipped here, and the
			// new state is saved before initViews reads it.
			gestureCheckBox.setChecked(!gestureCheckBox.isChecked());
			Prefs.setGestureDialEnabled(gestureCheckBox.isChecked());
			initViews();
			break;
		}
	}

	private void saveAndExit() {
		// 如果当前列表处于编辑模式,则退出编辑模式
		if (gestureAdapter.isEditMode()) {
			setEditMode(false);
		} else {
			Intent intent = new Intent();
			// The caller gets the checkbox state under showGridViewKey together with
			// GESTURE_RESULT_CODE.
			intent.putExtra(QuickDialActivity.showGridViewKey, gestureCheckBox.isChecked());
			setResult(QuickDialActivity.GESTURE_RESULT_CODE, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the activity closes only through saveAndExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleUIEvent(Object sender, int eventType, Object data) {
		switch (eventType) {
		case 404:
			if (data != null) {
				// Unchecked cast: data must be a List<ContactGesture> for this event code.
				contacts = (List<ContactGesture>) data;
				gestureAdapter.setGestures(contacts);
				loadGestures();
				updateEditButton();
				// The tip shows once, the first time exactly one gesture contact is present and
				// the tip has not been marked as shown.
				if (contacts.size() == 1 && !Prefs.isGestureTipShown()) {
					CustomDialog.showGestureTip(this);
					Prefs.setGestureTipShown(true);
				}
			}
			break;
		}
	}

	/**
	 * 更新编辑按钮状态
	 */
	private void updateEditButton() {
		// No contacts: the edit button is disabled and edit mode is forced off, so the grid cannot
		// be left in edit mode.
		if (contacts.size() <= 0) {
			rightText.setEnabled(false);
			setEditMode(false);
		} else {
			if (Prefs.isGestureDialEnabled()) {
				rightText.setEnabled(true);
				rightText.setOnClickListener(this);
			} else {
				rightText.setEnabled(false);
			}
		}
	}

	private void loadGestures() {
		// The library object is made lazily once, but load() runs on every 404 event so that
		// gestures saved in the file since the last load are picked up.
		if (gestureLibrary == null) {
			gestureLibrary = GestureLibraries.fromFile(gestureDir);
		}
		gestureLibrary.load();
		gestureAdapter.setGestureLibrary(gestureLibrary);
	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);

	}
}
