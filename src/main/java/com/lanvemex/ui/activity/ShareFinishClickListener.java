/*
 * Click handler that finishes ShareActivity whichever view is clicked.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class ShareFinishClickListener implements View.OnClickListener
{
    private final ShareActivity activity;

    ShareFinishClickListener(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
