/*
 * Starts the crop when the save button is tapped, by calling the activity's performCrop.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class CropImageSaveClickListener implements View.OnClickListener {
     final CropImageActivity activity;

    CropImageSaveClickListener(CropImageActivity cropImageActivity) {
        super();
        this.activity = cropImageActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.performCrop();
    }
}
