/*
 * Adds no behaviour of its own; all banner click handling is inherited from BannerClickListener.
 */
package com.lanvemex.ui.activity;

/**
 * 签到页的广告轮播，与账户页的相同
 */
class SignAdListener extends BannerClickListener {

    SignAdListener(SignActivity activity) {
        super(activity);
    }
}
