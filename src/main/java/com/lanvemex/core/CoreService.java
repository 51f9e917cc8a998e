/*
 * Runs as a background service that accepts UI events and forwards each one as a Message to a
 * handler built in the constructor. It allows no binding and asks the system to restart it if it
 * is killed.
 */
package com.lanvemex.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * 
 * 核心后台服务，把收到的界面事件转交给Handler处理<br>
 */
public class CoreService extends Service implements UiEventListener {

    private Handler handler;

    // 构造函数
    public CoreService() {

        handler = new CoreHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY makes the system recreate the service after it is killed, and
        // onStartCommand may then receive a null intent; this method ignores the intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Object sender, int what, Object data) {

        // Events are posted to the handler, not handled here, so handleUIEvent returns at once.
        Message msg = handler.obtainMessage(what, data);
        handler.sendMessage(msg);
    }

    public void handleEvent(int what, Object data) {

    }
}
