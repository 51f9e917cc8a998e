/*
 * Watches the call log and dispatches event 239 through the application's dispatcher on each
 * change. When CallLogManager.providerChanged is set, the change only clears that flag.
 */
package com.lanvemex;

import android.database.ContentObserver;
import android.os.Handler;

import com.lanvemex.common.Logger;
import com.lanvemex.data.CallLogManager;

class CallLogObserver extends ContentObserver {

    final UApplication application;

    public CallLogObserver(UApplication application, Handler handler) {
        super(handler);
        this.application = application;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.logInfo("UApplication", "on calllog has changed");
        // The flag suppresses one notification at a time.
        if (CallLogManager.providerChanged) {
            CallLogManager.providerChanged = false;
        } else {
            application.dispatcher.dispatchEvent(
                    239, null);
        }
    }
}
