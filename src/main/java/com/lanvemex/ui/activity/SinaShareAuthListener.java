/*
 * Finishes Sina authorisation for a share. After the base class handles the bundle, it requires an
 * access token and expiry, builds a token, and stores it and the uid in Prefs. A lottery share
 * then requests the user's counts with code 28, so ShareHandler can check followers before
 * sharing. Any other share posts at once and updates the completion percentage using shareCallback
 * with code 34. A null bundle, missing values or an invalid session each end with the same failure
 * toast.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.sns.SinaAuthDialogListener;
import com.lanvemex.sns.WeiboManager;

class SinaShareAuthListener extends SinaAuthDialogListener
{
    private final ShareActivity activity;

    SinaShareAuthListener(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values)
    {
        super.onComplete(values);
        // Only the keys are logged; the bundle carries the access token
        Logger.logDebug("ShareActivity", "values:" + (values == null ? null : values.keySet()));
        if (values == null)
        {
            CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
        }
        else
        {
            String expires_in = values.getString("expires_in");
            String accessToken = values.getString("access_token");
            // Both values are required, so a bundle with a token but no expires_in is rejected.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires_in))
            {
                CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
            }
            else
            {
                activity.sinaToken = new Oauth2AccessToken(accessToken, expires_in);
                // The newly built token is checked with isSessionValid before anything is stored
                // or shared.
                if (activity.sinaToken.isSessionValid())
                {
                    activity.updateLoadingTextById(R.string.friends_share_sina_later);
                    String uid = values.getString("uid");
                    Logger.logDebug("ShareActivity", "uid:" + uid);
                    Prefs.setSinaWeiboToken(activity.sinaToken, uid);
                    Prefs.saveString("user_sina_weibo_uid", uid);
                    if (activity.shareLottery)
                    {
                        if (!TextUtils.isEmpty(uid))
                        {
                            // The reply returns through SinaRequestListener as message 28, and
                            // there the follower count decides whether shareToSina runs.
                            WeiboManager.getInstance().getUserCounts("", activity.sinaToken.getToken(), uid,
                                    new SinaRequestListener(activity, 28));
                        }
                    }
                    else
                    {
                        activity.statusesApi = new StatusesAPI(activity.sinaToken);
                        activity.shareToSina();
                        // shareCallback is passed with code 34, the code ShareCallback handles by
                        // setting lastShareType.
                        Prefs.updateInfoPercent(CommonUtil.getCompletionPercent(activity, activity.shareCallback,
                                34), true);
                    }
                }
                else
                {
                    CommonUtil.showToast(activity.getString(R.string.more_oauth_sina_fail));
                }
            }
        }
    }
}
