/*
 * Runnable that holds three values and hands them unchanged to TabActivity.handleEvent when run,
 * so the call can be queued and carried out later.
 */
package com.lanvemex.ui.activity;

class TabActivityCallRunnable implements Runnable
{
    private final TabActivity activity;
    private final Object firstArg;
    private final int code;
    private final Object payload;

    TabActivityCallRunnable(TabActivity activity, Object firstArg, int code, Object payload)
    {
        this.activity = activity;
        this.firstArg = firstArg;
        this.code = code;
        this.payload = payload;
    }

    public void run()
    {
        activity.handleEvent(firstArg, code, payload);
    }
}
