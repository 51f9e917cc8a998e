/*
 * Receives a loaded bitmap, or null when loading failed, together with the URL it was requested
 * for.
 */
package com.lanvemex.common;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
	public void onBitmapLoaded(Bitmap bitmap, String url);
}
