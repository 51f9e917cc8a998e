/*
 * Entry screen that offers login or registration and picks the registration path from SIM state.
 * When CommonUtil.isSimReady() holds, the one-key description and a by-hand link are shown and the
 * main button triggers one-key registration. Otherwise that button opens RegisterActivity with
 * "regist" set to true. One-key registration goes through OneKeyRegister with registCallback,
 * first through a confirmation dialog when AppInfo.needSmsConfirm() is true. While its events are
 * registered, the screen is registered with UCore.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.OneKeyRegister;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.view.CustomDialog;

public class SelectRegistActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private Button registButton, loginButton;
	private LinearLayout oneKeyLayout;
	private TextView byHandText;

	/**
	 * Created once per activity and passed to every one-key attempt started from initViews.
	 */
	private OneKeyRegister.RegisterCallback registCallback = new SelectRegistCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisible(false);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_regist;
	}

	@Override
	protected void initData() {
		registButton = (Button) findViewById(R.id.btn_select_regist);
		loginButton = (Button) findViewById(R.id.btn_select_login);
		oneKeyLayout = (LinearLayout)findViewById(R.id.ll_select_onekey_regist_dec);
		byHandText = (TextView)findViewById(R.id.tv_reg_byhand);
		
		// SIM readiness is read here only to lay out the screen. onClick reads it again, so the
		// action follows the state at click time.
		if(CommonUtil.isSimReady()){
			oneKeyLayout.setVisibility(View.VISIBLE);
			registButton.setText(R.string.selectregist_onekey_register);
			byHandText.setVisibility(View.VISIBLE);
		}else {
			oneKeyLayout.setVisibility(View.GONE);
			registButton.setText(R.string.selectregist_register);
			byHandText.setVisibility(View.INVISIBLE);
		}
		
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		byHandText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_login:
			Intent intent2 = new Intent(this,RegActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_select_regist:
			// Example: SIM ready and SMS confirmation needed shows the dialog. SIM ready without
			// confirmation registers directly. No SIM opens manual registration.
			if(CommonUtil.isSimReady()){
				if(AppInfo.needSmsConfirm()){
					showOneKeyDialog();
				}else {
					initViews();
				}
			}else {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("regist", true);
				startActivity(intent);
			}
			break;
		case R.id.tv_reg_byhand:
			// The by-hand link always opens manual registration, whatever the SIM state.
			Intent intent3 = new Intent(this, RegisterActivity.class);
			intent3.putExtra("regist", true);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	final void initViews(){
		// One-key registration is attempted only while the network is available; otherwise the
		// click has no effect.
		if(Settings2.isNetworkAvailable(this))
			OneKeyRegister.register(this,true,registCallback);	
	}
	
	private void showOneKeyDialog(){
		// Two-button dialog: one listener confirms sending the SMS, the other switches to
		// verification-code registration. Both listeners are built with this activity.
		CustomDialog.showDialog(this, "一键注册", "将发送一条短信（资费与普通短信资费相同），您也可以选择验证码注册",
						"确认发送",
						new SelectRegistConfirmListener(
								this), "验证码注册\t",
						new SelectRegistByCodeListener(this), true);
	}

	@Override
	public void handleUIEvent(Object sender, int actionId, Object param) {

	}

	/**
	 * The screen is registered with UCore while active, but handleUIEvent ignores every
	 * event.
	 */
	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}

}
