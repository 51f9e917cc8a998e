/*
 * Makes PackageActivity's four payment-channel CheckedTextViews behave as a radio group and
 * records the choice in payWay: 0 for cb_alipay, 1 for cb_pay_wx, 2 for cb_pay_unionpay and 4 for
 * cb_pay_szf.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.CheckedTextView;

import com.lanvemex.R;

class PayChannelClickListener implements View.OnClickListener {
	
	final PackageActivity activity;
	

	PayChannelClickListener(PackageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views other than CheckedTextView are ignored.
		if (v instanceof CheckedTextView) {
    	    CheckedTextView ctv = (CheckedTextView) v;
    	    // Clicking the box that is already checked changes nothing, so a click never clears
    	    // the selection.
    	    if (ctv.isChecked()) {
                
            }else {
                // Each case checks the clicked box and unchecks the other three; an unknown id
                // changes nothing.
                switch (v.getId()) {
                case R.id.cb_alipay:
                    activity.payWay = 0;
                    activity.alipayCheck.setChecked(true);
                    activity.szfCheck.setChecked(false);
                    activity.unionpayCheck.setChecked(false);
                    activity.wxCheck.setChecked(false);
                    break;
                case R.id.cb_pay_wx:
                    activity.payWay = 1;
                    activity.wxCheck.setChecked(true);
                    activity.alipayCheck.setChecked(false);
                    activity.szfCheck.setChecked(false);
                    activity.unionpayCheck.setChecked(false);
                    break;
                case R.id.cb_pay_unionpay:
                    activity.payWay = 2;
                    activity.wxCheck.setChecked(false);
                    activity.alipayCheck.setChecked(false);
                    activity.szfCheck.setChecked(false);
                    activity.unionpayCheck.setChecked(true);
                    break;
                case R.id.cb_pay_szf:
                    activity.payWay = 4;
                    activity.wxCheck.setChecked(false);
                    activity.alipayCheck.setChecked(false);
                    activity.szfCheck.setChecked(true);
                    activity.unionpayCheck.setChecked(false);
                    break;

                default:
                    break;
                }
            }
        }
	}

}
