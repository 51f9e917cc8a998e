/*
 * Dialog button listener that empties the card number and password fields of the activity held by
 * the given recharge task; the task attaches it to its payment-success dialog.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class ClearInputListener implements android.view.View.OnClickListener {

    final RechargeCardPayTask task;

    ClearInputListener(RechargeCardPayTask rechargecardpaynetworktask) {
        super();
        task = rechargecardpaynetworktask;
    }

    @Override
    public void onClick(View arg0) {
        task.activity.numberInput.setText("");
        task.activity.pswdInput.setText("");
    }
}
