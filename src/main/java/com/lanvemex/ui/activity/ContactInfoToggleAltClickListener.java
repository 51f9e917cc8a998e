/*
 * Reloads contact info with a false flag and refreshes the intercept views. The toggle button's
 * Boolean tag chooses loadContactInfoSimple or loadContactInfo, the intercept manager is reloaded,
 * and updateInterceptState redraws the views passed in. It differs from
 * ContactInfoToggleClickListener in the flag and in passing the action button before the toggle
 * button.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.common.CommonUtil;

class ContactInfoToggleAltClickListener implements View.OnClickListener {
     final ContactInfoActivity activity;
    final Button toggleButton;
    final TextView titleView;
    final TextView subtitleView;
    final Button actionButton;
    final RelativeLayout layout;


    ContactInfoToggleAltClickListener(ContactInfoActivity contactInfoActivity, Button button, TextView textView, TextView textView1, Button button1, RelativeLayout relativeLayout) {
        super();
        this.activity = contactInfoActivity;
        this.toggleButton = button;
        this.titleView = textView;
        this.subtitleView = textView1;
        this.actionButton = button1;
        this.layout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a Boolean, because a null tag fails when unboxed.
        if ((Boolean) this.toggleButton.getTag()) {
            CommonUtil.loadContactInfoSimple(false, this.activity.contact, this.activity.account, this.activity.interceptManager);
        } else {
            CommonUtil.loadContactInfo(false, this.activity.contact, this.activity.account, this.activity.interceptManager);
        }
        // The stored list is re-read before the views are refreshed from the intercept state.
        this.activity.interceptManager.reload();
        // The buttons go in the order actionButton then toggleButton, the reverse of
        // ContactInfoToggleClickListener.
        this.activity.updateInterceptState(this.titleView, this.subtitleView, this.actionButton, this.toggleButton, this.layout);
    }
}
