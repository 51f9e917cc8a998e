/*
 * Handles the results of ShareActivity's gift requests, told apart by method code. For code 34, a
 * primary CountedFlag that is enabled sends the 601 notification and an invite and records its
 * count in ShareActivity.lastShareType, and one that is disabled sets lastShareType to -1. Codes
 * 20, 21 and 22 act alike: they send the notification and invite and toast the count between two
 * string resources, but leave lastShareType unchanged. Null or non-primary results and other codes
 * only get logged.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.Logger;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CountedFlag;

class ShareCallback implements ResultCallback
{
    private final ShareActivity activity;

    ShareCallback(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int status, int method)
    {
        Logger.logDebug("ShareActivity", "result:" + result);
        // Both toast strings are loaded before the switch, even for code 34, which shows no toast.
        String showStart = activity.getString(R.string.more_myinfo_give_gift_share_toast_start);
        String showEnd = activity.getString(R.string.more_myinfo_give_gift_share_toast);

        switch (method)
        {
            case 34:
                Logger.logDebug("ShareActivity", "result:" + result);
                if (result != null && result.isPrimary())
                {
                    // The cast assumes a primary result for this code is a CountedFlag; any other
                    // type throws ClassCastException.
                    CountedFlag flag = (CountedFlag) result;
                    Logger.logDebug("ShareActivity", "is give:" + flag.isEnabled());
                    if (flag.isEnabled())
                    {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();

                        // lastShareType is static, so the recorded count is shared by every
                        // ShareActivity instance and outlives this one.
                        ShareActivity.lastShareType = flag.getCount();
                    }
                    else
                    {
                        ShareActivity.lastShareType = -1;
                    }
                }
                break;
            // Code 20 is the one ShareHandler passes to giveGift after a successful non-lottery
            // Sina share.
            case 20:
                if (result != null && result.isPrimary())
                {
                    CountedFlag flag = (CountedFlag) result;
                    if (flag.isEnabled())
                    {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();
                        // e.g. a count of 5 shows showStart, then "5", then showEnd.
                        CommonUtil.showToast(showStart + flag.getCount() + showEnd);
                    }
                }
                break;
            case 21:
                if (result != null && result.isPrimary())
                {
                    CountedFlag flag = (CountedFlag) result;
                    if (flag.isEnabled())
                    {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();
                        CommonUtil.showToast(showStart + flag.getCount() + showEnd);
                    }
                }
                break;
            case 22:
                if (result != null && result.isPrimary())
                {
                    CountedFlag flag = (CountedFlag) result;
                    if (flag.isEnabled())
                    {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();
                        CommonUtil.showToast(showStart + flag.getCount() + showEnd);
                    }
                }
                break;
        }
    }
}
