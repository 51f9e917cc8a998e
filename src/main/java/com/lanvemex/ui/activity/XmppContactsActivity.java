/*
 * Lists every contact from ContactManager inside the TitleBaseActivity body. The shared title bar
 * is hidden, and the layout's own back button is used instead. The letter index toast and side bar
 * are hidden. One ContactsClickListener serves both the back button and the list items.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.adapter.ContactListAdapter;

import java.util.ArrayList;

public class XmppContactsActivity extends TitleBaseActivity {
    
    private ImageView backButton;
    
    private ArrayList<Contact> contacts;
    private ListView contactsList;
    private ContactListAdapter adapter;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_xmpp_contacts;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		backButton = (ImageView) findViewById(R.id.activity_chat_btn_title_left);
		backButton.setOnClickListener(clickListener);
		findViewById(R.id.tv_index_letter).setVisibility(View.GONE);
		findViewById(R.id.rapid).setVisibility(View.GONE);
		contactsList = (ListView) findViewById(R.id.lv_index_data);
		adapter = new ContactListAdapter(this);
        // The list is read once here; the event hooks below are empty, so nothing refreshes it
        // while the screen is open.
        contacts = ContactManager.getInstance().getAllContacts();
		adapter.setContacts(contacts);
		adapter.setItemClickListener(clickListener);
		contactsList.setAdapter(adapter);
	}
	
	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * listener already exists when initData() hands it out.
	 */
	View.OnClickListener clickListener = new ContactsClickListener(XmppContactsActivity.this);
	
	Contact selectedContact;

	@Override
	public void handleUIEvent(Object eventSource, int eventID, Object data) {
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}

}
