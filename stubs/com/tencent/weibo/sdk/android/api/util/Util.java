// Stand-in for the Tencent Weibo SDK's token store (the SDK itself is not available): a private
// SharedPreferences file.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Util {
    private static final String FILE = "tencent_weibo_sdk";

    private Util() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getSharePersistent(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void clearSharePersistent(Context context) {
        prefs(context).edit().clear().commit();
    }
}
