/*
 * Shared click handler for message-log rows, switching on the clicked view's id. Row and checkbox
 * clicks read the row position from a keyed tag. In multi-select mode they toggle the log's number
 * in the adapter's selection; otherwise they open the chat screen. The photo and add buttons carry
 * the SmsLog as their plain tag and are ignored in multi-select mode.
 */
package com.lanvemex.ui.adapter;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.activity.ChatActivity;
import com.lanvemex.ui.activity.ContactInfoActivity;

class MsgLogClickListener implements View.OnClickListener {

    final MsgLogAdapter adapter;

    MsgLogClickListener(MsgLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_msglog_item:
        case R.id.cb_msglog:
            // The position comes from the tag stored under the row-id key. Out-of-range values are
            // ignored: with 5 items, position 5 or -1 returns at once.
            int position = (Integer) v.getTag(R.id.rl_msglog_item);
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            SmsLog sms = (SmsLog) adapter.getItem(position);
            if (sms != null) {
                if (adapter.multiSelect) {
                    String number = sms.getNumber();
                    // Selection is keyed by phone number, so two logs with the same number toggle
                    // the same entry.
                    if (adapter.selected.contains(number)) {
                        adapter.removeSelected(number, true);
                    } else {
                        adapter.addSelected(number, true);
                    }
                } else {
                    ChatActivity.start(adapter.context, sms.getContact(), sms.getNumber());
                }
            }
            break;
        case R.id.tv_msglog_contact_photo:
            if (adapter.multiSelect || v.getTag() == null) {
                return;
            }
            SmsLog item1 = (SmsLog) v.getTag();
            // A log with a contact opens its details. A log without one sends an add request
            // instead, and only when the network check passes.
            if (item1.getContact() != null) {
                ContactInfoActivity.open(adapter.context, item1.getContact());
            } else if (com.lanvemex.common.Settings2.checkNetwork(adapter.context)) {
                com.lanvemex.common.ContactHelper.sendAddRequest(item1.getNumber(), "");
                com.lanvemex.common.CommonUtil.showToastRes(R.string.alert_add_request_had_send);
            }
            break;
        case R.id.iv_msglog_add:
            if (adapter.multiSelect || v.getTag() == null) {
                return;
            }
            SmsLog item2 = (SmsLog) v.getTag();
            // Nothing is sent and no toast is shown when the network check fails.
            if (com.lanvemex.common.Settings2.checkNetwork(adapter.context)) {
                com.lanvemex.common.ContactHelper.sendAddRequest(item2.getNumber(), "");
                com.lanvemex.common.CommonUtil.showToastRes(R.string.alert_add_request_had_send);
            }
            break;
        default:
            break;
        }
    }
}
