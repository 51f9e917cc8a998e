/*
 * Android Handler that routes each message's what and obj to one target, chosen by the constructor
 * that built it. That target is either a CoreEventHandler's handleCoreEvent on the given looper or
 * CoreService.handleEvent on the main looper.
 */
package com.lanvemex.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class CoreHandler extends Handler {

    final CoreEventHandler owner;
    final String tag;
    final CoreService service;

    CoreHandler(CoreEventHandler owner, Looper looper,String tag) {
        super(looper);
        this.owner = owner;
        this.tag=tag;
        this.service = null;
    }

    /**
     * CoreService's handler: its events go to CoreService.handleEvent on the main thread.
     */
    CoreHandler(CoreService service) {
        super(Looper.getMainLooper());
        this.owner = null;
        this.tag = "CoreService";
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception from the target is caught and logged with the tag and event type, so one
        // failing event does not end the looper and later events still run.
        try {
            if (service != null) {
                service.handleEvent(msg.what, msg.obj);
            } else {
                owner.handleCoreEvent(msg.what, msg.obj);
            }
        } catch (Exception e) {
            if (e != null){
            	Log.e(e.getMessage(), tag +" handler msg.what : "+msg.what +" ===="+e.toString());
            } else{
            	Log.e("CoreEventHandler",tag +" handler msg.what : "+msg.what + " ==== occur exception");
            }
        }
    }

}
