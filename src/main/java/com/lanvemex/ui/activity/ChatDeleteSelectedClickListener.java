/*
 * Deletes every message checked in multi-select mode once the user confirms. The adapter's
 * selection is copied and sorted with PhotoCache.descendingComparator, then removed from the
 * adapter and the three message lists. Each message's file is deleted and multi-select mode ends.
 * Event 249 carries the deleted list and the message before the last sorted entry.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.PhotoCache;
import com.lanvemex.data.call.SmsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

class ChatDeleteSelectedClickListener implements View.OnClickListener {
     final ChatSelectionActionListener parent;

    ChatDeleteSelectedClickListener(ChatSelectionActionListener chatSelectionActionListener) {
        super();
        this.parent = chatSelectionActionListener;
    }

    @Override
    public void onClick(View view) {
        // A separate list is built so the removals and the posted event all work on one fixed
        // snapshot of the selection.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll((ArrayList<SmsLog>) this.parent.activity.messageAdapter.getSelected());
        Collections.sort(arrayList, PhotoCache.descendingComparator);
        this.parent.activity.messageAdapter.setMultiSelect(false);
        this.parent.activity.messageAdapter.removeMessages(arrayList);
        this.parent.activity.messages.removeAll(arrayList);
        this.parent.activity.loadedMessages.removeAll(arrayList);
        this.parent.activity.pendingMessages.removeAll(arrayList);
        Iterator it = arrayList.iterator();
        while (true) {
            Iterator<SmsLog> it2 = it;
            if (!it2.hasNext()) {
                break;
            }
            CommonUtil.deleteFile(it2.next().getSender());
        }
        this.parent.activity.exitMultiSelect();
        HashMap hashMap = new HashMap(2);
        hashMap.put("del_logs", arrayList);
        // ChatSelectionActionListener opens this dialog only when at least one message is
        // selected, so the list has a last element; after the descending sort that element anchors
        // the lookup.
        hashMap.put("replace_log", this.parent.activity.findPreviousMessage((SmsLog) arrayList.get(arrayList.size() - 1)));
        this.parent.activity.eventBus.postEvent(249, hashMap);
    }
}
