/*
 * Delivers a download result to a BitmapLoadCallback on the thread whose Looper this Handler is
 * bound to, paired with the URL fixed at construction. A message with no obj is reported as a null
 * bitmap, which is how ImageDownloadThread signals failure.
 */
package com.lanvemex.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapResultHandler extends Handler {
    final BitmapLoadCallback callback;
    final String url;

    BitmapResultHandler(BitmapLoadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            Bitmap bitmap = (Bitmap) msg.obj;
            callback.onBitmapLoaded(bitmap, url);
        } else {
            callback.onBitmapLoaded(null, url);
        }
    }
}
