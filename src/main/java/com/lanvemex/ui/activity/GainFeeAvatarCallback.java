/*
 * Shows a loaded bitmap in the activity's adsView and makes that view visible. A null bitmap
 * leaves the view untouched, and the pic argument is ignored.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.lanvemex.common.BitmapLoadCallback;

class GainFeeAvatarCallback implements BitmapLoadCallback {
	
	final GainPhoneFeeActivity activity;
	
	GainFeeAvatarCallback(GainPhoneFeeActivity gainPhoneFeeActivity) {
		activity = gainPhoneFeeActivity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String pic) {

		if (bitmap != null) {
            activity.adsView.setImageBitmap(bitmap);
            activity.adsView.setVisibility(View.VISIBLE);
        }	
	}
	
}
