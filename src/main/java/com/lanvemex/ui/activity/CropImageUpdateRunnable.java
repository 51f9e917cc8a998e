package com.lanvemex.ui.activity;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the activity handler for CropImageSaveRunnable, which blocks on the latch until this
 * task finishes.
 */
class CropImageUpdateRunnable implements Runnable {
     final CropImageSaveRunnable parent;
    final Bitmap bitmap;
    final CountDownLatch latch;

    CropImageUpdateRunnable(CropImageSaveRunnable cropImageSaveRunnable, Bitmap bitmap, CountDownLatch countDownLatch) {
        super();
        this.parent = cropImageSaveRunnable;
        this.bitmap = bitmap;
        this.latch = countDownLatch;
    }

    @Override
    public void run() {
        // CropImageSaveRunnable passes activity.bitmap as it was before posting, so the swap
        // happens only if the field changed in between. The view is reset to the new bitmap, then
        // the old one is recycled and replaced.
        if (this.bitmap != this.parent.activity.bitmap && this.bitmap != null) {
            this.parent.activity.imageView.setImageBitmapResetBase(this.bitmap, true);
            this.parent.activity.bitmap.recycle();
            this.parent.activity.bitmap = this.bitmap;
        }
        if (this.parent.activity.imageView.getScale() == 1.0f) {
            this.parent.activity.imageView.center(true, true);
        }
        // The count-down comes last, so the waiting thread resumes only after the view update.
        this.latch.countDown();
    }
}
