/*
 * Deletes the selected messages. It dispatches the selection as core event 242, passes the same
 * selection to CommonUtil.deleteFilesByPrefixes, then leaves edit mode and, if it is active,
 * search mode.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;

import java.util.ArrayList;

class MessageDeleteClickListener implements View.OnClickListener {

	final MessageActivity	activity;

	MessageDeleteClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Both calls read the selection before exitEditMode runs; keep that order.
		UCore.getInstance().dispatchEvent(242, activity.messageAdapter.getSelected());
		CommonUtil.deleteFilesByPrefixes((ArrayList) activity.messageAdapter.getSelected());
		activity.exitEditMode();
		if (activity.searchMode) {
			activity.toggleSearchMode();
		}
	}

}
