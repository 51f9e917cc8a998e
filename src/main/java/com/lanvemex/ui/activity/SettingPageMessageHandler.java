/*
 * Handles Sina Weibo results posted to the settings page as messages whose obj is JSON text. A
 * message with what 25 carries user info: its nickname is shown and saved, and the saved token is
 * pushed. A message with what 26 carries an error, and certain codes clear the stored token and
 * relabel the auth row.
 */
package com.lanvemex.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.lanvemex.R;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.sns.ShareParams;

import org.json.JSONException;
import org.json.JSONObject;

class SettingPageMessageHandler extends Handler {
    final SettingPageActivity activity;
    SettingPageMessageHandler(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 25:
            String sinaInfoJson = (String) msg.obj;
            Logger.logDebug("SettingPageActivity", "sinaInfoJson:" + sinaInfoJson);

            if (!TextUtils.isEmpty(sinaInfoJson)) {
                // Gson maps the JSON onto ShareParams. A body without a nickname leaves the label
                // and preferences untouched.
                ShareParams shareParams = new Gson().fromJson(sinaInfoJson, ShareParams.class);
                if (shareParams.getNickname() != null) {
                    activity.tvSinaAuth.setText(shareParams.getNickname());
                    Prefs.setSinaWeiboNickname(shareParams.getNickname());
                    Prefs.pushSinaWeiboToken();
                }
            }
            break;
        case 26:
            String errorJson = (String) msg.obj;
            if (errorJson != null) {
                try {
                    JSONObject errorJo = new JSONObject(errorJson);
                    int errorCode = errorJo.getInt("error_code");
                    // These three codes clear the token and show the expired-authorization text.
                    if (errorCode == 21315 || errorCode == 21327 || errorCode == 21319) {
                        Prefs.setSinaWeiboToken((Oauth2AccessToken) null, "");
                        activity.tvSinaAuth.setText(R.string.expire_oauth);
                    }
                    // This code also clears the token but shows the unauthorized text; any other
                    // code changes nothing.
                    if (errorCode == 10006) {
                        Prefs.setSinaWeiboToken((Oauth2AccessToken) null, "");
                        activity.tvSinaAuth.setText(R.string.unauth);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }
}
