/*
 * Click handler for the share screen's confirm and cancel buttons. Confirm checks the network,
 * then for empty content, then a 140-character limit on the trimmed text, stopping at the first
 * failure with a toast, and then starts the share path chosen by shareType. Cancel finishes the
 * activity.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;

class ShareClickListener implements View.OnClickListener
{
    private final ShareActivity activity;

    ShareClickListener(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_share_ok:
            {
                if (!Settings2.checkNetwork(activity))
                {
                    return;
                }
                if (TextUtils.isEmpty(activity.shareContent))
                {
                    CommonUtil.showToast(activity.getString(R.string.friends_share_content_null));
                    return;
                }
                // Only the trimmed length counts, e.g. 145 characters of which 10 are trailing
                // spaces gives 135 and passes.
                if (activity.shareContent.trim().length() > 140)
                {
                    CommonUtil.showToast(activity.getString(R.string.friends_share_content_beyond));
                    return;
                }
                // shareType 4 shares with the stored token and 1 starts the Sina flow; any other
                // value passes every check but starts nothing.
                if (activity.shareType == 4)
                {
                    activity.shareWithToken();
                }
                else if (activity.shareType == 1)
                {
                    activity.startSinaShare();
                }
                break;
            }
            case R.id.img_share_cancel:
                activity.finish();
                break;
            default:;
        }
    }
}
