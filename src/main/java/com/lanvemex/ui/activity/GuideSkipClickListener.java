/*
 * Click handler that closes the guide when the clicked view is the third guide page or has the
 * btn_guide_just_in id; any other view is ignored.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

class GuideSkipClickListener implements View.OnClickListener
{
    private final UserGuideActivity activity;

    GuideSkipClickListener(UserGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(activity.guidePage3) || v.getId() == R.id.btn_guide_just_in)
        {
            activity.closeGuide();
        }
    }
}
