/*
 * Saves the opposite of the toggle state as the 3G call alert setting, so checked turns the alert
 * off.
 */
package com.lanvemex.ui.activity;

import android.widget.CompoundButton;

import com.lanvemex.common.Prefs;

final class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton toggleButton, boolean value)
    {
        Prefs.set3gCallAlert(!value);
    }
}
