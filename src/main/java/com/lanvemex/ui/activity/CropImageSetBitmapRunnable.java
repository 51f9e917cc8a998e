/*
 * Holds a bitmap captured at construction and passes it to the activity's saveBitmap when run.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;

class CropImageSetBitmapRunnable implements Runnable {
    final CropImageActivity activity;
    final Bitmap bitmap;

    CropImageSetBitmapRunnable(CropImageActivity cropImageActivity, Bitmap bitmap) {
        super();
        this.activity = cropImageActivity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.activity.saveBitmap(this.bitmap);
    }
}
