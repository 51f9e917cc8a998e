/*
 * Shows the about screen: initData sets up the inherited title bar, version labels and row
 * listeners, and onClick routes each row to another screen, a call, an update check or saving a
 * bundled QR code image. Saving takes two steps: the title button decodes the image and builds the
 * path, then the dialog's confirm callback writes it using the fields set in the first step.
 */
package com.lanvemex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvemex.R;
import com.lanvemex.data.ContactManager;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.BitmapUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.UpdateChecker;
import com.lanvemex.ui.view.CustomDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutUcallActivity extends TitleBaseActivity implements View.OnClickListener{

	private TextView versionInfoView;
	private TextView newVersionView;
	private ImageView updateNewIcon;
	/**
	 * Both fields are set on each title-button click and read later by the dialog callback.
	 */
	Bitmap qrBitmap;
	String savePath;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_ucall;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.setting_about_ucall);
		// The right title text doubles as the save-QR-code button.
		rightText.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rightText.setClickable(true);
		rightText.setText(R.string.save_qr_code);
		rightText.setOnClickListener(this);
		versionInfoView = (TextView) findViewById(R.id.tv_more_version_info);
		newVersionView = (TextView) findViewById(R.id.tv_is_newversion);
		updateNewIcon = (ImageView) findViewById(R.id.iv_update_new);
		versionInfoView.setText(getString(R.string.version_info_about) + AppInfo.getVersionName());
		findViewById(R.id.tv_website).setOnClickListener(this);
		initViews();
		findViewById(R.id.rl_function_declaration).setOnClickListener(this);
		findViewById(R.id.rl_more_call_service).setOnClickListener(this);
		findViewById(R.id.rl_more_help_and_tariff).setOnClickListener(this);
		findViewById(R.id.rl_more_check_update).setOnClickListener(this);
		findViewById(R.id.rl_more_pa_wifi).setOnClickListener(this);
	}

	private void initViews() {
		// Badge and label both follow the cached Prefs flag: when up to date the icon hides and a
		// no-update text shows, otherwise Prefs supplies the update text.
		updateNewIcon.setVisibility(Prefs.isVersionUpToDate() ? View.GONE
				: View.VISIBLE);
		newVersionView.setText(Prefs.isVersionUpToDate() ? getString(R.string.more_version_not_need_update)
				: Prefs.getUpdateVersionText());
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
		case R.id.tv_title_right:
			// Decoded from the bundled drawable on every click, replacing any earlier bitmap.
			qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_two_code);
			String fileName = getCurrentDate();
			// The name is the current day in yyyyMMdd form, so two saves on the same day target
			// the same file path.
			savePath =  CommonUtil.getSavePath() + "/" + fileName + ".jpg";
			CustomDialog.show(this, getString(R.string.save_qr_saved)+savePath, getString(R.string.save_qr_code_dec),
					getString(R.string.save_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Writing happens only in this positive-button callback, not when the
							// dialog opens.
							saveBitmap(savePath, qrBitmap);
						}
					}, null, null, true);
			break;
		case R.id.tv_website:
			AdsActionHandler.handle(AboutUcallActivity.this,getString(R.string.companywebsite_value));
			break;
		case R.id.rl_function_declaration:
			startActivity(new Intent(AboutUcallActivity.this,
					FunctionDeclarationActivity.class));
			break;
		case R.id.rl_more_help_and_tariff:
			startActivity(new Intent(AboutUcallActivity.this,
					HelpActivity.class));
			break;
		case R.id.rl_more_call_service:
			// Login is checked first; the fixed service number is then passed along with whatever
			// contact ContactManager finds for it.
			if (CommonUtil.checkLogin(AboutUcallActivity.this)) {
				String phoneNumber = "95013790000";
				CallActivity.tryStartCall(AboutUcallActivity.this,
						ContactManager.getInstance().findAnyContact(phoneNumber), phoneNumber);
			}
			break;
		case R.id.rl_more_check_update:
			checkUpdate();
			break;
		}

	}

	private String getCurrentDate() {
		// Eight digits of year, month and day, formatted in the device's default locale.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Any exception is caught, its stack trace printed and a toast tells the user the save failed.
	 */
	private void saveBitmap(String path, Bitmap bitmap) {
		try {
			BitmapUtils.saveFile(path,BitmapUtils.toBytes(bitmap));
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "二维码保存失败", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "二维码保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Refreshes the views from Prefs right after starting the check.
	 */
	private void checkUpdate() {
		UpdateChecker updateChecker = new UpdateChecker(this, true);
		updateChecker.checkVersion();
		initViews();
	}


}
