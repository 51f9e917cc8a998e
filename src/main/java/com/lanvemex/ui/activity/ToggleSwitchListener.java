/*
 * Saves the opposite of the switch state as the 3G call alert setting, so checked means the alert
 * is off.
 */
package com.lanvemex.ui.activity;

import android.widget.CompoundButton;

import com.lanvemex.common.Prefs;

final class ToggleSwitchListener implements CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton toggleButton, boolean value)
    {
        Prefs.set3gCallAlert(!value);
    }

}
