/*
 * Shows the blocked-number list kept by the ShareRecordManager singleton, and lets the user add
 * numbers, delete them and open the intercept records. initData wires the title button, the list
 * adapter and both intercept-record rows to this activity as click listener, then hands the
 * manager's items to the adapter. onClick dispatches by view id. The title button opens an add
 * dialog whose watcher and button listeners are separate classes. A delete button removes its
 * tagged entry from both the manager and the adapter. Either record row opens
 * FirewallRecordActivity.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.NumberMatcher;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.FirewallMemberAdapter;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;

/**
 * 黑名单页面
 *
 */
public class FirewallMemberActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screen listing blocked numbers. Both the middle and bottom intercept-record rows are kept,
	 * and updateInterceptRow decides which one shows.
	 */
	private ListView memberListView;
	FirewallMemberAdapter memberAdapter;
	ArrayList memberList;
	ShareRecordManager firewallManager;
	private View interceptLayoutMiddle;
	private View interceptLayoutBottom;
	private RelativeLayout recordLayoutMiddle;
	private RelativeLayout recordLayoutBottom;
	/**
	 * Built when the activity is constructed with a reference to it, and installed as the
	 * adapter's change listener in initData.
	 */
	private AdapterBoundListener adapterListener = new FirewallAdapterListener(this);

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_firewall_member_manager;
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
		titleText.setText(R.string.activity_blacklist);
		rightButton.setImageResource(R.drawable.icon_invite_friend);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.icon_invite_friend);
		// Every view lookup here needs the content layout inflated first, so initData must run
		// after setContentView.
		memberListView = (ListView) findViewById(R.id.lv_firewall_members);
		interceptLayoutBottom = findViewById(R.id.include_firewall_bottom_intercept);
		interceptLayoutMiddle = findViewById(R.id.include_firewall_middle_intercept);
		// Both included layouts contain a row with the same id, so each row is looked up inside
		// its own include; onClick then handles both under a single case.
		recordLayoutMiddle = (RelativeLayout) interceptLayoutMiddle
				.findViewById(R.id.rl_firewall_intercept_record);
		recordLayoutBottom = (RelativeLayout) interceptLayoutBottom
				.findViewById(R.id.rl_firewall_intercept_record);
		// The list shown is the manager's item list, so deletions below must go to the manager and
		// to the adapter alike to keep the two in step.
		firewallManager = ShareRecordManager.getInstance();
		memberList = firewallManager.getItems();
		Logger.logDebug("FirewallMemberActivity", 
				"firewallMembers size:" + memberList.size());
		memberAdapter = new FirewallMemberAdapter(FirewallMemberActivity.this);
		memberAdapter.setChangeListener(adapterListener);
		memberAdapter.setDeleteClickListener(FirewallMemberActivity.this);
		// This activity handles the delete buttons and both record rows, so onClick tells them
		// apart only by view id.
		recordLayoutMiddle.setOnClickListener(FirewallMemberActivity.this);
		recordLayoutBottom.setOnClickListener(FirewallMemberActivity.this);
		memberListView.setAdapter(memberAdapter);
		// Members are set after the adapter is attached to the ListView, so the first fill goes
		// straight to the visible list.
		memberAdapter.setMembers(memberList);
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
		case R.id.btn_title_right:
			showAddMemberDialog();
			break;
		// Delete buttons carry their NumberMatcher as the view tag; a button without a tag is
		// logged as null and otherwise ignored.
		case R.id.btn_firewall_delete:
			NumberMatcher item = (NumberMatcher) view.getTag();
			Logger.logDebug("FirewallMemberActivity", 
					"name:" + (item != null ? item.getLabel() : null));
			if (item != null) {
				// Removed from persistent storage first, then from the adapter, so the screen and
				// the stored list drop the same entry.
				firewallManager.removeItem(item);
				memberAdapter.removeMember(item);
			}
			break;
		case R.id.rl_firewall_intercept_record:
			startActivity(new Intent(FirewallMemberActivity.this,
					FirewallRecordActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the middle record row when the list plus title still fit on screen, and the bottom row
	 * otherwise. Nothing happens before initData has created the adapter.
	 */
	final void updateInterceptRow() {
		if (memberAdapter != null) {
			int count = memberAdapter.getCount();
			int screenHeight = CommonUtil.getScreenHeight();
			int titleHeight = (int) getResources().getDimension(
					R.dimen.activity_title_height);
			int itemHeight = (int) getResources().getDimension(
					R.dimen.lanvemex_listview_item_height);
			// One extra item height accounts for the intercept row itself. Example with 5 members,
			// 150 px items, 100 px title and a 1920 px screen: 150 × 6 = 900, and 900 + 100 = 1000
			// < 1920, so the middle row shows.
			itemHeight = itemHeight * (count + 1);
			Logger.logInfo("FirewallMemberActivity", 
					",screen:" + screenHeight + "title:" + titleHeight);
			// On a tie, where the screen height equals list plus title, the bottom row is chosen.
			if (screenHeight > itemHeight + titleHeight) {
				interceptLayoutMiddle.setVisibility(View.VISIBLE);
				interceptLayoutBottom.setVisibility(View.GONE);
			} else {
				interceptLayoutMiddle.setVisibility(View.GONE);
				interceptLayoutBottom.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showAddMemberDialog() {
		// Builds the add-member dialog from its layout and connects its two inputs and two buttons
		// to helper listeners that receive this activity.
		final CustomDialog dialog = new CustomDialog(
				FirewallMemberActivity.this, 
				R.layout.layout_dialog_add_firewall_member);
		View contentView = dialog.getContentView();
		final EditText inputName = (EditText) contentView
				.findViewById(R.id.et_add_firewall_dialog_name);
		final EditText inputNumber = (EditText) contentView
				.findViewById(R.id.et_add_firewall_dialog_number);
		Button buttonOk = (Button) contentView
				.findViewById(R.id.btn_add_firewall_dialog_ok);
		View buttonCancel = contentView
				.findViewById(R.id.btn_add_firewall_dialog_cancel);
		// The number field's watcher is given the OK button so it can act on that button as the
		// number text changes.
		inputNumber.addTextChangedListener(
				new AddFirewallNumberWatcher(FirewallMemberActivity.this, buttonOk));
		// The OK listener gets both inputs and the dialog, so it can read the name and number and
		// close the dialog itself.
		buttonOk.setOnClickListener(
				new AddFirewallNumberClickListener(FirewallMemberActivity.this, 
						inputName, inputNumber, dialog)
				);
		buttonCancel.setOnClickListener(
				new DismissDialogClickListener(FirewallMemberActivity.this, dialog));
		// Touching outside closes the dialog the same way the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
