/*
 * Caches a member row's name, number, delete button and divider views.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class FirewallMemberViewHolder {
  TextView name;
  Button deleteButton;
  TextView number;
  View line;
}
