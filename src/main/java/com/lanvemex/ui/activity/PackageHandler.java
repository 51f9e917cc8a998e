/*
 * Handler bound to the looper of the thread that builds it. Every message first dismisses
 * PackageActivity's loading indicator, and only what == 1 goes on to handleAlipayResult.
 */
package com.lanvemex.ui.activity;

import android.os.Handler;
import android.os.Message;

class PackageHandler extends Handler {
    
    final PackageActivity activity;
    

    PackageHandler(PackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissLoading();
        switch(msg.what) {
        case 1:
            activity.handleAlipayResult(msg);
            break;
        }
    }

}
