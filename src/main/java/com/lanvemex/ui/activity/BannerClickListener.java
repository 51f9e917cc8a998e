/*
 * Connects the image carousel to the app: taps go to the shared ad-click handler, and each image
 * is loaded into its view with the default banner drawable.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.ui.view.ImageCycleView;

/**
 * 广告轮播：点击按广告的动作处理，图片由 ImageLoader 显示
 */
class BannerClickListener implements ImageCycleView.ImageCycleListener {
    /**
     * Serves both as the context for image loading and as the host for ad actions.
     */
    final Activity activity;

    BannerClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(AdsContentItem info, int position, View imageView) {
        // Position and view are ignored; only the ad item decides the action.
        AdsActionHandler.handleAdClick(activity, info);
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        ImageLoader.getInstance().displayImage(activity, imageURL, imageView,
                R.drawable.img_message_banner_def, 0, R.drawable.img_message_banner_def, 0);
    }
}
