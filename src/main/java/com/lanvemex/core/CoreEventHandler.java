/*
 * Base for the cores that handle integer-typed events on a private background thread. The
 * constructor starts a HandlerThread named after the concrete subclass and binds a CoreHandler to
 * that thread's looper. postCoreEvent and postCoreEventDelayed queue events there, and the
 * CoreHandler calls the subclass's handleCoreEvent for each event, one at a time, in arrival
 * order. stop quits the looper, and events still waiting in the queue are dropped.
 */
package com.lanvemex.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanvemex.common.Logger;

public abstract class CoreEventHandler {

    protected Handler handler = new Handler();
    protected boolean exited;
    protected UCore core;
    protected HandlerThread handlerThread;

    protected CoreEventHandler() {

    	Logger.logDebug("CoreEventHandler", "CoreEventHandler...");
        
    	handlerThread = new HandlerThread(getClass().getSimpleName());
        String name = getClass().getSimpleName();
        Logger.logDebug("CoreEventHandler", name);
        handlerThread.start();
        Logger.logDebug("CoreEventHandler", name + " handlerThread start...");
        handler = new CoreHandler(this, handlerThread.getLooper(),name);
    }

    public void postCoreEvent(int type, Object param) {
    	
    	Logger.logDebug("CoreEventHandler", "postCoreEvent:"+type);
    	
        if(handler != null) {
        	
        	Logger.logDebug("CoreEventHandler", "handler.sendMessage:"+type);
        	
        	Message msg = handler.obtainMessage(type, param);
        	
            handler.sendMessage(msg);
        }
    }

    public void postCoreEventDelayed(int type, Object param, long delay) {
    	
    	Logger.logDebug("CoreEventHandler", "postCoreEvent:"+type);
    	
        if(handler != null) {
        	
        	Logger.logDebug("CoreEventHandler", "handler.sendMessage:"+type);
        	
            // The delay runs on this handler's own queue. When it expires, DelayedEvent enqueues a
            // fresh message, so the event lands behind anything already queued at that moment.
            handler.postDelayed(new DelayedEvent(this, type, param), delay);
        }
    }

    public abstract void handleCoreEvent(int type, Object param);

    public void stop() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public boolean isExited() {
        return exited;
    }

}
