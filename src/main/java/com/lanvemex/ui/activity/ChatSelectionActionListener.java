/*
 * Handles the two buttons of the multi-select bottom menu. The first leaves multi-select mode. The
 * second warns with a toast when nothing is selected, and otherwise opens a delete confirmation
 * whose button runs ChatDeleteSelectedClickListener.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.BottomMenuListener;
import com.lanvemex.ui.view.CustomDialog;

class ChatSelectionActionListener implements BottomMenuListener {
     final ChatActivity activity;

    ChatSelectionActionListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void onFirstClick() {
        this.activity.exitMultiSelect();
    }

    @Override
    public void onSecondClick() {
        // Stopping an empty selection here keeps ChatDeleteSelectedClickListener from reading the
        // last element of an empty list.
        if (this.activity.messageAdapter.getSelected().size() == 0) {
            CommonUtil.showToast("请至少选择一条信息进行删除！");
        } else {
            CustomDialog.showAlertDialog(this.activity, this.activity.getString(R.string.dialog_title_alert), this.activity.getString(R.string.chat_dele_choiced_session), this.activity.getString(R.string.dialog_btn_dele), new ChatDeleteSelectedClickListener(this), this.activity.getString(R.string.dialog_btn_cancel), null);
        }
    }
}
