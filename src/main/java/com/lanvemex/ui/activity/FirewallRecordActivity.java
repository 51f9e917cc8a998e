/*
 * Lists the stored intercept records from ShareRecordManager and lets the user delete one record
 * or clear them all. Both actions go through a confirmation dialog whose confirm listener is a
 * separate class holding this activity. Clearing all can be started either from the title's right
 * text or from a single options-menu item with id 0. The right text only shows when there is at
 * least one record.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.CallTime;
import com.lanvemex.ui.adapter.FirewallRecordAdapter;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;

/**
 * 拦截记录
 *
 */
public class FirewallRecordActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private ListView recordListView;
	FirewallRecordAdapter recordAdapter;
	ArrayList recordList;
	ShareRecordManager firewallManager;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_firewall_intercept_record;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onUiMessage(Object msg, int action, Object extra) {
	}
	
	@Override
	protected void initData() {
		titleText.setText(R.string.firewall_interput_record);
		titleRightText.setText(R.string.firewall_interput_clear);
		titleRightText.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		recordListView = (ListView) findViewById(R.id.lv_firewall_intercept_record);
		recordAdapter = new FirewallRecordAdapter(this);
		recordListView.setAdapter(recordAdapter);
		firewallManager = ShareRecordManager.getInstance();
		// getAllRecords may return null; in that case the adapter is left with no records and the
		// clear action stays hidden.
		recordList = firewallManager.getAllRecords();
		if (recordList != null) {
			recordAdapter.setRecords(recordList);
		}
		// With an empty or null list the clear text is removed from layout (GONE), not just
		// hidden.
		titleRightText.setVisibility(recordList != null && recordList.size() > 0 ? View.VISIBLE : View.GONE);
		recordListView.setOnItemLongClickListener(FirewallRecordActivity.this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the title's right text is registered with this listener, so it is the only id
		// handled.
		case R.id.tv_title_right:
			confirmClearAll();
			break;
		default:
			break;
		}
	}
	
	private void confirmClearAll() {
		// The cancel button passes a null listener, so cancelling only closes the dialog.
		CustomDialog.showAlertDialog(
				FirewallRecordActivity.this, 
				getString(R.string.dialog_title_alert), 
				getString(R.string.alert_clear_allrecord), 
				getString(R.string.dialog_btn_sure), 
				new FirewallRecordClearClickListener(FirewallRecordActivity.this), 
				getString(R.string.dialog_btn_cancel), 
				null);
	}
	
	/**
	 * Item id 0 is the clear item that onPrepareOptionsMenu adds; every selection, even an unknown
	 * id, is reported handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			confirmClearAll();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time it is prepared, so exactly one clear item
		// exists however often the menu is opened.
		menu.clear();
		menu.add(0, 0, 0, R.string.menu_clear_record);
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Guards against an empty adapter or a position with no record; in either case no dialog
		// opens.
		if (recordAdapter.getCount() > 0 && recordAdapter.getRecord(position) != null) {
			final CallTime record = recordAdapter.getRecord(position);
			CustomDialog.showAlertDialog(
					FirewallRecordActivity.this, 
					getString(R.string.dialog_title_alert), 
					getString(R.string.alert_delete_record),
					getString(R.string.dialog_btn_sure), 
					new FirewallRecordDeleteClickListener(FirewallRecordActivity.this, record),
					getString(R.string.dialog_btn_cancel), 
					null);
		}
		// Returning true consumes the long press even when no dialog was shown.
		return true;
	}
}
