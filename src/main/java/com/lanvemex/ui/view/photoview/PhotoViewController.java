package com.lanvemex.ui.view.photoview;

import android.view.View;

/**
 * Callbacks of a PhotoView.
 */
public class PhotoViewController {

	/** A single tap on the photo; x and y are the tap's place as a fraction of the view's size. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
