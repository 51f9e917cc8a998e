package com.lanvemex.ui.activity;

import android.view.View;

/**
 * Removes the tapped receiver tag of the invite page (editable receivers only).
 */
class TagDeleteClickListener implements View.OnClickListener {
	final SettingPageActivity activity;

	TagDeleteClickListener(SettingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.removeInviteTag(v);
	}
}
