package com.lanvemex.ui.activity;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.ContactManager;
import com.lanvemex.common.ToastUtil;
import com.lanvemex.ui.adapter.GestureDialAdapter;
import com.lanvemex.ui.adapter.OnekeyDialAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeedDialActivity extends BaseActivity implements View.OnClickListener {

	private static final float GESTURE_RECOGNIZE_DPI = 4.0f;

	private int currentPage;

	private OnekeyDialAdapter onekeyAdapter;

	private GestureDialAdapter gestureAdapter;

	private ContactManager contactManager;

	private GridView onekeyContactsGrid, gestureContactsGrid;

	CheckedTextView gestureSetToggle;// 手势拨号 的on/off按钮

	private List onekeyContacts = new ArrayList(11);

	private List gestureContacts = new ArrayList(6);

	private int editMode = EDITMODE_NONE;

	private static final int EDITMODE_NONE = 0;

	private static final int EDITMODE_YES = 1;
	// 添加手势页面
	private TextView contactNameView, phoneNumView;

	TextView errorView;

	private ImageView contactImageView;

	ImageView gestureIconView;

	Gesture gesture;

	private static GestureLibrary gestureLibrary;

	private GestureOverlayView gestureOverlay;

	Button okButton;

	private boolean gesturesLoaded;

	private RelativeLayout contactLayout;

	private String gestureName;

	private String phoneNum;

	private String logTag = SpeedDialActivity.class.getSimpleName();

	@Override
	protected int getLayoutId() {
		int layoutId = 0;
		switch (currentPage) {
		case 3: // 一键拨号
			layoutId = R.layout.layout_onekey_dial;
			break;

		case 4: // 手势拨号
			layoutId = R.layout.layout_gesture_dial;
			break;

		case 5: // 添加手势
			layoutId = R.layout.layout_add_gesturedail;
			break;
		default:
			break;
		}
		return layoutId;
	}

	@Override
	public void onDataChanged(Object o, int action, Object data) {

	}

	@Override
	protected void initViews() {
		leftTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setText(R.string.lanvemex_edit);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setOnClickListener(this);
		leftTitleView.setOnClickListener(this);
		switch (currentPage) {
		case 3:
			titleView.setText(R.string.setting_speeddial_onekeydial);
			onekeyContactsGrid = (GridView) this
					.findViewById(R.id.gv_onkeydial_contacts);
			onekeyContactsGrid.setSelector(new ColorDrawable(0));
			onekeyContacts = contactManager.getOnekeyContacts();
			onekeyAdapter = new OnekeyDialAdapter(this, onekeyContacts, 3);
			onekeyContactsGrid.setAdapter(onekeyAdapter);
			break;

		case 4:
			titleView.setText(R.string.setting_speeddial_gesturedial);
			gestureSetToggle = (CheckedTextView) this
					.findViewById(R.id.ctv_gesturedial_set);
			gestureSetToggle.setOnClickListener(new GestureSetClickListener(
					this));
			gestureContactsGrid = (GridView) this
					.findViewById(R.id.gv_gesturedial_cotacts);
			gestureContactsGrid.setSelector(new ColorDrawable(0));
			gestureAdapter = new GestureDialAdapter(this,
					gestureContacts, 4);
			gestureContactsGrid.setAdapter(gestureAdapter);
			break;

		case 5:
			gestureName = getIntent().getExtras().getString("gesturename");
			phoneNum = getIntent().getExtras().getString("phoneNum");
			titleView.setText(R.string.add_gesture);
			rightTitleView.setVisibility(View.GONE);
			contactLayout = (RelativeLayout) findViewById(R.id.rl_addgesture_contact);
			contactImageView = (ImageView) this
					.findViewById(R.id.iv_addgesture_contact);
			okButton = (Button) this.findViewById(R.id.btn_addgesture_ok);
			contactNameView = (TextView) this
					.findViewById(R.id.tv_addgesture_contactname);
			errorView = (TextView) this.findViewById(R.id.tv_addgesture_error);
			phoneNumView = (TextView) this.findViewById(R.id.tv_phoneNum);
			gestureIconView = (ImageView) this.findViewById(R.id.iv_gesture_icon);
			okButton.setOnClickListener(this);
			contactLayout.setOnClickListener(this);
			if (!TextUtils.isEmpty(gestureName)
					&& !TextUtils.isEmpty(phoneNum)) {
				contactImageView.setVisibility(View.GONE);
				contactNameView.setVisibility(View.VISIBLE);
				contactNameView.setText(gestureName);
				phoneNumView.setText(phoneNum);
			} else {
				contactImageView.setVisibility(View.VISIBLE);
				contactNameView.setVisibility(View.GONE);
				phoneNumView.setText(R.string.add_gesture_dial);
			}
			initGestureOverlay();
			break;
		default:
			break;
		}
	}

	@Override
	public void registerListener() {

	}

	@Override
	public void unregisterListener() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_title_left:
			if (currentPage == 3
					|| currentPage == 4) {
				gestureContacts.clear();
				onekeyContacts.clear();
			}
			finish();
			break;
		case R.id.tv_title_right:
			switch (currentPage) {
			case 3:
				setOnekeyEditMode(true);
				break;
			case 4:
				setGestureEditMode(true);
				break;
			default:
				break;
			}
			break;
		case R.id.rl_addgesture_contact:
			intent = new Intent(this, ChooseContactActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("page", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_addgesture_ok:
			if (gesture != null) {
				if (!TextUtils.isEmpty(contactNameView.getText().toString())) {
					gestureLibrary.addGesture(contactNameView.getText()
							.toString(), gesture);
					gestureLibrary.save();
					ToastUtil.show(""
							+ contactNameView.getText());
					finish();
				} else {
					ToastUtil.show("请选择联系人");
				}

			} else {
				ToastUtil.show("");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentPage = this.getIntent().getExtras().getInt("currentPage");
		contactManager = ContactManager.getInstance();
		super.onCreate(savedInstanceState);
	}

	private void setOnekeyEditMode(boolean isEdit) {
		if (isEdit && editMode == EDITMODE_NONE) {
			rightTitleView.setText(R.string.setting_speed_dial_ok);
			onekeyAdapter.setEditMode(true);
			editMode = EDITMODE_YES;
		} else {
			rightTitleView.setText(R.string.lanvemex_edit);
			onekeyAdapter.setEditMode(false);
			editMode = EDITMODE_NONE;
		}
		onekeyAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (currentPage) {
			case 3:
				if (onekeyAdapter.isEditMode()) {
					setOnekeyEditMode(false);
					return true;
				}
				break;
			case 4:
				if (gestureAdapter.isEditMode()) {
					setGestureEditMode(false);
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化手势拨号的手势绘制界面
	 */
	private void initGestureOverlay() {
		File file = null;
		boolean isSDcard = false;
		if (isSDcard == false) {
			// 手势库存放在外部存储的 gesture 文件中
			file = new File(Environment.getExternalStorageDirectory(), "gesture");
		}
		if (gestureLibrary == null) {
			gestureLibrary = GestureLibraries.fromFile(file);
		}
		gesturesLoaded = gestureLibrary.load();
		gestureOverlay = (GestureOverlayView) this
				.findViewById(R.id.gestures_overlay);
		gestureOverlay.setGestureColor(0xFF00FFFF);
		gestureOverlay.setGestureStrokeWidth(8.0f);
		gestureOverlay.addOnGestureListener(new GestureListener(this));
		gestureOverlay
				.addOnGesturePerformedListener(new GesturePerformedListener(this));
	}

	private void setGestureEditMode(boolean isEdit) {
		if (isEdit && editMode == EDITMODE_NONE) {
			rightTitleView.setText(R.string.setting_speed_dial_ok);
			gestureAdapter.setEditMode(true);
			editMode = EDITMODE_YES;
		} else {
			rightTitleView.setText(R.string.lanvemex_edit);
			gestureAdapter.setEditMode(false);
			editMode = EDITMODE_NONE;
		}
		gestureAdapter.notifyDataSetChanged();
	}

	/**
	 * 手势库识别
	 */
	private void recognizeGesture(Gesture gesture) {
		if (gesturesLoaded) {
			ArrayList<Prediction> predictions = gestureLibrary
					.recognize(gesture);
			if (!predictions.isEmpty()) {
				Prediction prediction = predictions.get(0);
				if (prediction.score > GESTURE_RECOGNIZE_DPI) {
					errorView.setVisibility(View.VISIBLE);
					errorView.setText("" + prediction.name + "");
					okButton.setEnabled(false);
				} else {
					okButton.setEnabled(true);
					gestureIconView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					Bitmap bitmap = gesture.toBitmap(40, 40, 10, getResources()
							.getColor(R.color.lanvemex_blue));
					gestureIconView.setImageBitmap(bitmap);
				}
			} else {
				ToastUtil.show("手势库加载失败！");
			}
		}
	}

}
