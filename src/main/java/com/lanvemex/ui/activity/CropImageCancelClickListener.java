package com.lanvemex.ui.activity;

import android.view.View;

class CropImageCancelClickListener implements View.OnClickListener {
     final CropImageActivity activity;

    CropImageCancelClickListener(CropImageActivity cropImageActivity) {
        super();
        this.activity = cropImageActivity;
    }

    @Override
    public void onClick(View view) {
        // 0 is Activity.RESULT_CANCELED, so the caller sees a cancelled result.
        this.activity.setResult(0);
        this.activity.finish();
    }
}
