/*
 * Toggles a contact's selection when its row or check box is tapped. It reads the position from
 * the view tag, then refreshes the adapter and tells its listener.
 */
package com.lanvemex.ui.adapter;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.Contact;

class InviteItemClickListener implements View.OnClickListener {

  final InviteFriendAdapter adapter;

  InviteItemClickListener(InviteFriendAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    if (CommonUtil.containsInt(view.getId(),
        new int[] { R.id.rl_invite_item_layout, R.id.cb_invite_check })) {
      int position = (Integer) view.getTag(R.id.rl_invite_item_layout);
      if (position >= 0 && position < adapter.getCount()) {
        Contact contact = adapter.getContact(position);
        contact.getRawNumber();
        // Tapping a selected contact deselects it. Once 10 contacts are selected, adding is
        // refused with a toast, so the 11th tap adds nothing.
        if (adapter.selectedContacts.contains(contact)) {
          adapter.selectedContacts.remove(contact);
        } else {
          if (adapter.selectedContacts.size() > 9) {
            CommonUtil.showToastRes(R.string.more_selelcted_more_invite_receiver);
          } else adapter.selectedContacts.add(contact);
        }
        adapter.notifyDataSetChanged();
        if (adapter.changeListener != null) adapter.changeListener.onAdapterBound(adapter);
      }
    }
  }
}
