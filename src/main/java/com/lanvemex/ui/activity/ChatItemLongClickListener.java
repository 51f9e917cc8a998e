/*
 * Opens a per-message action menu when a message bubble is long-pressed. The adapter position
 * comes from the view's tag, and the message at that position becomes the activity's
 * recordMessage. The list dialog always offers delete, offers resend for sent messages when a
 * contact exists, and offers copy for incoming messages. ChatItemClickListener handles the chosen
 * item.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.view.CustomDialog;

class ChatItemLongClickListener implements View.OnLongClickListener {
     final ChatActivity activity;

    ChatItemLongClickListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.rl_message_body_layout) {
            // The tag must hold an Integer position; a null tag fails when unboxed.
            int position = (Integer) view.getTag();
            if (position >= 0 && position <= this.activity.messageAdapter.getCount()) {
                this.activity.recordMessage = (SmsLog) this.activity.messageAdapter.getItem(position);
                SingleChoiceAdapter singleChoiceAdapter = new SingleChoiceAdapter(this.activity);
                if (this.activity.recordMessage.isSent() && this.activity.contact != null) {
                    singleChoiceAdapter.setItemTextById(1, R.string.menu_resend);
                }
                if (!this.activity.recordMessage.isOutgoing()) {
                    singleChoiceAdapter.setItemText(2, this.activity.getString(R.string.menu_copy));
                }
                singleChoiceAdapter.setItemText(0, this.activity.getString(R.string.menu_delete));
                CustomDialog.showListDialog(this.activity, null, singleChoiceAdapter, this.activity.itemClickListener, null, null, null, null, true);
                // Playback of a read message is stopped while the menu opens.
                if (this.activity.recordMessage.isRead()) {
                    this.activity.stopVoice();
                }
            }
        }
        // Returning false means the long click is not reported as consumed.
        return false;
    }
}
