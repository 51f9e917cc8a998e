/*
 * Ends the crop screen without cropping: it returns RESULT_CANCELED to the caller and finishes the
 * activity.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.view.View;

class CropImageCancelClickListener implements View.OnClickListener {
     final CropImageActivity activity;

    CropImageCancelClickListener(CropImageActivity cropImageActivity) {
        super();
        this.activity = cropImageActivity;
    }

    @Override
    public void onClick(View view) {
        // The caller sees a cancelled result.
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
