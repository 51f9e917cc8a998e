/*
 * Shows whether QQ and Sina Weibo accounts are bound and starts their authorization.
 * refreshBindState reads session validity and nicknames from Prefs into the views; it runs from
 * initData and again whenever UCore delivers event 557 while the activity is registered. The QQ
 * button starts a login when no Qzone session is valid and otherwise opens a change/unbind choice
 * dialog. The Sina button starts SSO authorization, whose result comes back through
 * onActivityResult to the stored SsoHandler.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.lanvemex.R;
import com.lanvemex.sns.QqManager;
import com.lanvemex.auth.SinaAuthHelper;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BindAccountActivity extends TitleBaseActivity implements View.OnClickListener {
    private final String TAG = "BindAccountActivity";
    private ImageView backButton;
    private TextView qqBindButton, sinaBindButton;
    private TextView qqNicknameView;
    TextView sinaNicknameView;
    /**
     * Kept as a field so onActivityResult can forward the SSO result to it; it stays null until
     * onSinaBindClick starts authorization.
     */
    private SsoHandler ssoHandler;
    CustomDialog selectDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_personal_info_bind_account;
    }

    @Override
    protected void initData() {
        setTitleVisible(false);
        backButton = (ImageView) findViewById(R.id.personal_info_bind_account_btn_title_left);
        qqNicknameView = (TextView) findViewById(R.id.bind_accout_qq_nickname);
        sinaNicknameView = (TextView) findViewById(R.id.bind_accout_sina_nickname);
        qqBindButton = (TextView) findViewById(R.id.tv_qq_bind);
        sinaBindButton = (TextView) findViewById(R.id.tv_sina_bind);
        refreshBindState();
        qqBindButton.setOnClickListener(this);
        sinaBindButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * A valid session hides the bind button and shows the saved nickname, or "已授权" when the
     * nickname is null or empty; an invalid QQ session shows the button again and clears the
     * nickname.
     */
    final void refreshBindState() {
        String qqNickname = Prefs.getQqNickname();
        String sinaNickname = Prefs.getSinaWeiboNickname();
        if (Prefs.isQzoneSessionValid()) {
            qqBindButton.setVisibility(View.INVISIBLE);
            if (qqNickname != null && !qqNickname.equals("")) {
                qqNicknameView.setText(qqNickname);
            } else {
                qqNicknameView.setText("已授权");
            }

        } else {
            qqBindButton.setVisibility(View.VISIBLE);
            qqBindButton.setText("绑定");
            qqNicknameView.setText("");
        }
        if (Prefs.isSinaWeiboSessionValid()) {
            sinaBindButton.setVisibility(View.INVISIBLE);
            if (sinaNickname != null && !sinaNickname.equals("")) {
                sinaNicknameView.setText(sinaNickname);
            } else {
                sinaNicknameView.setText("已授权");
            }
        } else {
            sinaBindButton.setText("绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_qq_bind:
            onQqBindClick();
            break;
        case R.id.tv_sina_bind:
            onSinaBindClick();
            break;
        case R.id.personal_info_bind_account_btn_title_left:
            new Intent();
            // Back returns result code 2 with no data intent.
            setResult(2);
            finish();
            break;

        default:
            break;
        }
    }

    private void onQqBindClick() {
        if (!Prefs.isQzoneSessionValid()) {
            QqManager.loginIfNeeded(this);
        } else {
            List<String> actionSheetList = new ArrayList<String>();
            actionSheetList.add(getString(R.string.change_bind_qq));
            actionSheetList.add(getString(R.string.unbind_qq));
            // The dialog offers the change-bind and unbind strings, with a BindSelectListener
            // built on this activity; the reference is kept in selectDialog.
            selectDialog = CustomDialog.create(this, getString(R.string.select_tips), actionSheetList,

            new BindSelectListener(this), false, "", null, "", null, false, null);
        }

    }

    @Override
    public void handleUIEvent(Object sender, int eventType, Object params) {
        switch (eventType) {
        // Event 557 from UCore re-reads the bind state from Prefs.
        case 557:
            refreshBindState();
            break;
        default:
            break;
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

    // 第三方授权返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (ssoHandler != null) {
            // The Weibo SsoHandler needs the activity result to finish authorization; the null
            // check covers results arriving when no Sina authorization was started.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when the stored Sina token is still valid; otherwise the SsoHandler is created
     * before authorize so onActivityResult can reach it.
     */
    protected void onSinaBindClick() {
        if (!Prefs.getSinaWeiboToken().isSessionValid()) {
            SinaAuthHelper sinaAuthHelper = new SinaAuthHelper(this);
            this.ssoHandler = sinaAuthHelper.createSsoHandler();

            sinaAuthHelper.authorize(new SinaAuthListener(this));
        }
    }

}
