/*
 * Handles every click on the chat screen, dispatching on the clicked view's id. Row and checkbox
 * taps toggle a message's selection, the photo opens contact info, and the failed-send icon hands
 * that message to sendVoiceMessage. Bubble taps either toggle selection in multi-select mode or
 * play an outgoing voice message. Other ids cover the add-contact request, voice input, sending
 * text, the emoji panel, free and paid calls, multi-select mode and select-all. Cases that use an
 * index read it from the view's tag and check it against the adapter count, and they share the
 * chosen message with the activity through recordMessage.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.Settings2;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.emoji.DeleteKey;

final class ChatClickListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chat_layout://列表项点击
            case R.id.cb_chat_item:
                // Both the row and its checkbox keep the index under the ll_chat_layout key; an
                // index outside the adapter, such as 5 with five messages, is ignored.
                int lastIndex = ((Integer) view.getTag(R.id.ll_chat_layout)).intValue();
                if (lastIndex < 0 || lastIndex >= activity.messageAdapter.getCount()) {
                    return;
                }
                activity.recordMessage = (SmsLog) activity.messageAdapter.getItem(lastIndex);
                if (activity.messageAdapter.isSelected(activity.recordMessage)) {
                    activity.messageAdapter.removeSelected(activity.recordMessage, true);
                } else {
                    activity.messageAdapter.addSelected(activity.recordMessage, true);
                }
                break;
            case R.id.tv_chat_contact_photo:
                // The tag only has to be a non-null message; the profile opened is always the
                // screen's own contact.
                SmsLog logData = (SmsLog) view.getTag();
                if (logData == null) {
                    return;
                }
                ContactInfoActivity.open(activity, activity.contact);
                break;
            case R.id.iv_chat_send_message_fail:
                int chatDataIndex = ((Integer) view.getTag()).intValue();
                if (chatDataIndex >= 0 && chatDataIndex < activity.messageAdapter.getCount()) {
                    // recordMessage is set to the tapped message before sendVoiceMessage runs.
                    activity.recordMessage = (SmsLog) activity.messageAdapter.getItem(chatDataIndex);
                }
                activity.sendVoiceMessage();
                break;
            case R.id.rl_message_body_layout:
                int recordDataIndex = ((Integer) view.getTag()).intValue();
                if (recordDataIndex >= 0 && recordDataIndex < activity.messageAdapter.getCount()) {
                    activity.recordMessage = (SmsLog) activity.messageAdapter.getItem(recordDataIndex);
                    // In multi-select mode a bubble tap only toggles selection and never plays
                    // audio.
                    if (activity.multiSelectMode) {
                        if (activity.messageAdapter.isSelected(activity.recordMessage)) {
                            activity.messageAdapter.removeSelected(activity.recordMessage, true);
                        } else {
                            activity.messageAdapter.addSelected(activity.recordMessage, true);
                        }
                        return;
                    } else {
                        // Only messages with isOutgoing() true and a non-empty sender are played.
                        if ((activity.recordMessage.isOutgoing()) && (!TextUtils.isEmpty(activity.recordMessage.getSender()))) {
                            // Current playback is stopped first only when its message has a
                            // different contact name from the tapped one.
                            if ((activity.playingMessage != null) && (!activity.recordMessage.getContactName().equals(activity.playingMessage.getContactName()))) {
                                activity.stopVoice();
                            }
                            activity.playingMessage = activity.recordMessage;
                            // Folder 4 is changed to 3, the list is redrawn and event 245 carries
                            // the message, all before playback starts.
                            if (activity.playingMessage.getFolder() == 4) {
                                activity.playingMessage.setFolder(3);
                                activity.messageAdapter.notifyDataSetChanged();
                                activity.eventBus.sendEvent(245, activity.recordMessage);
                            }
                            activity.playVoice();
                        }
                    }
                }
                break;
            case R.id.btn_chat_add_contact:
                if (Settings2.checkNetwork(activity)) {
                    ContactHelper.sendAddRequest(activity.phoneNumber, "");
                    //添加联系人请求已发送
                    CommonUtil.showToastRes(R.string.alert_add_request_had_send);
                }
                break;
            case R.id.btn_chat_msg_poc:
                // The emoji panel is hidden before voice input is toggled.
                activity.hideEmojiPanel(false);
                activity.toggleVoiceInput();
                break;
            case R.id.btn_chat_send_msg:
                activity.sendTextMessage();
                break;
            case R.id.iv_chat_emoji: // 点击表情
                if (activity.emojiLayout.isShown()) {
                    activity.hideEmojiPanel(true);
                } else {
                    activity.showEmojiPanel();
                }
                // 继续检查表情标签
            case R.id.rl_emoji_item:// 点击表情
                // Reached both from the emoji button, by falling through, and from emoji grid
                // items; only a view with a DeleteKey under the iv_emoji tag applies one.
                if (view.getTag(R.id.iv_emoji) != null) {
                    DeleteKey key = (DeleteKey) view.getTag(R.id.iv_emoji);
                    activity.applyEmoji(key);
                }
                break;
            case R.id.tv_chat_free_call:
                CallActivity.tryStartCall(activity, activity.contact, activity.phoneNumber);
                break;
            case R.id.tv_chat_pay_call:
                // A paid call needs a contact with a valid number and dials its raw number rather
                // than phoneNumber.
                if ((activity.contact == null) || (!activity.contact.hasValidNumber())) {
                    return;
                }
                CallActivity.tryStartCall(activity, activity.contact, activity.contact.getRawNumber());
                break;
            case R.id.tv_title_right://切换多选模式
                if (activity.multiSelectMode) {
                    activity.exitMultiSelect();
                } else {
                    activity.enterMultiSelect();
                }
                break;
            case R.id.btn_title_right:
                CallActivity.tryStartCall(activity, activity.contact, activity.phoneNumber);
                break;
            case R.id.include_checkall:
                // The include view is the one tapped, so the checkbox is flipped here; checked
                // syncs the adapter's selection, unchecked clears it.
                boolean flag = !activity.checkAllBox.isChecked();
                activity.checkAllBox.setChecked(flag);
                if (flag) {
                    activity.messageAdapter.syncSelection();
                } else {
                    activity.messageAdapter.clearSelected(true);
                }
                break;
        }
    }
}
