/*
 * Selects the clicked amount in RechargeCardPayActivity when the position is within the adapter's
 * range, then calls updateSubmitState to refresh the submit state.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class RechargeItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeCardPayActivity activity;
    

    RechargeItemClickListener(RechargeCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        if (position >= 0 && position < activity.amountAdapter.getCount()) {
            activity.amountAdapter.setSelectedIndex(position);
            activity.updateSubmitState();
        }
    }

}
