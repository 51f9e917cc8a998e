/*
 * Shows the settings menu, where each row opens a sub-screen and most rows first pass
 * CommonUtil.checkLogin. A tip icon stays visible until its Prefs "shown" flag is set. Tapping a
 * row marks the tip read, then re-reads the flag to update the icon. The call-in row is started
 * for a result, and onActivityResult uses it to update the call-in label. The exit row opens a
 * two-entry list dialog handled by SettingExitItemClickListener.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.http.ApiClient;
import com.lanvemex.ui.adapter.ExitDialogAdapter;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.ExitDialogItem;

/**
 * app的设置界面
 */
public class SettingActivity extends TitleBaseActivity implements View.OnClickListener {
    /**
     * Filled from Prefs in initViews and replaced by onActivityResult.
     */
    private TextView callInWayText;//拨入方式
    private ImageView callOutTip;//拨打设置提示
    private ImageView accountSafeTip;//帐号与安全提示
    private ImageView aboutUcallTip;//关于优话
    private ImageView quickDialTip;//快速拨号设置提示
    private ImageView callInTip;//拨入方式设置提示

    /**
     * Created by the field initializer and handed to the exit list dialog; it receives this
     * activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SettingExitItemClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_setting;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.more_setting);
        leftButton.setVisibility(View.VISIBLE);
        callInWayText = (TextView) findViewById(R.id.tv_call_in_way);
        callOutTip = (ImageView) findViewById(R.id.iv_call_out_tips);
        accountSafeTip = (ImageView) findViewById(R.id.iv_account_safe_tip);
        aboutUcallTip = (ImageView) findViewById(R.id.iv_about_ucall);
        quickDialTip = (ImageView) findViewById(R.id.iv_quickdial_tips);
        callInTip = (ImageView) findViewById(R.id.iv_call_in_tip);
        findViewById(R.id.rl_call_in_setting).setOnClickListener(this);     //拨入方式
        findViewById(R.id.rl_call_out_setting).setOnClickListener(this);        //拨打设置
        findViewById(R.id.rl_speed_dial_setting).setOnClickListener(this);      //快速拔号
        findViewById(R.id.rl_newmsg_notice_setting).setOnClickListener(this);
        findViewById(R.id.rl_privacy_setting).setOnClickListener(this);
        findViewById(R.id.rl_blacklist_setting).setOnClickListener(this);   //黑名单
        findViewById(R.id.rl_accout_safe_setting).setOnClickListener(this);
        findViewById(R.id.rl_feedback_setting).setOnClickListener(this);
        findViewById(R.id.rl_about_ucall_setting).setOnClickListener(this);
        findViewById(R.id.rl_exit_ucall).setOnClickListener(this);                 //退出
        initViews();
    }

    private void initViews() {
        callInWayText.setText(Prefs.getCallInWay());             //拨入方式
        // Each tip icon is shown while its flag is false and hidden once the flag is true.
        callOutTip.setVisibility(Prefs.isCallOutTipShown() ? View.GONE : View.VISIBLE);
        quickDialTip.setVisibility(Prefs.isQuickDialTipShown() ? View.GONE : View.VISIBLE);
        callInTip.setVisibility(Prefs.isCallInTipShown() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_call_in_setting:                        //拨入方式
                // The login check comes first. Then the page event is recorded, the tip is marked
                // read and its icon refreshed, and the screen starts with request code 1, which
                // onActivityResult matches.
                if (CommonUtil.checkLogin(this)) {
                    AppUtils2.recordPageEvent(this, "设置页面");
                    Prefs.setCallInTipRead(true);
                    // Visibility is re-read from Prefs rather than set directly, so the icon
                    // always follows the stored flag.
                    callInTip.setVisibility(Prefs.isCallInTipShown() ? View.GONE : View.VISIBLE);
                    intent.setClass(this, CallInSettingActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_call_out_setting:// 拨号方式
                if (CommonUtil.checkLogin(this)) {
                    AppUtils2.recordPageEntry(this, "设置页面");
                    Prefs.setCallOutTipRead(true);
                    callOutTip.setVisibility(Prefs.isCallOutTipShown() ? View.GONE : View.VISIBLE);
                    intent.setClass(this, CallOutSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_speed_dial_setting:        //快速拔号         跳转到快速拔号
                // Unlike the other rows, the tip is marked read before the login check, so the
                // icon clears even when login fails and the screen is not opened.
                Prefs.setQuickDialTipRead(true);
                quickDialTip.setVisibility(Prefs.isQuickDialTipShown() ? View.GONE : View.VISIBLE);
                if (CommonUtil.checkLogin(this)) {
                    Prefs.setQuickDialEntryShown(true);
                    AppUtils2.recordSpeedDialEntry(this);
                    startActivity(new Intent(this, QuickDialActivity.class));
                }
                break;
            // The new-message notice and about rows open without a login check.
            case R.id.rl_newmsg_notice_setting:                 //新消息通知设置
                intent.setClass(this, NewMsgNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_privacy_setting:                       //隐私设置
                if (CommonUtil.checkLogin(this)) {
                    intent.setClass(this, PrivacySettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_blacklist_setting:                   //黑名单管理
                if (CommonUtil.checkLogin(this)) {
                    startActivity(new Intent(this, FirewallMemberActivity.class));
                }
                break;
            case R.id.rl_accout_safe_setting:                //账号与安全
                if (CommonUtil.checkLogin(this)) {
                    startActivity(new Intent(this, AccountAndSafeActivty.class));
                }
                break;
            case R.id.rl_feedback_setting:                    //意见反馈
                if (CommonUtil.checkLogin(this)) {
                    intent.setClass(this, FeedBackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_about_ucall_setting:
                intent.setClass(this, AboutUcallActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_exit_ucall:
                if (CommonUtil.checkLogin(this)) {
                    showExitDialog();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 and non-null data updates the label; an empty or
        // missing call_in_setting sets the label to empty text rather than keeping the old value.
        if (requestCode == 1 && resultCode == 1 && null != data) {
            String setting = data.getExtras().getString("call_in_setting");
            if (!TextUtils.isEmpty(setting)) {
                callInWayText.setText(setting);
            } else {
                callInWayText.setText("");
            }
        }
    }

    // 退出选项窗口
    private void showExitDialog() {
        ExitDialogItem exitUcall = new ExitDialogItem(R.drawable.icon_more_logout, getString(R.string.setting_exit_current_ucall), null);
        ExitDialogItem closeHuying = new ExitDialogItem(R.drawable.icon_more_exit, getString(R.string.more_setting_close_huying), null);
        ExitDialogAdapter adapter = new ExitDialogAdapter(this);
        // Close has key 0 and exit key 1; the click listener goes by the key.
        adapter.addEntry(1, exitUcall);
        adapter.addEntry(0, closeHuying);
        // 250 dp is converted to pixels, so the dialog has the same physical width at any screen
        // density.
        int width = CommonUtil.dpToPx(this, 250);
        CustomDialog.showListDialog(this, "", adapter, itemClickListener, null, null, null, null, true, width);
    }

    // 关闭后台优话确认框
    final void showCloseHuyingDialog() {
        // The confirm button uses CloseHuyingConfirmListener, and the cancel button gets no
        // listener.
        CustomDialog.showConfirmDialog(this, getString(R.string.setting_close_huying_tips), getString(R.string.setting_close_huying_tips_dec), getString(R.string.call_close), new CloseHuyingConfirmListener(this), getString(R.string.dialog_btn_cancel), null, true);
    }

    // 退出程序的方法
    final void exitApp() {
        // Server logout runs first, then the application's local logout, then this screen closes.
        ApiClient.logout();
        UApplication.getInstance().logout();
        finish();
    }

    @Override
    public void handleUIEvent(Object sender, int type, Object data) {


    }

    @Override
    public void registerEvents() {


    }

    @Override
    public void unregisterEvents() {


    }
}
