package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.TextView;

/** A tag tapped among all tags of SetSelfTagActivity: added to the next free slot, up to three. */
class AllTagClickListener implements View.OnClickListener {

	final SetSelfTagActivity activity;
	final TextView tagText;

	AllTagClickListener(SetSelfTagActivity activity, TextView tagText) {
		this.activity = activity;
		this.tagText = tagText;
	}

	@Override
	public void onClick(View v) {
		String tag = tagText.getText().toString();
		if (activity.selectedTagsResult.size() >= 3 || activity.selectedTagsResult.contains(tag)) {
			return;
		}
		activity.selectedTagsResult.add(tag);
		activity.refillSlot();
		SelectedTagClickListener.showCount(activity);
	}
}
