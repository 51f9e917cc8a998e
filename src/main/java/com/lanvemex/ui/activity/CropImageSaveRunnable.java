/*
 * Posts a CropImageUpdateRunnable to the activity handler with the current bitmap. It waits on a
 * one-count latch until that task has run, then runs cropRunnable.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropImageSaveRunnable implements Runnable {
     final CropImageActivity activity;

    CropImageSaveRunnable(CropImageActivity cropImageActivity) {
        super();
        this.activity = cropImageActivity;
    }

    @Override
    public void run() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Bitmap bitmap = this.activity.bitmap;
        this.activity.handler.post(new CropImageUpdateRunnable(this, bitmap, countDownLatch));
        try {
            // If this runs on the handler's own thread, the posted task cannot run and await does
            // not return.
            countDownLatch.await();
            this.activity.cropRunnable.run();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
