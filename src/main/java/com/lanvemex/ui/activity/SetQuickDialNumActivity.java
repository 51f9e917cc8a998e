/*
 * Lets the user pick which of a contact's two numbers to use for a one-key dial or gesture dial
 * entry, then opens the matching setup screen. The launching intent supplies the contact and two
 * flags. initData reads them and fills the two number rows, and onClick builds the next intent
 * from the flags and the tapped row. It also sends event 404 to UCore on creation, and
 * handleUIEvent shows a tip once when a 404 event carries exactly one contact.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;

/**
 * 选择号码
 */
public class SetQuickDialNumActivity extends TitleBaseActivity implements View.OnClickListener {

    private String TAG ="SetQuickDialNumActivity";
	
	/**
	 * Read from the "contact" extra and may be null; then both rows keep their layout text and the
	 * forwarded bundle stays empty.
	 */
	private Contact contact;
	private TextView pNumberText;    //手机号码
	private TextView uNumberText;		//优话号码
	/**
	 * Read from the extras bAddOnekeyDial and bAddGestureDial, where a missing key reads as false;
	 * onClick checks one-key dial first, so it wins when both are true.
	 */
	private boolean onekeyDial;
	private boolean gestureDial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UCore.getInstance().sendEvent(404, null);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setquickdialnum;
	}

	@Override
	protected void initData() {
		// Requires the launching intent to carry an extras bundle.
		contact = (Contact) getIntent().getExtras().getSerializable("contact");
		gestureDial = getIntent().getExtras().getBoolean("bAddGestureDial");
		onekeyDial = getIntent().getExtras().getBoolean("bAddOnekeyDial");
		titleText.setText("选择号码");
		leftButton.setVisibility(View.VISIBLE);
		pNumberText = (TextView) findViewById(R.id.tv_show_pnumber);
		uNumberText = (TextView) findViewById(R.id.tv_show_unumber);
		
		findViewById(R.id.rl_pnumber).setOnClickListener(this);
		findViewById(R.id.rl_unumber).setOnClickListener(this);
		initViews();
	}

	private void initViews() {
		if(contact == null){
			return;
		}
		String unumber = contact.getNumber();
		String pnumber = contact.getRawNumber();
		if(!TextUtils.isEmpty(unumber))
			uNumberText.setText(unumber);
		if(!TextUtils.isEmpty(pnumber))
			pNumberText.setText(pnumber);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.rl_unumber:
			// The contact and bUnum=true are added only when the contact has a non-empty number,
			// so the next screen can get an empty bundle.
			if(onekeyDial){
				intent.setClass(this, OneKeyDialSetActivity.class);
			}else if(gestureDial){
				intent.setClass(this, AddGestureActivity.class);
			}
			if(contact != null && !TextUtils.isEmpty(contact.getNumber())){
				bundle.putSerializable("contact", contact);
				bundle.putBoolean("bUnum", true);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_pnumber:
			if(onekeyDial){
				AppUtils2.recordNumberSelect(this);
				intent.setClass(this, OneKeyDialSetActivity.class);
			}else if(gestureDial){
				intent.setClass(this, AddGestureActivity.class);
			}
			// Same routing as above, but bUnum=false marks the raw number as chosen, and only the
			// one-key path records the selection.
			if(contact != null && !TextUtils.isEmpty(contact.getRawNumber())){
				bundle.putSerializable("contact", contact);			
				bundle.putBoolean("bUnum", false);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public void handleUIEvent(Object sender, int type, Object data) {
		switch (type) {
            case 404:
                // The payload is cast to a contact list; the tip shows only for exactly one entry
                // while the Prefs flag is unset, and setting the flag keeps it from showing again.
                if(data!=null&&((ArrayList<Contact>)data).size()==1){
                    if (!Prefs.hasShownOneKeyTip()) {
                        CustomDialog.showTipDialog(this);
                        Prefs.setOneKeyTipShown(true);
                    }
                }
                break;

		}
	}
	

	@Override
	public void registerEvents() {
		UCore.getInstance().registerListener(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregisterListener(this);
	}
}
