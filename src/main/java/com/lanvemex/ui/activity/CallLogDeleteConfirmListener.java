/*
 * Confirm button of the delete dialog: sends event 232 with the activity's selectedRecord,
 * reaching the activity through the item-click listener.
 */
package com.lanvemex.ui.activity;

import android.view.View;

final class CallLogDeleteConfirmListener implements View.OnClickListener {
    final CallLogItemClickListener listener;

    CallLogDeleteConfirmListener(CallLogItemClickListener activity1) {
        listener = activity1;
    }

    @Override
    public void onClick(View v) {
        listener.activity.manager.sendEvent(232, listener.activity.selectedRecord);
    }
}
