/*
 * Tab order table: index n is the activity class for tab n, e.g. index 0 is DialpadActivity.
 */
package com.lanvemex.ui.activity;

public final class TabActivityClasses
{
    public static Class[] tabActivities = {DialpadActivity.class, CallLogActivity.class, ContactActivity.class,
            MessageActivity.class, GainPhoneFeeActivity.class};
}
