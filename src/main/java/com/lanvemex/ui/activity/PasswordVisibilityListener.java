/*
 * Switches both password fields of the reset screen between visible and masked text as the
 * checkbox changes; checked means visible.
 */
package com.lanvemex.ui.activity;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ResetPswdActivity activity;
    PasswordVisibilityListener(ResetPswdActivity resetpswdactivity) {
        super();
        activity = resetpswdactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.confirmPswdInput.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // This ternary is written inverted from the one above but yields the same input type for
        // each state, which keeps the two fields in step.
        activity.newPswdInput.setInputType(!isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
    }

}
