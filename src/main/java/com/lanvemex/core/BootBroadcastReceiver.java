/*
 * Starts CoreService on any broadcast it receives, but only when Prefs.isBackgroundMode() is true;
 * the intent's action is never checked, so every delivered broadcast is treated the same.
 */
package com.lanvemex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvemex.common.Prefs;

/**
 * 
 * 作用：系统启动后的接收回调，启动CoreService<br>
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Prefs.isBackgroundMode()) {
            context.startService(new Intent(context, CoreService.class));
        }
    }
}
