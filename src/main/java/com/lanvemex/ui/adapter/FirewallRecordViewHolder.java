/*
 * Caches the phone, date, address and time views of a record row.
 */
package com.lanvemex.ui.adapter;

import android.widget.TextView;

class FirewallRecordViewHolder {
  TextView phone;
  TextView date;
  TextView address;
  TextView time;
}
