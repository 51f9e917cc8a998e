/*
 * Handles the messages posted for Sina Weibo requests, told apart by msg.what: 7 for a completed
 * share, 8 for a share error and 28 for a user-counts reply, each with the reply text or error
 * message in msg.obj. On success it either notifies listeners and closes a lottery share or shows
 * a toast and requests a gift, then saves the Weibo screen name from the reply. On error it maps
 * known error codes to a new authorisation, a repeated-content toast or a generic failure toast.
 * The counts reply decides, from its followers_count value, whether shareToSina runs or a
 * few-followers dialog appears.
 */
package com.lanvemex.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ApiClient;
import com.lanvemex.sns.ShareParams;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

class ShareHandler extends Handler
{
    private final ShareActivity activity;

    ShareHandler(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 7:
                Logger.logDebug("ShareActivity", "shareActivity sina share result  " + msg.obj);
                // Loading is dismissed before any parsing, so the indicator goes away whether or
                // not the reply parses.
                activity.dismissLoading();
                // A null obj counts as failure and skips the notification, the gift request and
                // saving the nickname.
                if (msg.obj == null)
                {
                    CommonUtil.showToast(activity.getString(R.string.share_failed));
                }
                else
                {
                    try
                    {
                        // A lottery share closes the activity at once; the JSON below is still
                        // parsed after finish, because finish does not end this method.
                        if (activity.shareLottery)
                        {
                            UCore.getInstance().notifyListeners(301, null);
                            activity.finish();
                        }
                        else
                        {
                            CommonUtil.showToast(activity.getString(R.string.share_success));
                            UCore.getInstance().notifyListeners(600, 6);
                            if (Settings2.checkNetwork(activity))
                            {
                                // The gift reply comes back to shareCallback with method code 20,
                                // and that case toasts the granted count.
                                ApiClient.getInstance().giveGift(3, 6, "",
                                        activity.shareCallback, 20);
                            }
                        }
                        // The reply must hold a user field whose text is parsed again as its own
                        // object holding screen_name; a missing key throws JSONException, which is
                        // only printed, so the nickname and token push are skipped but the success
                        // handling above has already run.
                        JSONObject resultObject = new JSONObject((String) msg.obj);
                        String rtnInfoString = resultObject.getString("user");
                        JSONObject rtnobjectInfo = new JSONObject(rtnInfoString);
                        String weiboNickname = rtnobjectInfo.getString("screen_name");
                        Logger.logDebug("ShareActivity", "shareActivity sina nickname  " + weiboNickname);
                        Prefs.setSinaWeiboNickname(weiboNickname);
                        Prefs.pushSinaWeiboToken();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            // Code 8 carries the exception message, which is parsed as JSON to read error_code.
            case 8:
                Logger.logDebug("ShareActivity", "shareActivity sina share error" + msg.obj);
                activity.dismissLoading();
                if (msg.obj == null)
                {
                    CommonUtil.showToast(activity.getString(R.string.share_failed_later_try));
                }
                else
                {
                    try
                    {
                        JSONObject errJson = new JSONObject((String) msg.obj);
                        int errCode = errJson.getInt("error_code");
                        Logger.logDebug("ShareActivity", "SINA_CMD_SHARE_ERROR errCode " + errCode);
                        // Any of these three codes shows the invalid-authorisation toast and
                        // starts authorisation again.
                        if (errCode == 21332 || errCode == 10006
                                || errCode == 21315)
                        {
                            CommonUtil.showToast(activity.getString(R.string.sina_oauth_invalid));
                            activity.authorizeSina();
                        }
                        else if (errCode == 20019)
                        {
                            CommonUtil.showToast(activity.getString(R.string.friends_share_content_repeat));
                        }
                        else
                        {
                            CommonUtil.showToast(activity.getString(R.string.share_failed));
                        }
                    }
                    catch (JSONException e)
                    {
                        // A message that is not JSON or has no error_code ends up here and shows
                        // the try-later toast.
                        e.printStackTrace();
                        CommonUtil.showToast(activity.getString(R.string.share_failed_later_try));
                    }
                }
                break;
            case 28:
                // The reply is read as a JSON array of objects, with each known field stored in a
                // ShareParams slot by name: followers_count goes into the avatar URL slot and
                // statuses_count into the nickname slot. A later object overwrites values from an
                // earlier one.
                ShareParams params = new ShareParams();
                String rtnInfoString = (String) msg.obj;
                Logger.logDebug("ShareActivity", "shareActivity sina share fans result  " + rtnInfoString);
                if (!TextUtils.isEmpty(rtnInfoString))
                {
                    try
                    {
                        JsonReader reader = new JsonReader(new StringReader(rtnInfoString));
                        reader.beginArray();
                        while (reader.hasNext())
                        {
                            reader.beginObject();
                            while (reader.hasNext())
                            {
                                String tagName = reader.nextName();
                                if (tagName.equals("id"))
                                {
                                    params.setOpenId(reader.nextString());
                                }
                                else if (tagName.equals("followers_count"))
                                {
                                    params.setAvatarUrl(reader.nextString());
                                }
                                else if (tagName.equals("friends_count"))
                                {
                                    params.setExpiresIn(reader.nextString());
                                }
                                else if (tagName.equals("statuses_count"))
                                {
                                    params.setNickname(reader.nextString());
                                }
                                else if (tagName.equals("private_friends_count"))
                                {
                                    params.setPayload(reader.nextString());
                                }
                                else
                                {
                                    // Unknown fields are logged; nextString throws on any value
                                    // that is not a string or number, such as a boolean, null,
                                    // object or array, and the catch below handles it.
                                    Logger.logInfo("ShareActivity", reader.nextString());
                                }
                            }
                            reader.endObject();
                        }
                        reader.endArray();
                        Logger
                                .logDebug("ShareActivity", "shareActivity sina share fans result  " + params.getOpenId()
                                        + "---" + params.getExpiresIn() + "--" + params.getNickname() + "---" + params.getPayload()
                                        + "---" + params.getAvatarUrl());
                        String getfans = params.getAvatarUrl();
                        if (!TextUtils.isEmpty(getfans))
                        {
                            // The threshold is 20 followers. For example, "25" builds a
                            // StatusesAPI from sinaToken and shares, while "12" hides loading and
                            // shows the few-followers dialog. A non-numeric value throws
                            // NumberFormatException into the catch.
                            if (Integer.parseInt(getfans) >= 20)
                            {
                                activity.statusesApi = new StatusesAPI(activity.sinaToken);
                                activity.shareToSina();
                            }
                            else
                            {
                                activity.dismissLoading();
                                activity.showFewFollowersDialog();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any parse or reader failure hides loading without showing a toast.
                        activity.dismissLoading();
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
