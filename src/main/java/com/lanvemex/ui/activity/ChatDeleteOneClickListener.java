/*
 * Deletes the one long-pressed message once the user confirms. The message comes from the
 * activity's recordMessage and is removed from the adapter and both message lists. Event 244 is
 * then posted with the deleted message and the message before it.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;

import java.util.HashMap;

class ChatDeleteOneClickListener implements View.OnClickListener {
     final ChatItemClickListener parent;

    ChatDeleteOneClickListener(ChatItemClickListener chatItemClickListener) {
        super();
        this.parent = chatItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (this.parent.activity.recordMessage.isOutgoing()) {
            if (this.parent.activity.recordMessage.isRead()) {
                this.parent.activity.stopVoice();
            }
            // The file named by getSender is deleted only for outgoing messages, and playback is
            // stopped first when the message is read.
            CommonUtil.deleteFile(this.parent.activity.recordMessage.getSender());
        }
        this.parent.activity.messageAdapter.removeMessage(this.parent.activity.recordMessage);
        this.parent.activity.loadedMessages.remove(this.parent.activity.recordMessage);
        this.parent.activity.messages.remove(this.parent.activity.recordMessage);
        HashMap hashMap = new HashMap(2);
        hashMap.put("del_log", this.parent.activity.recordMessage);
        hashMap.put("replace_log", this.parent.activity.findPreviousMessage(this.parent.activity.recordMessage));
        this.parent.activity.eventBus.postEvent(244, hashMap);
    }
}
