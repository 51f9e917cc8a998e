package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvemex.R;
import com.lanvemex.common.NetworkUtil;
import com.lanvemex.common.RegisterHelper;
import com.lanvemex.common.ResultCallback;
import com.lanvemex.common.ToastUtil;
import com.lanvemex.core.CoreDispatcher;

/**
 * 选择注册方式的页面
 */
public class OneKeyRegistActivity extends BaseActivity implements
		View.OnClickListener {

	private Button oneKeyRegistButton, regOrLoginButton;

	private ResultCallback registCallback = new RegistCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_regist_way;
	}

	@Override
	protected void initViews() {
		oneKeyRegistButton = (Button) this
				.findViewById(R.id.btn_one_key_regist);
		regOrLoginButton = (Button) this.findViewById(R.id.btn_reg_or_login);
		regOrLoginButton.setOnClickListener(this);
		oneKeyRegistButton.setOnClickListener(this);
	}

	@Override
	public void registerListener() {
		CoreDispatcher.getInstance().registerListener(this);
	}

	@Override
	public void unregisterListener() {
		CoreDispatcher.getInstance().unregisterListener(this);
	}

	@Override
	public void onDataChanged(Object o, int action, Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_one_key_regist:
			if (!ToastUtil.canShow()) {
				ToastUtil.show("");
				return;
			}
			// 如果网络可以连接则进行注册
			if (NetworkUtil.isConnected(this)) {
				RegisterHelper.startRegister(this, true, registCallback);
			}
			break;

		case R.id.btn_reg_or_login:
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleBarVisible(false);
	}

}
