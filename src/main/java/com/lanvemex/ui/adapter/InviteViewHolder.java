/*
 * Caches one invite row's layout, check box, name, number and section header views, along with the
 * adapter it was created for.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 邀请好友列表UI
 */
public class InviteViewHolder {

  View rowLayout;
  CheckBox checkBox;
  TextView nameView;
  TextView numberView;
  TextView groupTitle;
  final InviteFriendAdapter adapter;

  public InviteViewHolder(InviteFriendAdapter adapter) {
    this.adapter = adapter;
  }

}
