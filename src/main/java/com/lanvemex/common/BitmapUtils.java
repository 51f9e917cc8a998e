package com.lanvemex.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: cached download (ImageDownloadThread and BitmapResultHandler), bytes and files,
 * scaling and the gallery and crop intents of the photo screens.
 */
public class BitmapUtils {
    /** Longest side, in pixels, of a photo kept in memory. */
    private static final int MAX_SIDE = 320;

    /**
     * Returns the bitmap cached at cachePath and hands it to the callback at once. Otherwise
     * downloads url into cachePath on a thread, returns null and calls back on this thread's
     * looper (with null when the download fails).
     */
    public static Bitmap loadBitmap(String cachePath, String url, BitmapLoadCallback callback) {
        Bitmap bitmap = new File(cachePath).exists() ? BitmapFactory.decodeFile(cachePath) : null;
        if (bitmap != null) {
            callback.onBitmapLoaded(bitmap, url);
            return bitmap;
        }
        new ImageDownloadThread(url, cachePath, new BitmapResultHandler(callback, url)).start();
        return null;
    }

    /** Name of the cache file of url, with its leading "/", to append to the cache directory. */
    public static String getFileName(String url) {
        return "/" + Integer.toHexString(url.hashCode());
    }

    /** PNG bytes of the bitmap; null for a null bitmap. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static void saveFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Scales the bitmap down so its longest side is at most MAX_SIDE; smaller ones stay as given. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                bitmap.getHeight() * MAX_SIDE / side, true);
    }

    /** The largest centred circle of the bitmap, on a transparent square. */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }

    public static void pickFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Square crop of uri; the result's extras hold the cropped bitmap under "data". */
    public static void startCrop(Activity activity, int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", MAX_SIDE);
        intent.putExtra("outputY", MAX_SIDE);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
