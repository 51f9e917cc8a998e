/*
 * Applies a gender choice: it sets the label, stores the preference and reports it to the back
 * end, then refreshes the screen and the gift state and closes the dialog.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.Prefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A row of PersonalInfoActivity's gender dialog ("男"/"女"): shown, stored (and sent) as male/female. */
class GenderSelectListener implements AdapterView.OnItemClickListener {

	final PersonalInfoActivity activity;
	final List<String> items;

	GenderSelectListener(PersonalInfoActivity activity, List<String> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any row text other than "男" maps to female.
		String gender = "男".equals(items.get(position)) ? "male" : "female";
		activity.genderText.setText(items.get(position));
		Prefs.setGender(gender, true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("gender", gender);
		PersonalInfoActivity.reportUserInfo(map);
		activity.initViews();
		activity.updateGiftState();
		// The reference may be null; the choice is applied before closing either way.
		if (activity.genderDialog != null) {
			activity.genderDialog.dismiss();
		}
	}
}
