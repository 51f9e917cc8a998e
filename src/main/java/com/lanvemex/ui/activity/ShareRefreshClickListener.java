/*
 * Click handler that starts Sina authorisation again through the activity, whichever view is
 * clicked.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class ShareRefreshClickListener implements View.OnClickListener
{
    private final ShareActivity activity;

    ShareRefreshClickListener(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.authorizeSina();
    }
}
