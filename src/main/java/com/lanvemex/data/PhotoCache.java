/*
 * Loads contact photos from disk into a process-wide LRU bitmap cache keyed by file path, and also
 * hosts the shared timestamp comparators. loadPhoto reuses a cached bitmap unless the contact is
 * marked; otherwise it decodes, compresses and caches the file. removeBitmap recycles a bitmap and
 * evicts it.
 */
package com.lanvemex.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.BitmapUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.Contact;

import java.util.Comparator;

public class PhotoCache {
    private static LruCache cache = null;

    public static Comparator ascendingComparator;
    public static Comparator descendingComparator;
    public static Comparator typeComparator;

    static {
        // cache size is an eighth of the maximum heap
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        // Capacity is counted in bytes because sizeOf returns each bitmap's byte count; a 256 MB
        // heap limit gives a 32 MB cache.
        cache = new LruCache(maxMemory) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return ((Bitmap) value).getByteCount();
            }
        };
        ascendingComparator = new CountAscendingComparator();
        descendingComparator = new CountDescendingComparator();
        typeComparator = new TypeDescendingComparator();
    }

    /**
     * Returns null for an empty number. The path comes from getCompany() when set, otherwise from
     * <external storage>/lanveMex/photo/<number>.upng.
     */
    public static Bitmap loadPhoto(Contact contact) {
        String number = contact.getNumber();

        if (TextUtils.isEmpty(number)) {
            return null;
        }

        String path;
        Bitmap bitmap = null;

        // The fixed number gets a bundled drawable, but a photo file found below still replaces
        // it.
        if (number.equals("95000000000")) {
            bitmap = BitmapFactory.decodeResource(UApplication.getInstance().getResources(),
                    R.drawable.img_lanvemex_photo);
        }

        // The company field serves as an explicit photo path when present.
        path = contact.getCompany();
        if (TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/lanveMex/photo/" + number + ".upng";
        }

        if (CommonUtil.fileExists(path)) {
            // A marked contact skips the cached copy and forces a fresh decode from the file.
            if ((getBitmap(path) != null) && !contact.isMarked()) {
                bitmap = getBitmap(path);
            } else {
                // If decoding or compression yields null, the earlier result (the drawable or
                // null) is returned and nothing is cached.
                Bitmap decoded = BitmapFactory.decodeFile(path);

                if (decoded != null) {
                    decoded = BitmapUtils.compressBitmap(decoded);
                }

                if (decoded != null) {
                    bitmap = decoded;
                    // Cached under the path, the same key getBitmap looks up.
                    putBitmap(bitmap, path);
                }
            }
        }

        // The mark is cleared on every call, so a forced reload happens only once per marking.
        contact.setMarked(false);
        return bitmap;
    }

    public static void putBitmap(Bitmap bitmap, String key) {
        if (cache != null) {
            cache.put(key, bitmap);
        }
    }

    /**
     * Recycles before evicting, so any view still holding this bitmap must not draw it afterwards.
     */
    public static synchronized void removeBitmap(String key) {
        if (cache != null) {
            Bitmap bitmap = (Bitmap) cache.get(key);

            if (bitmap != null) {
                bitmap.recycle();
            }

            cache.remove(key);
        }
    }

    public static Bitmap getBitmap(String key) {
        return cache != null ? (Bitmap) cache.get(key) : null;
    }

}
