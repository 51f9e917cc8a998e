/*
 * Handles a choice in the long-press menu built by ChatItemLongClickListener, acting on the
 * activity's recordMessage. Position 0 opens a delete confirmation whose button runs
 * ChatDeleteOneClickListener. Position 1 calls sendVoiceMessage, and position 2 copies the message
 * text with a toast.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.CustomDialog;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
     final ChatActivity activity;

    ChatItemClickListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // These positions match the item slots filled in ChatItemLongClickListener: 0 delete, 1
        // resend, 2 copy.
        switch (position) {
            case 0:
                CustomDialog.showAlertDialog(this.activity, this.activity.getString(R.string.dialog_title_alert), this.activity.getString(R.string.chat_dele_one_session), this.activity.getString(R.string.dialog_btn_dele), new ChatDeleteOneClickListener(this), this.activity.getString(R.string.dialog_btn_cancel), null);
                break;
            case 1:
                this.activity.sendVoiceMessage();
                break;
            case 2:
                CommonUtil.copyWithToast(this.activity, this.activity.recordMessage.getContent().toString());
                break;
        }
    }
}
