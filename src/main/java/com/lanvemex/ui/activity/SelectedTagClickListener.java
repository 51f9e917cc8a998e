/*
 * Removes the tapped tag, by its displayed text, from the selected list. The activity then lays
 * the slots out again, and the count line is refreshed. PlaceholderClickListener inherits this
 * behaviour unchanged.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanvemex.R;

/** A tag tapped in the selected area of SetSelfTagActivity: taken out, the rest move up. */
class SelectedTagClickListener implements View.OnClickListener {

	final SetSelfTagActivity activity;
	final TextView tagText;

	SelectedTagClickListener(SetSelfTagActivity activity, TextView tagText) {
		this.activity = activity;
		this.tagText = tagText;
	}

	@Override
	public void onClick(View v) {
		activity.selectedTagsResult.remove(tagText.getText().toString());
		// Runs after the removal, so the slots are rebuilt from the shortened list.
		activity.resetSlots();
		showCount(activity);
	}

	static void showCount(SetSelfTagActivity activity) {
		String tagTip = activity.getString(R.string.selftag_selected_count);
		// Puts the current size in place of {0}, e.g. three tags left gives 3 there.
		activity.tagCountView.setText(tagTip.replace("{0}", "" + activity.selectedTagsResult.size()));
	}
}
