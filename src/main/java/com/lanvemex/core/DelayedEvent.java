/*
 * Runnable that, once its delay has passed, enqueues the stored type and payload as a message on
 * its owner's handler, so the normal event path handles it.
 */
package com.lanvemex.core;

import android.os.Message;

class DelayedEvent implements Runnable {

    final CoreEventHandler owner;
    final int type;
    final Object param;

    DelayedEvent(CoreEventHandler handler, int type, Object param) {
        this.owner = handler;
        this.type = type;
        this.param = param;
    }

    @Override
    public void run() {
        Message msg = owner.handler.obtainMessage(type, param);
        owner.handler.sendMessage(msg);
    }
}
