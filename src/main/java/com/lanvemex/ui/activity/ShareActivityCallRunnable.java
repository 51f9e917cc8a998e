/*
 * Runnable that holds three values and hands them unchanged to ShareActivity.onUiMessage when run,
 * so the call can be queued and carried out later.
 */
package com.lanvemex.ui.activity;

class ShareActivityCallRunnable implements Runnable
{
    private final ShareActivity activity;
    private final Object firstArg;
    private final int code;
    private final Object payload;

    ShareActivityCallRunnable(ShareActivity activity, Object firstArg, int code, Object payload)
    {
        this.activity = activity;
        this.firstArg = firstArg;
        this.code = code;
        this.payload = payload;
    }

    public void run()
    {
        activity.onUiMessage(firstArg, code, payload);
    }
}
