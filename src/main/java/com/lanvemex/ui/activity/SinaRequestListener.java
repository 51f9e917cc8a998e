/*
 * Adapts Sina SDK request callbacks into ShareActivity.sendUiMessage calls carrying the raw reply
 * text, so ShareHandler can choose its case by code; e.g. a listener built with 28 delivers its
 * reply as message 28.
 */
package com.lanvemex.ui.activity;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class SinaRequestListener implements RequestListener
{
    private final ShareActivity activity;
    /**
     * The initial 7 is always replaced, because the only constructor assigns code.
     */
    private int code = 7;

    public SinaRequestListener(ShareActivity activity, int code)
    {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onComplete(String response)
    {
        activity.sendUiMessage(code, response);
    }

    // Errors are reported with the code following the request's code
    @Override
    public void onWeiboException(WeiboException e)
    {
        activity.sendUiMessage(code + 1, e.getMessage());
    }
}
