/*
 * Shows the speed-dial grid for a contact and lets the user switch it into an edit mode. onCreate
 * sends UCore event 414, and handleUIEvent takes the list that arrives under the same id, maps the
 * entries that have a phone number by their slot number and hands that map to OneKeyDialAdapter. A
 * result with code 10 from another screen carries a slot number and phone; these are sent on as
 * event 411 and may trigger a one-time guide dialog. The edit button is clickable only while the
 * last received list is non-empty.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.core.UCore;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.model.QuickDialEntry;
import com.lanvemex.ui.adapter.OneKeyDialAdapter;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneKeyDialSetActivity extends TitleBaseActivity implements View.OnClickListener {

	private GridView gridView;
	private OneKeyDialAdapter speedDialAdapter;
	private List<QuickDialEntry> speedDialItems;
	private Contact contact;
	private String logTag = "OneKeyDialSetActivity";
	/**
	 * True while not editing; setEditMode flips it so that the same title button toggles into and
	 * out of edit mode.
	 */
	private boolean canEdit = true;
	/**
	 * Read from the bUnum extra and passed to the adapter only when true.
	 */
	private boolean isUnumber;

	{
		speedDialItems = new ArrayList<QuickDialEntry>(11);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UCore.getInstance().sendEvent(414, null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_onekey_dial;
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras; getExtras() is dereferenced directly for both
		// contact and bUnum.
		contact = (Contact) getIntent().getExtras().getSerializable("contact");
		isUnumber = getIntent().getExtras().getBoolean("bUnum");
		leftButton.setVisibility(View.VISIBLE);

		rightText.setText(R.string.lanvemex_edit);
		rightText.setVisibility(View.VISIBLE);

		rightText.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		titleText.setText(R.string.setting_speeddial_onekeydial);

		gridView = (GridView) findViewById(R.id.gv_onkeydial_contacts);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		speedDialAdapter = new OneKeyDialAdapter(this, 3);

		if (contact != null) {
			speedDialAdapter.setContact(contact);
		}

		gridView.setAdapter(speedDialAdapter);

		if (isUnumber) {
			speedDialAdapter.setUnumber(isUnumber);
		}
	}

	/**
	 * Entering edit mode needs both ismodel and canEdit, so a second request while already editing
	 * falls into the else branch and leaves it: tap 1 shows the OK label, tap 2 restores the edit
	 * label.
	 */
	private void setEditMode(boolean ismodel) {
		if (ismodel && canEdit) {
			rightText.setText(R.string.setting_speed_dial_ok);
			speedDialAdapter.setEditMode(true);
			canEdit = false;
		} else {
			rightText.setText(R.string.lanvemex_edit);
			speedDialAdapter.setEditMode(false);
			canEdit = true;
		}
		speedDialAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// The left button first leaves edit mode and only closes the screen when not editing.
			if (speedDialAdapter.isEditMode()) {
				setEditMode(false);
			} else {
				finish();
			}
			break;
		case R.id.tv_title_right:
			setEditMode(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10 && data != null) {
			String phone = data.getStringExtra("quick_phone");
			// A missing slot number defaults to 1.
			int num = data.getIntExtra("quick_num", 1);
			QuickDialEntry entry = new QuickDialEntry(num, phone);
			// The size is read before the new entry is sent, so the guide check compares against
			// the list as it was before this addition.
			int oldSize = speedDialItems.size();
			UCore.getInstance().sendEvent(411, entry);
			AppUtils2.onSpeedDialAdded(this);
			// The guide appears only when no speed dials existed and it has never been shown; the
			// preference is set right away so it is shown once.
			if (oldSize <= 0 && !Prefs.isSpeedDialGuideShown()) {
				// 第一次设置快速拨号
				CustomDialog.showSpeedDialGuide(this);
				Prefs.setSpeedDialGuideShown(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While editing, any key, not only back, leaves edit mode and is consumed.
		if (speedDialAdapter.isEditMode()) {
			setEditMode(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUIEvent(Object sender, int eventId, Object data) {
		switch (eventId) {
		case 414:
			// 获取所有 的快速拨号数
			if (data != null) {
				HashMap<Integer, QuickDialEntry> map = new HashMap<Integer, QuickDialEntry>();
				// The full list, including entries without a phone, replaces speedDialItems, so
				// the size check in initViews counts those entries too.
				speedDialItems = (List<QuickDialEntry>) data;
				for (int i = 0; i < speedDialItems.size(); i++) {
					QuickDialEntry entry = speedDialItems.get(i);
					int cursor = entry.getNum();
					if (entry.getPhone() != null) {
						// Entries with a null phone are left out of the map; if two entries share
						// a slot number, the later one overwrites the earlier.
						map.put(cursor, entry);
					}
				}
				speedDialAdapter.setSpeedDials(map);
				initViews();
			}
			break;
		default:
			break;
		}
	}

	private void initViews() {
		// With an empty list the edit button is disabled and edit mode is forced off; otherwise
		// the button is re-enabled and its listener attached again.
		if (speedDialItems.size() <= 0) { // 没有快速拨号,编辑选项不可用
			rightText.setClickable(false);
			setEditMode(false);
		} else {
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
}
