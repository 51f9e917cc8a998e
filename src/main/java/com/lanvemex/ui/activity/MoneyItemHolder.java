/*
 * View holder that caches the amount label and the check mark of one recharge-amount row.
 */
package com.lanvemex.ui.activity;

import android.widget.CheckedTextView;
import android.widget.TextView;

class MoneyItemHolder {
    TextView moneyText;
    CheckedTextView choiceBox;

    MoneyItemHolder() {
    }
}
