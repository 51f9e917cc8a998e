// Stand-in for the WeChat open SDK's web page share object (the SDK itself is not available).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}
