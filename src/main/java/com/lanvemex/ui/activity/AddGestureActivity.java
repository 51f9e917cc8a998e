/*
 * Lets the user draw a gesture on an overlay and bind it to a contact, storing it in a gesture
 * library file named "gesture" under the app storage directory. The contact comes from the intent
 * extras or from ChooseContactActivity. The overlay listener keeps the drawn gesture in a shared
 * field and rejects strokes that are too short or too close to a stored gesture. The OK button is
 * re-evaluated after every stroke, contact change and check. On OK, a thumbnail is written, older
 * library entries for the same number are replaced, the library is saved, and an event is sent.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.GestureDataManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.model.ContactGesture;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.BitmapUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加手势 页面
 */
public class AddGestureActivity extends TitleBaseActivity implements View.OnClickListener {

	private Button okButton;
	/**
	 * Set by GestureStateListener.onGestureEnded and read when OK saves; stays null until the
	 * first stroke ends.
	 */
	Gesture gesture;
	private GestureOverlayView gestureOverlay;
	private TextView errorView;
	private TextView gestureGradeLabel;
	private ImageView contactImage;
	private Contact contact;
	private GestureLibrary gestureLibrary;
	/**
	 * Result of the last gestureLibrary.load(); when false, the duplicate check is skipped.
	 */
	private boolean libraryLoaded;
	private RelativeLayout contactLayout;
	/**
	 * Replaced in initData by the manager's list; saveGesture scans it for records with the same
	 * number.
	 */
	private List<ContactGesture> gestureRecords = new ArrayList<ContactGesture>();
	private GestureDataManager contactManager;
	/**
	 * Chooses getNumber over getRawNumber, both for the phone label and for the saved record's
	 * number and name.
	 */
	private boolean showUnum;
	private TextView phoneView;
	/**
	 * When true, tapping the contact row opens the contact picker; otherwise the row is not
	 * clickable.
	 */
	private boolean unEdit;
	/**
	 * Selects event 403 instead of 401 after saving, and suppresses the 402 event for replaced
	 * entries.
	 */
	private boolean editContact;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_add_gesturedail;
	}

	@Override
	protected void initData() {
		UCore.getInstance().sendEvent(404, null);
		contactManager = GestureDataManager.getInstance();
		gestureRecords = contactManager.getGestures();
		// getExtras() must be non-null here, but the "contact" extra may be absent, leaving
		// contact null.
		contact = (Contact) this.getIntent().getExtras().getSerializable("contact");
		showUnum = this.getIntent().getExtras().getBoolean("bUnum");
		unEdit = this.getIntent().getExtras().getBoolean("unEdit");
		editContact = this.getIntent().getExtras().getBoolean("editContact");
		leftButton.setVisibility(View.VISIBLE);
		rightText.setText(R.string.lanvemex_edit);
		titleText.setText(R.string.add_gesture);
		rightText.setVisibility(View.GONE);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_addgesture_contact);
		contactImage = (ImageView) findViewById(R.id.iv_addgesture_contact);
		okButton = (Button) findViewById(R.id.btn_addgesture_ok);
		gestureGradeLabel = (TextView) findViewById(R.id.tv_addgesture_contactname);
		errorView = (TextView) findViewById(R.id.tv_addgesture_error);
		phoneView = (TextView) findViewById(R.id.tv_phoneNum);
		okButton.setOnClickListener(this);
		gestureOverlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
		gestureOverlay.setGestureStrokeWidth(getResources().getDimension(R.dimen.gestureStrokeWidth));
		// Must run after all findViewById calls, because initViews writes to these views.
		initViews();
	}

	private void initViews() {
		loadGestureLibrary();
		if (unEdit) {
			contactLayout.setOnClickListener(this);
		} else {
			contactLayout.setClickable(false);
		}
		if (contact != null) {
			String contactName = contact.getDisplayName();
			if (!TextUtils.isEmpty(contactName)) {
				gestureGradeLabel.setVisibility(View.VISIBLE);
				contactImage.setVisibility(View.GONE);
				gestureGradeLabel.setText(contactName);
				phoneView.setVisibility(View.VISIBLE);
				if (showUnum) {
					phoneView.setText(contact.getNumber());
				} else {
					phoneView.setText(contact.getRawNumber());
				}
			}
			// With a contact present, OK is enabled only if a gesture has already been drawn.
			if (gesture != null) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
		} else {
			okButton.setEnabled(false);
			phoneView.setVisibility(View.GONE);
			gestureGradeLabel.setVisibility(View.GONE);
			contactImage.setVisibility(View.VISIBLE);
		}
	}

	private void loadGestureLibrary() {
		String path = CommonUtil.getStorageDir();
		File store = new File(path, "gesture");
		// The library object is created once and reused, but load() re-reads the file on every
		// call.
		if (gestureLibrary == null) {
			gestureLibrary = GestureLibraries.fromFile(store);
		}
		libraryLoaded = gestureLibrary.load();
		gestureOverlay.addOnGestureListener(new GestureStateListener());
		gestureOverlay.addOnGesturePerformedListener(new GesturePerformedListener(this));
	}

	private void checkGestureDuplicate(Gesture gesture) {
		// Android returns predictions sorted best first, so index 0 is the closest stored gesture;
		// a top score of 4.2 shows the "already used" error and disables OK, while 2.5 leaves OK
		// depending only on whether a contact is set.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		if (!predictions.isEmpty()) {
			double score = predictions.get(0).score;
			if (score > 3.0) {
				errorView.setVisibility(View.VISIBLE);
				okButton.setEnabled(false);
				errorView.setText(R.string.add_gesture_used);
			} else {
				if (contact != null) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
				errorView.setVisibility(View.INVISIBLE);
			}
		} else {
			// An empty prediction list means nothing stored resembles the stroke, so only the
			// contact decides OK.
			if (contact == null) {
				okButton.setEnabled(false);
			} else {
				okButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addgesture_contact:
			Intent intentPickContact = new Intent(AddGestureActivity.this, ChooseContactActivity.class);
			Bundle bundle = new Bundle();
			// Request code 4 ties this launch to onActivityResult.
			bundle.putInt("page", 2);
			intentPickContact.putExtras(bundle);
			startActivityForResult(intentPickContact, 4);
			break;
		case R.id.btn_addgesture_ok:
			// If either the contact or the gesture is missing, nothing is saved, but the change
			// flag is still set and the screen closes.
			if (contact != null && gesture != null) {
				ContactGesture gestureRecord = new ContactGesture();
				gestureRecord.setContact(contact);
				if (showUnum) {
					gestureRecord.setNumber(contact.getNumber());
					// The name is the fixed prefix plus the number, so every record for the same
					// number gets the same library name; saveGesture relies on this to replace old
					// entries.
					gestureRecord.setName(Prefs.getGestureNamePrefix().concat(contact.getNumber()));
				} else {
					gestureRecord.setNumber(contact.getRawNumber());
					gestureRecord.setName(Prefs.getGestureNamePrefix().concat(contact.getRawNumber()));
				}
				// Appending the current time in milliseconds gives each save a distinct image file
				// even for the same contact.
				String picPath = CommonUtil.getGestureImageDir().concat(gestureRecord.getName() + System.currentTimeMillis());
				gestureRecord.setImagePath(picPath);
				// Renders a 30x30 thumbnail with a 4-pixel inset, drawn in the white colour
				// resource.
				Bitmap bitmap = gesture.toBitmap(30, 30, 4, getResources().getColor(R.color.white));
				if (bitmap != null) {
					try {
						BitmapUtils.saveFile(picPath, BitmapUtils.toBytes(bitmap));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				saveGesture(gestureRecord);
			}
			Prefs.setGestureChanged(true);
			finish();
			break;

		default:
			break;
		}
	}

	private void saveGesture(ContactGesture gestureRecord) {
		// For each stored record with the same number, its old library entry is removed by name,
		// and 402 is sent when not editing. For example, an earlier record for 123 is dropped, and
		// then the new gesture for 123 is added under the same name.
		if (gestureRecords.size() > 0) {
			for (ContactGesture gr : gestureRecords) {
				if (gestureRecord.getNumber().equals(gr.getNumber())) {
					String entryName = gr.getName();
					if (!TextUtils.isEmpty(entryName)) {
						gestureLibrary.removeEntry(entryName);
					}
					if(!editContact){
						UCore.getInstance().sendEvent(402, gr.getName());
					}
				}
			}
		}

		gestureLibrary.addGesture(gestureRecord.getName(), gesture);
		// Persists the library to its file before other components are told to refresh.
		gestureLibrary.save();
		AppUtils2.refreshGestures(AddGestureActivity.this);
		if(editContact){
			UCore.getInstance().sendEvent(403, gestureRecord);
		}else{
			UCore.getInstance().sendEvent(401, gestureRecord);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 4 is handled; any other result keeps the current contact and views.
		if (resultCode == 4) {// 选择联系人后的回调
			contact = (Contact) data.getExtras().getSerializable("contact");
			unEdit = this.getIntent().getExtras().getBoolean("unEdit");
			// Callers display the raw number, and all other contacts display getNumber.
			if (contact.isCaller()) {
				showUnum = false;
			} else {
				showUnum = true;
			}
			initViews();
			// initViews may have enabled OK, so a still-visible error from the last stroke
			// disables it again.
			if (errorView.getVisibility() == View.VISIBLE) {
				okButton.setEnabled(false);
			}
		}
	}

	private class GestureStateListener implements GestureOverlayView.OnGestureListener {

		@Override
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			// OK stays disabled while a stroke is in progress, until onGestureEnded judges it.
			okButton.setEnabled(false);
		}

		@Override
		public void onGesture(GestureOverlayView overlay, MotionEvent event) {

		}

		@Override
		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			okButton.setEnabled(true);
			gesture = overlay.getGesture();
			// Strokes shorter than 120 are rejected; for example, a stroke of length 90 shows the
			// too-short error and disables OK.
			if (gesture.getLength() < 120.0f) {
				errorView.setVisibility(View.VISIBLE);
				errorView.setText(R.string.add_gesture_toodhort);
				okButton.setEnabled(false);
			} else {
				errorView.setVisibility(View.INVISIBLE);
				if (libraryLoaded) {
					checkGestureDuplicate(gesture);
				} else {
					// Without a loaded library there is no duplicate check, so OK stays enabled
					// from above only when a contact is set.
					if (contact == null) {
						okButton.setEnabled(false);
					}
				}
			}
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

		}

	}

	@Override
	public void handleUIEvent(Object source, int eventCode, Object data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}

}
