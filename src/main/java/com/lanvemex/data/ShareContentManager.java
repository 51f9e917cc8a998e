/*
 * Holds per-channel share message templates in a HashMap keyed by channel name, saved to the file
 * sharemsgs.obj with its save time in preferences. The constructor reloads the file only if it was
 * saved less than a day ago. Callers fill entries with cacheShareMessage and call setLoaded(true)
 * to persist them. Each getter returns the cached entry when it has content, otherwise a message
 * built from string resources, and some getters append or substitute text on the returned object.
 * clearCache empties the map and drops the singleton, so the next getInstance starts over.
 */
package com.lanvemex.data;

import android.content.Context;
import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.call.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareContentManager {

    public static int typeOne = 0;
    public static int typeTwo = 1;
    public static int typeThree = 2;

    public static ContactInfo sharedMessage;

    /**
     * Created eagerly; getInstance rebuilds it only after clearCache sets it to null.
     */
    private static ShareContentManager instance = new ShareContentManager();

    /**
     * Channel name to ContactInfo; replaced wholesale by the loaded file when that file is fresh.
     */
    private HashMap cache = null;

    private Context context = UApplication.getInstance();

    /**
     * True only after a successful fresh load or setLoaded(true); isCacheValid can clear it but
     * never sets it.
     */
    private boolean loaded = false;

    private ShareContentManager() {
        cache = new HashMap();

        loadCache();
    }

    /**
     * The third argument becomes the only element of the numbers list; getters pass empty strings
     * where a field has no default.
     */
    private ContactInfo buildMessage(String s, String s1, String s2, String s3) {
        ContactInfo contactinfo = new ContactInfo();
        contactinfo.setTitle(s);
        contactinfo.setContent(s1);
        ArrayList arraylist = new ArrayList();
        arraylist.add(s2);
        contactinfo.setNumbers(arraylist);
        contactinfo.setRemark(s3);
        return contactinfo;
    }

    /**
     * Synchronized so concurrent callers after clearCache do not each build a separate manager.
     */
    public static synchronized ShareContentManager getInstance() {
        if (instance == null)
            instance = new ShareContentManager();

        return instance;
    }

    /**
     * Writes typeOne, the same field getType reads; typeTwo and typeThree are not touched.
     */
    public static void setType(int i) {
        typeOne = i;
    }

    public static int getType() {
        return typeOne;
    }

    /**
     * Writes the whole map and stamps the current time, which both loadCache and isCacheValid
     * measure the age from.
     */
    private void saveCache() {
        if (cache != null) {
            CommonUtil.saveObject(cache, "sharemsgs.obj");
            Prefs.saveLong("cache_sharemsgs_time",
                    System.currentTimeMillis());
        }
    }

    private void loadCache() {
        // A stored time of 0 means nothing was ever saved, and Math.abs counts a clock set
        // backwards as elapsed time; e.g. a save 25 hours ago (90,000,000 ms) is rejected and the
        // map stays empty.
        long l = Prefs.getLongPref("cache_sharemsgs_time", 0L);
        long l1 = System.currentTimeMillis();
        // the cached messages are used for at most one day
        if ((l == 0L) || (Math.abs(l1 - l) >= 86400000L)) {
            return;
        }

        Object obj = CommonUtil.loadObject("sharemsgs.obj");
        if (obj != null) {
            // A file holding something other than a HashMap fails the cast, leaving loaded false
            // and the empty map in place.
            try {
                cache = (HashMap) obj;
                loaded = true;
            } catch (Exception exception) {
                loaded = false;
            }
        } else {
            loaded = false;
        }
    }

    public void cacheShareMessage(ContactInfo contactinfo) {
        if (contactinfo == null) {
            return;
        }
        // Only these eight names are stored, each under its own name as key; a null message or any
        // other name leaves the map unchanged, and a repeated name replaces the earlier entry.
        if ("sina".equals(contactinfo.getName())) {
            cache.put("sina", contactinfo);
        } else if ("qzone".equals(contactinfo.getName())) {
            cache.put("qzone", contactinfo);
        } else if ("wx".equals(contactinfo.getName())) {
            cache.put("wx", contactinfo);
        } else if ("tencent".equals(contactinfo.getName())) {
            cache.put("tencent", contactinfo);
        } else if ("sms".equals(contactinfo.getName())) {
            cache.put("sms", contactinfo);
        } else if ("wxcircle".equals(contactinfo.getName())) {
            cache.put("wxcircle", contactinfo);
        } else if ("wxsession".equals(contactinfo.getName())) {
            cache.put("wxsession", contactinfo);
        } else if ("smsnotice".equals(contactinfo.getName())) {
            cache.put("smsnotice", contactinfo);
        }
    }

    /**
     * Passing true saves the current map at once; passing false only clears the flag.
     */
    public void setLoaded(boolean flag) {
        loaded = flag;
        if (loaded) {
            saveCache();
        }
    }

    public boolean isCacheValid() {
        long l = Prefs.getLongPref("cache_sharemsgs_time", 0L);
        long l1 = System.currentTimeMillis();
        // Once the stamp is more than a day old the flag drops to false, and later calls report
        // the cache invalid until setLoaded(true).
        if (Math.abs(l1 - l) > 86400000L) {
            loaded = false;
        }
        return loaded;
    }

    public ContactInfo getSinaMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("sina");
        String s = context.getString(R.string.share_hide_download_url);
        ContactInfo contactinfo1;
        // A missing entry or one with empty content falls back to resource strings with no title;
        // the built message is not stored in the map.
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo1 = buildMessage(
                    "",
                    context.getString(R.string.friends_share_sina_default_content),
                    context.getString(R.string.friends_share_to_sina_imageturl),
                    s);
        } else {
            contactinfo1 = contactinfo;
        }

        return contactinfo1;
    }

    public ContactInfo getQzoneMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("qzone");
        String s = context.getString(R.string.share_hide_download_url);
        ContactInfo contactinfo1;
        String s1;
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo1 = buildMessage(
                    context.getString(R.string.friends_share_to_qzone_title),
                    context.getString(R.string.friends_share_to_qzone_content),
                    context.getString(R.string.friends_share_to_qzone_imageurl),
                    s);
        } else {
            contactinfo1 = contactinfo;
        }

        // The built or cached object is changed in place; a cached entry is the map's own object,
        // so the appended text stays with it.
        s1 = contactinfo1.getContent();
        // Skips the append when the content already contains the fixed escaped string, so repeated
        // calls on a cached entry do not add the invite code twice.
        if (!s1.contains("\u9080\u8BF7\u7801")) {
            contactinfo1.setContent((new StringBuilder()).append(s1)
                    .append(CommonUtil.getInviteCodeText()).toString());
        }
        return contactinfo1;
    }

    /**
     * The fallback uses the session title and content resources, with the shared target URL
     * resource as remark.
     */
    public ContactInfo getWxSessionMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("wxsession");
        String s = context.getString(R.string.friends_share_to_wx_targeturl);
        ContactInfo contactinfo1;
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo1 = buildMessage(
                    context.getString(R.string.friends_share_to_wx_session_title),
                    context.getString(R.string.friends_share_wx_session_content),
                    context.getString(R.string.friends_share_to_wx_imageturl),
                    s);
        } else {
            contactinfo1 = contactinfo;
        }
        return contactinfo1;
    }

    /**
     * Same as getWxSessionMessage except for the map key and the circle title and content
     * resources.
     */
    public ContactInfo getWxCircleMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("wxcircle");
        String s = context.getString(R.string.friends_share_to_wx_targeturl);
        ContactInfo contactinfo1;
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo1 = buildMessage(
                    context.getString(R.string.friends_share_to_wx_circle_title),
                    context.getString(R.string.friends_share_wx_circle_content),
                    context.getString(R.string.friends_share_to_wx_imageturl),
                    s);
        } else {
            contactinfo1 = contactinfo;
        }
        return contactinfo1;
    }

    /**
     * Same fallback shape as getSinaMessage, using the tencent key and content resources.
     */
    public ContactInfo getTencentMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("tencent");
        String s = context.getString(R.string.share_hide_download_url);
        ContactInfo contactinfo1;
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo1 = buildMessage(
                    "",
                    context.getString(R.string.friends_share_tencent_default_content),
                    context.getString(R.string.friends_share_to_tencent_imageturl),
                    s);
        } else {
            contactinfo1 = contactinfo;
        }
        return contactinfo1;
    }

    public ContactInfo getSmsMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("sms");
        ContactInfo contactinfo1;
        String s;
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo1 = buildMessage(
                    "",
                    context.getString(R.string.friends_share_sms_default_content),
                    "",
                    context.getString(R.string.friends_share_hide_download_turl));
        } else {
            contactinfo1 = contactinfo;
        }
        // Same append rule as in getQzoneMessage: the invite code text is added unless the fixed
        // escaped string is already present.
        s = contactinfo1.getContent();
        if (!s.contains("\u9080\u8BF7\u7801")) {
            contactinfo1.setContent((new StringBuilder())
                    .append(s)
                    .append(CommonUtil.getInviteCodeText())
                    .toString());
        }
        return contactinfo1;
    }

    public ContactInfo getSmsNoticeMessage() {
        ContactInfo contactinfo = (ContactInfo) cache.get("smsnotice");
        if (contactinfo == null
                || TextUtils.isEmpty(contactinfo.getContent())) {
            contactinfo = buildMessage(
                    "",
                    context.getString(R.string.friends_share_sms_default_tell_content),
                    "",
                    context.getString(R.string.friends_share_hide_download_turl));

        }
        // Replaces every {number} placeholder with the number from Prefs; on a cached entry this
        // rewrites the stored object, so later calls find no placeholder left.
        contactinfo.setContent(contactinfo.getContent().replace("{number}",
                Prefs.getNumber()));
        return contactinfo;
    }

    /**
     * After this, getInstance builds a new manager, whose constructor tries loadCache again from
     * the saved file.
     */
    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
        instance = null;
    }
}
