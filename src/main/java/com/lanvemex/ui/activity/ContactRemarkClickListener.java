/*
 * Saves a remark typed into the warning dialog's edit text as the contact's nickname, then
 * refreshes the shown name and posts event 215 with the contact.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

class ContactRemarkClickListener implements View.OnClickListener {
     final ContactInfoActivity activity;

    ContactRemarkClickListener(ContactInfoActivity contactInfoActivity) {
        super();
        this.activity = contactInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // Only clicks from the dialog's edit text are handled, which makes the cast to EditText
        // hold.
        if (view.getId() == R.id.et_warning_dialog_edittext) {
            EditText editText = (EditText) view;
            String newRemark = editText.getText().toString().trim();
            // Whitespace-only input trims to empty, so it only shows a toast and changes nothing.
            if (TextUtils.isEmpty(newRemark)) {
                CommonUtil.showToastRes(R.string.remark_is_cannot_empty);
                return;
            }
            CommonUtil.hideKeyboard((Context) this.activity, editText);
            this.activity.contact.setNickname(newRemark);
            // The shown name is recomputed through getDisplayText rather than set to the raw
            // remark.
            this.activity.displayName = this.activity.contact.getDisplayText();
            this.activity.nameView.setText(this.activity.displayName);
            this.activity.eventManager.postEvent(215, this.activity.contact);
        }
    }
}
