/*
 * Shows the user's invite code with copy and share actions. onCreate requests the activity tip
 * (tag 0), and initData either shows the code cached in Prefs or fetches it (tag 10) with copying
 * disabled. The left and right menus set shareType to 2 or 3 and open a dropdown of six share
 * targets. shareInviteCode stores the type and channel before its request (tag 13), and
 * shareContent later dispatches on the stored channel. All three requests report to the single
 * inviteCallback.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.SharePlatform;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.sns.QqManager;
import com.lanvemex.ui.adapter.ShareListAdapter;
import com.lanvemex.ui.view.DropdownPopup;
import com.lanvemex.ui.view.ExitDialogItem;
import com.lanvemex.wxapi.WxShareHelper;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

	TextView activityDesc;
	private LinearLayout leftMenu;
	private LinearLayout rightMenu;
	/**
	 * Message type sent with share requests; the left menu sets it to 2, the right menu to 3, and
	 * shareInviteCode overwrites it.
	 */
	int shareType = 2;
	/**
	 * Read by shareContent when the asynchronous response arrives, so it must already hold the
	 * chosen platform by then.
	 */
	SharePlatform shareChannel = SharePlatform.QQ;
	private AdapterView.OnItemClickListener itemClickListener = new InviteShareItemClickListener(this);
	/**
	 * Shared by every ApiClient request here; the trailing int argument (0, 10 or 13) tells the
	 * responses apart.
	 */
	private ResultCallback inviteCallback = new InviteResponseListener(this);

	/**
	 * A null ContactInfo does nothing, and a channel that matches none of the branches is ignored.
	 * SINA and TENCENT both open ShareActivity, told apart only by the byte argument (1 or 4).
	 */
	void shareContent(ContactInfo ci) {
		if (ci != null) {
			if (this.shareChannel == SharePlatform.QQ)
				QqManager.shareToQzone(this, ci);
			else if (this.shareChannel == SharePlatform.SINA)
				ShareActivity.start(this, (byte) 1, ci, false);
			else if (this.shareChannel == SharePlatform.TENCENT)
				ShareActivity.start(this, (byte) 4, ci, false);
			else if (this.shareChannel == SharePlatform.WX_CIRCLE)
				WxShareHelper.shareToFriendsCircle(this, ci);
			else if (this.shareChannel == SharePlatform.WX_SESSION)
				WxShareHelper.shareToFriend(this, ci);
			else if (this.shareChannel == SharePlatform.SMS)
				SettingPageActivity.startSettingPageWithTempMsg(this, ci);
		}
	}

	private void loadActivityTip() {
		showLoading("正在加载信息");
		ApiClient.getInstance().getActivityTip("zhongqiu", 1, null, this.inviteCallback, 0);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.layout_setting_invitation_code;
	}

	/**
	 * The fields are written before the request because the reply comes back later through
	 * inviteCallback, and shareContent reads shareChannel at that point.
	 */
	public void shareInviteCode(int shareMsgType, SharePlatform channel) {
		showLoading("正在分享...");
		this.shareType = shareMsgType;
		this.shareChannel = channel;
		ApiClient.getInstance().getActivityTip("zhongqiu", this.shareType, this.shareChannel, this.inviteCallback, 13);
	}

	@Override
	public void initView() {
	}

	/**
	 * Entry keys 0 to 5 follow the list order: Sina, WeChat friend, WeChat circle, QQ, Tencent
	 * Weibo, contact. The popup anchors on the tapped view, and shouldShowRight is passed through
	 * unchanged.
	 */
	public void showSharePopup(View actionView, boolean shouldShowRight) {
		ShareListAdapter shareListAdapter = new ShareListAdapter(this);
		shareListAdapter.addEntry(0, new ExitDialogItem(R.drawable.selector_invitecode_share_sina, getString(R.string.more_invitecode_share_to_sina)));
		shareListAdapter.addEntry(1, new ExitDialogItem(R.drawable.selector_invitecode_share_wx, getString(R.string.more_invitecode_share_to_wx)));
		shareListAdapter.addEntry(2, new ExitDialogItem(R.drawable.selector_invitecode_share_wxcircle, getString(R.string.more_invitecode_share_to_wx_circle)));
		shareListAdapter.addEntry(3, new ExitDialogItem(R.drawable.selector_invitecode_share_qq, getString(R.string.more_invitecode_share_to_qq)));
		shareListAdapter.addEntry(4, new ExitDialogItem(R.drawable.selector_invitecode_share_tweibo, getString(R.string.more_invitecode_share_to_t_weibo)));
		shareListAdapter.addEntry(5, new ExitDialogItem(R.drawable.selector_invitecode_share_contact, getString(R.string.more_invitecode_share_to_contact)));
		DropdownPopup pop = new DropdownPopup(this, shareListAdapter, this.itemClickListener);
		pop.show(actionView, shouldShowRight);
	}

	@Override
	protected void initData() {
		this.titleText.setText(R.string.more_invitation_code);
		this.leftButton.setVisibility(View.VISIBLE);

		this.leftMenu = (LinearLayout) findViewById(R.id.ll_invitation_left_menu);
		this.rightMenu = (LinearLayout) findViewById(R.id.ll_invitation_right_menu);
		this.activityDesc = (TextView) findViewById(R.id.tv_invitation_activity_desc);

		// With no cached code, copying is disabled so an empty value is not copied while the fetch
		// is pending.
		if (!TextUtils.isEmpty(Prefs.getInviteCode())) {
			((TextView) findViewById(R.id.tv_invitation_code)).setText(Prefs.getInviteCode());
		} else {
			findViewById(R.id.btn_invitation_copy).setEnabled(false);
			ApiClient.getInstance().getInviteCode(this.inviteCallback, 10);
		}

		findViewById(R.id.btn_invitation_copy).setOnClickListener(this);
		findViewById(R.id.tv_invitation_go_share).setOnClickListener(this);

		this.leftMenu.setOnClickListener(this);
		this.rightMenu.setOnClickListener(this);
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invitation_copy:
			// Copies whatever Prefs holds at click time, not the text shown on screen.
			CommonUtil.copyToClipboard(this, Prefs.getInviteCode(), getString(R.string.more_invite_copy_success));

			break;
		case R.id.tv_invitation_go_share:
			SettingPageActivity.startSettingPage(this);
			break;
		case R.id.ll_invitation_left_menu:
			// The type is recorded before the popup opens, so the later selection shares with this
			// type.
			this.shareType = 2;
			showSharePopup(v, true);
			break;
		case R.id.ll_invitation_right_menu:
			this.shareType = 3;
			// Each menu anchors the popup on itself; the alignment flag differs between them.
			showSharePopup(v, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the tip once per creation with no channel, tag 0.
		loadActivityTip();
	}

	@Override
	public void onUiMessage(Object prop, int key, Object val) {
	}
}
