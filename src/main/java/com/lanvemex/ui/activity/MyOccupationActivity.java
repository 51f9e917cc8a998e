/*
 * Shows a list of occupations requested from the server and lets the user choose one through an
 * item click listener plus back and done buttons. The fields occupationId and occupationContent
 * hold the values that finishWithResult reads. finishWithResult returns the text to the caller
 * with result code 2 and posts the id to the server.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.net.RequestManager;
import com.lanvemex.ui.adapter.OccupationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOccupationActivity extends BaseActivity {

	private ImageView titleLeftButton;

	List occupations;
	OccupationAdapter occupationAdapter;
	ListView listView;
	private TextView doneButton;
	/**
	 * Stays 0 unless set elsewhere, and submitOccupation skips ids of 0 or less, so nothing is
	 * sent by default.
	 */
	int occupationId;
	String occupationContent;

	public MyOccupationActivity() {
		occupations = new ArrayList();
	}

	// Sends the chosen occupation id to the server; ids of 0 or less are not sent
	private void submitOccupation(int i) {
		if (i > 0) {
			Map map = new HashMap();
			map.put("occupation", String.valueOf(i));
			RequestManager.updateUserInfo(map, new OccupationSubmitCallback(this), null);
		}
	}

	final void finishWithResult() {
		Intent intent = new Intent();
		// Replacing null with an empty string means the caller always receives a non-null extra.
		if (occupationContent == null) {
			occupationContent = "";
		}
		intent.putExtra("occupation_sontent", occupationContent);
		// The result must be set before finish() below, or the caller would not receive it.
		setResult(2, intent);
		submitOccupation(occupationId);
		finish();
	}

	private void loadOccupations() {
		RequestManager.requestOccupationList(new OccupationListCallback(this));
	}

	private void bindItemClickListener() {
		listView.setOnItemClickListener(new OccupationItemClickListener(this));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_occupation;
	}

	@Override
	protected void initViews() {
		setTitleBarEnabled(false);
		listView = (ListView) findViewById(R.id.activity_myoccupation_lv);
		titleLeftButton = (ImageView) findViewById(R.id.activity_myoccupation_btn_title_left);
		doneButton = (TextView) findViewById(R.id.activity_occupation_tv_done);
		// The done button starts invisible, yet its click listener is still attached in this
		// method.
		doneButton.setVisibility(android.view.View.INVISIBLE);
		bindItemClickListener();
		loadOccupations();
		titleLeftButton.setOnClickListener(new OccupationBackClickListener(this));
		doneButton.setOnClickListener(new OccupationDoneClickListener(this));
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag;
		// Key code 4 is Android's back key. Back finishes without setting a result or submitting,
		// unlike finishWithResult.
		if (i == 4) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(i, keyevent);
		}
		return flag;
	}

	@Override
	public void refreshViews() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onCallback(Object t, int type, Object obj) {
	}

}
