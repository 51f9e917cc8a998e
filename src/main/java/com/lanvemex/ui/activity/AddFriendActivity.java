/*
 * Offers two ways to add friends, each row opening its own screen: AddXmppFriendActivity or
 * AddLocalFriendsActivity.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvemex.R;

public class AddFriendActivity extends TitleBaseActivity implements View.OnClickListener{
	private RelativeLayout addFriendLayout;
	private RelativeLayout addLocalFriendLayout;
	/**
	 * Only delegates to the base class; the views are set up in initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_localfriends;
	}

	@Override
	protected void initData() {
		// Title text and back button come from the inherited title bar.
		titleText.setText(getString(R.string.activity_contact_add_freinds));
		leftButton.setVisibility(View.VISIBLE);
		addFriendLayout = (RelativeLayout) findViewById(R.id.rl_add_fre);
		addLocalFriendLayout = (RelativeLayout) findViewById(R.id.rl_add_localfre);
		// Both rows share this activity's onClick, which switches on the clicked view's id.
		addFriendLayout.setOnClickListener(this);
		addLocalFriendLayout.setOnClickListener(this);
		
	}

	@Override
	public void handleUIEvent(Object sender, int event, Object data) {
		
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
		case R.id.rl_add_fre:
			startActivity(new Intent(AddFriendActivity.this,AddXmppFriendActivity.class));
			break;

		case R.id.rl_add_localfre:
			startActivity(new Intent(AddFriendActivity.this,AddLocalFriendsActivity.class));
			break;
		}
		
	}

}
