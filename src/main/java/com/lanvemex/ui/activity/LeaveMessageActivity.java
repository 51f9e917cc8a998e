/*
 * Shows a RecordView as the whole content of a title-less window with a translucent dark
 * background. It points that view at the target contact, contactId and number from the intent
 * extras. Clicks on the view go to a LeaveMessageClickListener built with this activity.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.lanvemex.R;
import com.lanvemex.core.UCore;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.view.RecordView;

public class LeaveMessageActivity extends BaseActivity {
	private RecordView recordView;

	private Contact contact;
	private String contactId;
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and the background must be set before content is added, so they come
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.login_page_color_percent40_black);
		super.onCreate(savedInstanceState);
		recordView = new RecordView(LeaveMessageActivity.this);
		setContentView(recordView);
		recordView.setOnClickListener(new LeaveMessageClickListener(this));
		// Runs after recordView exists, because it passes the extras to setTarget; missing extras
		// arrive as null.
		readExtras();
	}

	protected void readExtras() {
		contact = (Contact) getIntent().getSerializableExtra("contact");
		number = getIntent().getStringExtra("number");
		contactId = getIntent().getStringExtra("contactId");
		recordView.setTarget(contact, contactId, number);
	}

	@Override
	public void handleUIEvent(Object sender, int eventType, Object data) {

	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}
}
