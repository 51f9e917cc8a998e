package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.DBManager;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.ui.adapter.NewContactAdapter;

/**
 * New friends: the friend requests received and sent, stored as CallStatus rows. A received
 * request (ringing) is agreed or ignored, a number not yet asked (idle) can be added, and a friend
 * (ended) can be called.
 */
public class NewFriendsActivity extends BaseActivity {
	NewContactAdapter friendsAdapter;
	TextView countView;
	private DBManager store;
	private View.OnClickListener clickListener = new FriendsClickListener(this);

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_new_friends;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.contact_new_friends);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.icon_add_contact);
		rightButton.setOnClickListener(clickListener);
		countView = (TextView) findViewById(R.id.tv_new_friends_count);
		ListView listView = (ListView) findViewById(R.id.lv_new_friends);
		friendsAdapter = new NewContactAdapter(this);
		friendsAdapter.setItemClickListener(clickListener);
		friendsAdapter.setChangeListener(new FriendsCountListener(this));
		listView.setAdapter(friendsAdapter);
		store = DBManager.getInstance();
		friendsAdapter.setItems(store.getNewContacts());
		// the requests are read now: both versions' new-friends dots go
		Prefs.setHaveNewXmppContact(false);
		Prefs.saveInt("000000001", 0);
		UCore.getInstance().notifyListeners(223, null);
		UCore.getInstance().postEvent(337, "000000001");
	}

	@Override
	public void initView() {
		UCore.getInstance().addListener(this);
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}

	/** 222: the stored requests changed. */
	@Override
	public void onUiMessage(Object sender, int msg, Object data) {
		if (msg == 222) {
			friendsAdapter.setItems(store.getNewContacts());
		}
	}

	/** Accepts the request (211) and files the row as a friend (410 stores the new state). */
	final void onFriendsAgree(CallStatus status) {
		UCore.getInstance().dispatchEvent(211, status.getPhoneNumber());
		status.setState(CallStatus.STATE_ENDED);
		UCore.getInstance().dispatchEvent(410, status);
		friendsAdapter.notifyDataSetChanged();
	}

	final void onFriendsIgnore(CallStatus status) {
		status.setState(CallStatus.STATE_FAILED);
		UCore.getInstance().dispatchEvent(410, status);
		friendsAdapter.notifyDataSetChanged();
	}

	final void onAdd(CallStatus status) {
		ContactHelper.sendAddRequest(status.getPhoneNumber(), "");
		CommonUtil.showToastRes(R.string.alert_add_request_had_send);
	}

	final void onCallback(CallStatus status) {
		CommonUtil.dialNumber(this, status.getPhoneNumber(),
				ContactManager.getInstance().findRosterContact(status.getPhoneNumber()));
	}
}
