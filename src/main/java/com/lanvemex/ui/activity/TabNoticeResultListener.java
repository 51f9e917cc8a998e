/*
 * Handles two TabActivity request results by method code. Code 11 saves isActive under
 * is_use_invitecode and shows the invite button only when the result is primary and not active.
 * Code 10 records the notice time and opens TipsActivity for a notice that has a title.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvemex.common.Prefs;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.ActiveLevel;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.LocalizedText;

class TabNoticeResultListener implements ResultCallback
{
    private final TabActivity activity;

    TabNoticeResultListener(TabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int status, int method)
    {
        switch (method)
        {
            case 11:
                if (result != null && result.isPrimary())
                {
                    ActiveLevel temp = (ActiveLevel) result;
                    Prefs.saveBoolean("is_use_invitecode", temp.isActive());
                    activity.inviteButton.setVisibility(temp.isActive() ? View.GONE : View.VISIBLE);
                }
                else
                {
                    // Null or non-primary results also hide the button, so it appears only after a
                    // confirmed inactive state.
                    activity.inviteButton.setVisibility(View.GONE);
                }
                break;

            case 10:
                if (result != null && result.isPrimary())
                {
                    // The time is saved for any primary notice, even one with an empty title that
                    // opens nothing.
                    Prefs.setLastNoticeTime(System.currentTimeMillis());
                    LocalizedText notice = (LocalizedText) result;
                    if (!TextUtils.isEmpty(notice.getTitle()))
                    {
                        Intent noticeIntent = new Intent(activity, TipsActivity.class);
                        noticeIntent.putExtra("key_show_type", 1);
                        // The notice object itself is put in the extra, which requires
                        // LocalizedText to be Parcelable or Serializable.
                        noticeIntent.putExtra("key_notice_info", notice);
                        activity.startActivity(noticeIntent);
                        // Zero animation ids start TipsActivity without a transition.
                        activity.overridePendingTransition(0, 0);
                    }
                }
                break;
        }
    }
}
