// Stand-in for the Sina Weibo SDK's status API (the SDK itself is not available). A post always ends
// in onWeiboException.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Oauth2AccessToken token) {
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
            RequestListener listener) {
        listener.onWeiboException(new WeiboException("Sina Weibo not available"));
    }
}
