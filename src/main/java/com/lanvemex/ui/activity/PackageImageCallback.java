/*
 * Sets a loaded bitmap on one package row's ImageView.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvemex.common.BitmapLoadCallback;

class PackageImageCallback implements BitmapLoadCallback {
    final PackageActivity activity;
    private ImageView imageView = null;

    public PackageImageCallback(PackageActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        // The bitmap is applied only when the view's tag still equals url, so a view recycled for
        // another row keeps its image. A null view, a null bitmap or an empty url is ignored.
        if (imageView != null && bitmap != null && !TextUtils.isEmpty(url)) {
            Object tag = imageView.getTag();
            if (tag != null && url.equals(tag)) {
                imageView.setImageBitmap(bitmap);
            }
        }
        
    }

}
