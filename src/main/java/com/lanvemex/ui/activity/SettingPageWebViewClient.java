/*
 * Ties the settings page's loading dialog to a WebView's page loads. A cancelable loading dialog
 * opens when a page starts and is dismissed when it finishes.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvemex.R;

class SettingPageWebViewClient extends WebViewClient {
    final SettingPageActivity activity;
    SettingPageWebViewClient(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoading();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoadingCancelable(activity.getString(R.string.dialog_loading), true);
    }
}
