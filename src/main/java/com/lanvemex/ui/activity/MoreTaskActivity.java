/*
 * Shows the earning-tasks screen, with rows for telling friends, inviting, and sharing to WeChat,
 * Moments, Sina Weibo, Tencent Weibo and Qzone, plus a tip text and a score badge for each row.
 * onCreate fills the tips from a saved reward registry, or asks the server for one (request id 11)
 * when none is saved. Each tap first checks the login and then the share-message cache. If the
 * cache is not valid, the tapped view is kept in pendingView, the share message is fetched
 * (request id 10), and the tap is replayed when the reply arrives. UCore messages 600 and 811
 * update the tips and the score badges; the listener is added in initView and removed in
 * releaseResources.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.net.model.CommonCodeModel;
import com.lanvemex.model.RewardItem;
import com.lanvemex.model.RewardRegistry;
import com.lanvemex.model.TaskBoard;
import com.lanvemex.model.TaskRecord;
import com.lanvemex.model.TaskType;
import com.lanvemex.sns.QqManager;
import com.lanvemex.wxapi.WxShareHelper;

/**
 * 我要赚钱界面
 */
public class MoreTaskActivity extends BaseActivity implements View.OnClickListener {

	private TextView sinaTips;
	private TextView inviteContactTips;
	private TextView wxCircleTips;
	private TextView wxFriendsTips;
	private TextView qzoneTips;
	private TextView tencentWeiboTips;
	/**
	 * The shared share-content holder, assigned in onCreate. onClick reads its isCacheValid, so it
	 * must be set before any tap can arrive.
	 */
	ShareContentManager account;
	private TextView sinaDuration;
	private TextView circleDuration;
	private TextView wxDuration;
	private TextView qzoneDuration;
	private TextView tencentDuration;
	private TextView tellFriendDuration;
	private TextView inviteDuration;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_more_task;
	}

	@Override
	protected void initData() {
		findViewById(R.id.rl_more_task_tell_my_unumber).setOnClickListener(this);
		findViewById(R.id.rl_more_task_invite_friend).setOnClickListener(this);
		findViewById(R.id.rl_more_task_share_wechat).setOnClickListener(this);
		findViewById(R.id.rl_more_task_share_wechat_circle).setOnClickListener(this);
		findViewById(R.id.rl_more_task_share_sina_weibo).setOnClickListener(this);
		findViewById(R.id.rl_more_task_share_tencent_weibo).setOnClickListener(this);
		findViewById(R.id.rl_more_task_share_qzone).setOnClickListener(this);
		sinaTips = (TextView) findViewById(R.id.tv_more_task_sina_tips);
		inviteContactTips = (TextView) findViewById(R.id.tv_more_task_invite_contact_tips);
		wxCircleTips = (TextView) findViewById(R.id.tv_more_task_wx_circle_tips);
		wxFriendsTips = (TextView) findViewById(R.id.tv_more_task_wx_friends_tips);
		qzoneTips = (TextView) findViewById(R.id.tv_more_task_qzone_tips);
		tencentWeiboTips = (TextView) findViewById(R.id.tv_more_task_tencent_weibo_tips);
		tellFriendDuration = (TextView)findViewById(R.id.tv_more_tell_friend_duration);
		inviteDuration = (TextView)findViewById(R.id.tv_more_invite_duration);
		sinaDuration = (TextView)findViewById(R.id.tv_more_share_sina_duration);
		qzoneDuration = (TextView)findViewById(R.id.tv_more_share_qzone_duration);
		tencentDuration = (TextView)findViewById(R.id.tv_more_share_tencent_duration);
		wxDuration = (TextView)findViewById(R.id.tv_more_share_wx_duration);
		circleDuration = (TextView)findViewById(R.id.tv_more_share_circle_duration);
	}

	@Override
	public void onUiMessage(Object sender, int type, Object obj) {
		switch (type) {
		case 600:
			// A 600 message carries a reward id. That item in the saved registry is marked claimed
			// and saved with flag false, and the tips are redrawn, so its row switches from the
			// description to the title. If no registry is saved or the id is absent, nothing
			// changes.
			Integer reward_id = (Integer) obj;
			RewardRegistry checkShare = CommonUtil.loadCheckShare();
			if (checkShare != null) {
				RewardItem reward = checkShare.getItem(reward_id);
				if (reward != null) {
					reward.setClaimed(true);
					CommonUtil.saveCheckShare(checkShare, false);
					showTaskTips(checkShare);
				}
			}
			break;
		case 811:
			// An 811 message with a null payload is ignored, so the badges keep their last state.
			if(obj!=null){
				TaskBoard board = (TaskBoard) obj;
				showTaskCounts(board);
			}
		}
	}

	@Override
	public void initView() {
		// Registration here pairs with removal in releaseResources, so this screen gets UCore
		// messages only while it is live.
		UCore.getInstance().addListener(this);
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		// All seven rows follow one pattern: no action without login, the share target opens at
		// once if the cache is valid, otherwise the view is stored and the share message is
		// requested.
		switch (v.getId()) {
		case R.id.rl_more_task_tell_my_unumber:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					SettingPageActivity.startTellFriends(this);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		case R.id.rl_more_task_invite_friend:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					SettingPageActivity.startSettingPage(this);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		case R.id.rl_more_task_share_wechat:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					WxShareHelper.shareToFriend(this, null);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		case R.id.rl_more_task_share_wechat_circle:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					WxShareHelper.shareToFriendsCircle(this, null);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		case R.id.rl_more_task_share_sina_weibo:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					ShareActivity.start(this, (byte) 1, null, false);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		case R.id.rl_more_task_share_tencent_weibo:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					ShareActivity.start(this, (byte) 4, null, false);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		case R.id.rl_more_task_share_qzone:
			if (CommonUtil.checkLogin(this)) {
				if (account.isCacheValid()) {
					QqManager.shareToQzone(this, null);
				} else {
					pendingView = v;
					requestShareMsg();
				}
			}
			break;
		}
	}

	/**
	 * Holds at most one tapped row waiting for the share message. A second tap before the reply
	 * overwrites it, so only the last tap is replayed. It is cleared only after a successful
	 * replay, so a failed reply leaves it set for the next one.
	 */
	View pendingView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = ShareContentManager.getInstance();
		// The tip views must already be bound here, because checkShareTasks may call showTaskTips at
		// once.
		checkShareTasks();
		InviteRequester.sendInvite();
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.more_gain_task_title);
	}

	/**
	 * The loading indicator shown here is dismissed in the id 10 branch of requestListener,
	 * whatever the reply.
	 */
	private void requestShareMsg() {
		showLoadingById(R.string.more_share_loading);
		ApiClient.getInstance().getShareMsg(requestListener, 10);
	}

	/**
	 * Each of the seven task types gets the same treatment. A record with a score above zero shows
	 * its badge with that number, so a score of 5 shows "5". A missing record or a score of 0
	 * hides the badge with GONE.
	 */
	private void showTaskCounts(TaskBoard taskBoard) {
		if (taskBoard != null) {
			taskBoard.getTasks();
			TaskRecord record = taskBoard.getTask(TaskType.NOTICE);
			if (record != null && record.getScore() > 0) {
				tellFriendDuration.setVisibility(View.VISIBLE);
				tellFriendDuration.setText(String.valueOf(record.getScore()));
			} else {
				tellFriendDuration.setVisibility(View.GONE);
			}
			record = taskBoard.getTask(TaskType.SMS_INVITE);
			if (record != null && record.getScore() > 0) {
				inviteDuration.setVisibility(View.VISIBLE);
				inviteDuration.setText(String.valueOf(record.getScore()));
			}else {
				inviteDuration.setVisibility(View.GONE);
			}
			record = taskBoard.getTask(TaskType.WX_SESSION_SHARE);
			if (record != null && record.getScore() > 0) {
				wxDuration.setVisibility(View.VISIBLE);
				wxDuration.setText(String.valueOf(record.getScore()));
			}else {
				wxDuration.setVisibility(View.GONE);
			}
			
			record = taskBoard.getTask(TaskType.WX_CIRCLE);
			if (record != null && record.getScore() > 0) {
				circleDuration.setVisibility(View.VISIBLE);
				circleDuration.setText(String.valueOf(record.getScore()));
			}else {
				circleDuration.setVisibility(View.GONE);
			}
			
			record = taskBoard.getTask(TaskType.SINA_SHARE);
			if (record != null && record.getScore() > 0) {
				sinaDuration.setVisibility(View.VISIBLE);
				sinaDuration.setText(String.valueOf(record.getScore()));
			}else {
				sinaDuration.setVisibility(View.GONE);
			}
			
			record = taskBoard.getTask(TaskType.T_WB_SHAHE);
			if (record != null && record.getScore() > 0) {
				tencentDuration.setVisibility(View.VISIBLE);
				tencentDuration.setText(String.valueOf(record.getScore()));
			}else {
				tencentDuration.setVisibility(View.GONE);
			}
			
			record = taskBoard.getTask(TaskType.QQ_SHARE);
			if (record != null && record.getScore() > 0) {
				qzoneDuration.setVisibility(View.VISIBLE);
				qzoneDuration.setText(String.valueOf(record.getScore()));
			}else {
				qzoneDuration.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs only when the share check is enabled in Prefs. A saved registry is shown directly and
	 * no request is sent. Only when none is saved is checkShare sent, with an empty string and id
	 * 11.
	 */
	private void checkShareTasks() {
		if (Prefs.isShareCheckEnabled()) {
			boolean shareNetValid = true;
			RewardRegistry checkShare = CommonUtil.loadCheckShare();
			if (checkShare != null) {
				shareNetValid = false;
				showTaskTips(checkShare);
			}
			if (shareNetValid) {
				ApiClient.getInstance().checkShare("", requestListener, 11);
			}
		}
	}

	/**
	 * One callback serves both requests of this screen and tells them apart by the id argument, 10
	 * or 11.
	 */
	private ResultCallback requestListener = new ResultCallback() {

		@Override
		public void onResult(BaseModel model, int arg, int id) {
			// Id 10 answers the share-message request sent by requestShareMsg. The stored tap is
			// replayed once the messages are marked loaded and the cache holds. The replay goes through
			// onClick again, so the login and cache checks repeat before anything opens.
			if (id == 10) {
				dismissLoading();
				if (model != null && model.isPrimary()) {
					ShareContentManager account = ShareContentManager.getInstance();
					account.setLoaded(true);
					boolean validResult = account.isCacheValid();
					if (validResult) {
						if(pendingView != null){
							onClick(pendingView);
							pendingView = null;
						}
					}
				}
			}else if(id == 11){
				// A primary answer becomes a registry that is shown and then saved with flag true,
				// so the next checkShareTasks uses it without a request.
				if(model != null && model.isPrimary()){
					CommonCodeModel codeModel = (CommonCodeModel) model;
					if(codeModel!=null){
						RewardRegistry registry = CommonUtil.getRegistry(codeModel);
						if(registry!=null){
							showTaskTips(registry);
							CommonUtil.saveCheckShare(registry, true);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Reward ids 9, 10, 6, 7 and 8 fill the WeChat friends, Moments, Sina, Tencent Weibo and Qzone
	 * tip views in that order. A claimed item shows its title, an unclaimed one its description.
	 * An id missing from the registry leaves that view's text unchanged.
	 */
	private void showTaskTips(RewardRegistry registry){
		if(registry!=null){
			RewardItem item = registry.getItem(9);
			if(item!=null){
				wxFriendsTips.setText(item.isClaimed()?item.getTitle():item.getDescription());
			}
			item = registry.getItem(10);
			if(item!=null){
				wxCircleTips.setText(item.isClaimed()?item.getTitle():item.getDescription());
			}
			item = registry.getItem(6);
			if(item!=null){
				sinaTips.setText(item.isClaimed()?item.getTitle():item.getDescription());
			}
			item = registry.getItem(7);
			if(item!=null){
				tencentWeiboTips.setText(item.isClaimed()?item.getTitle():item.getDescription());
			}
			item = registry.getItem(8);
			if(item!=null){
				qzoneTips.setText(item.isClaimed()?item.getTitle():item.getDescription());
			}
		}
	}
}
