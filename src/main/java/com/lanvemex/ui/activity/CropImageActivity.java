/*
 * Lets the user cut a rectangle or a circle out of an image and returns the result. onCreate reads
 * the options from the Intent extras. It takes the source either inline from the "data" extra or
 * by decoding the Intent's data URI, and startCrop shows it in the CropImageView. On save,
 * performCrop copies the chosen CropWindow's rectangle into a new bitmap, may clear everything
 * outside a circle, and may fit the result to outputX by outputY. It then returns the bitmap
 * inline or passes it to a background runnable under a progress dialog. CropImageView reads the
 * saving and cropping flags and assigns cropWindow, so these fields are state shared by the two
 * classes.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.ui.view.CropWindow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity for cropping an image.
 * 
 */
public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";

    /**
     * Extra key for the output format. Its value must be the exact name of a Bitmap.CompressFormat
     * constant, because onCreate passes it to valueOf, which throws on any other string.
     */
    private static final String OUTPUT_FORMAT = "outputFormat";

    /**
     * Any non-null string under this extra turns on circle cropping and sets a 1:1 aspect.
     * Explicit aspectX and aspectY extras still override that aspect.
     */
    private static final String CIRCLE_CROP = "circleCrop";

    int aspectX;

    int aspectY;

    // Output image

    private int outputX;

    /**
     * When outputX and outputY are both non-zero, performCrop resizes the crop to exactly this
     * size. If either is 0, the result keeps the size of the crop rectangle.
     */
    private int outputY;

    /**
     * Chooses how a fixed output size is reached: true scales and centre-crops through
     * createCroppedBitmap, false copies the centre of the crop without scaling.
     */
    private boolean scale;

    /**
     * Passed to createCroppedBitmap as maxZoom. When false, a crop smaller than the output is
     * centred on a transparent canvas instead of being scaled up.
     */
    private boolean scaleUpIfNeeded = true;

    private Uri sourceUri;

    /**
     * Taken from MediaStore.EXTRA_OUTPUT. While it is null, saveBitmap writes nothing and sets no
     * result.
     */
    private Uri outputUri = null;

    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * The full source image that crop rectangles refer to; onDestroy recycles it.
     */
    Bitmap bitmap;

    /**
     * Set true once performCrop commits to a crop. From then on performCrop returns at once and
     * CropImageView ignores touches.
     */
    boolean saving;

    boolean faceDetection = true;

    boolean circleCrop = false;

    /**
     * Created on the thread that builds the activity and passed to each ProgressTask that
     * showProgressThenRun starts.
     */
    final Handler handler = new Handler();

    private ContentResolver contentResolver;

    /**
     * While true, CropImageView treats touches as choosing among candidate windows. Releasing on
     * the active window clears this flag.
     */
    boolean cropping;

    Runnable cropRunnable = new CropFaceTask(this);

    CropImageView imageView;

    /**
     * The window chosen in CropImageView. While it is null, performCrop does nothing.
     */
    CropWindow cropWindow;

    /**
     * Fits srcBitmap to width by height. When maxZoom is false and the source is smaller on either
     * side, it is not scaled; its centre part is drawn centred on a transparent canvas. Otherwise
     * it is scaled so the tighter side matches and then centre-cropped. The matrix passed in is
     * overwritten by setScale.
     */
    private Bitmap createCroppedBitmap(Matrix m, Bitmap srcBitmap, int width, int height, boolean maxZoom) {
        int diffWidth = srcBitmap.getWidth() - width;
        int diffHeight = srcBitmap.getHeight() - height;

        Bitmap neededBitmap;
        // Example: a 100x300 source into 200x200 gives diffWidth -100 and diffHeight 100. So src
        // is (0,50,100,250) and dst is (50,0,150,200): a 100-pixel-wide strip with empty 50-pixel
        // bars on either side.
        if (!maxZoom && (diffWidth < 0 || diffHeight < 0)) {
            neededBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(neededBitmap);

            final int dx = Math.max(0, diffWidth / 2);
            final int dy = Math.max(0, diffHeight / 2);

            Rect src = new Rect(dx, dy, Math.min(width, srcBitmap.getWidth()) + dx, Math.min(height, srcBitmap.getHeight()) + dy);

            int dstX = (width - src.width()) / 2;
            int dstY = (height - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, width - dstX, height - dstY);

            canvas.drawBitmap(srcBitmap, src, dst, null);

        } else {

            Bitmap scaledBitmap = null;

            float width0 = srcBitmap.getWidth(), height0 = srcBitmap.getHeight();
            // A source relatively wider than the target is scaled by height, otherwise by width,
            // so both sides end up at least as large as the target. Example: 400x200 into 100x100
            // scales by 0.5 to 200x100, then crops from x 50.
            if (((width0 / height0) > (float) width / height)) {
                float scaleCoef = height / height0;
                // A factor from 0.9 to 1.0 skips scaling. The source is then already at least the
                // target size on both sides and is only cropped.
                if (scaleCoef < 0.9F || scaleCoef > 1.0F) {
                    Matrix matrix = m;
                    matrix.setScale(scaleCoef, scaleCoef);
                    m = matrix;
                } else {
                    m = null;
                }
            } else {
                float scaleCoef = width / width0;
                if (scaleCoef < 0.9F || scaleCoef > 1.0F) {
                    Matrix matrix = m;
                    matrix.setScale(scaleCoef, scaleCoef);
                    m = matrix;
                } else {
                    m = null;
                }
            }

            if (m != null) {
                scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
            } else {
                scaledBitmap = srcBitmap;
            }

            int x = Math.max(0, scaledBitmap.getWidth() - width);
            int y = Math.max(0, scaledBitmap.getHeight() - height);
            // Bitmap.createBitmap may return its source when asked for the whole bitmap unchanged.
            // So the scaled intermediate is recycled only when it is neither the input nor the
            // result.
            neededBitmap = Bitmap.createBitmap(scaledBitmap, x / 2, y / 2, width, height);
            if (scaledBitmap != srcBitmap && scaledBitmap != neededBitmap) {
                scaledBitmap.recycle();
            }
        }
        return neededBitmap;
    }

    /**
     * Returns early when loading has already called finish, so a failed decode never reaches the
     * view.
     */
    private void startCrop() {

        if (isFinishing()) {
            return;
        }

        imageView.setImageBitmapResetBase(bitmap, true);

        showProgressThenRun(this, null, getString(R.string.cropimage_loading), new CropImageSaveRunnable(this), handler);
    }

    /**
     * Shows an indeterminate progress dialog that cannot be cancelled. It then starts a new thread
     * that runs a ProgressTask holding the task, the dialog and the handler.
     */
    private static void showProgressThenRun(Activity activity, String title, String message, Runnable task, Handler handler) {
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new ProgressTask(task, dialog, handler)).start();
    }

    /**
     * Writes b to outputUri at quality 75 and, once written, sets a result Intent whose action is the
     * URI string. It then recycles b and finishes, so b must not be used afterwards. Without
     * outputUri, or when the write fails, no result is set.
     */
    final void saveBitmap(Bitmap b) {

        if (outputUri != null) {
            boolean saved = false;
            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(outputUri);
                if (outputStream != null) {
                    // The quality value 75 affects lossy formats only; PNG ignores it.
                    saved = b.compress(outputFormat, 75, outputStream);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Cannot open file: " + outputUri, ex);
            } finally {
                // The stream is closed on every path, including after a failed compress.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            if (saved) {
                Bundle extras = new Bundle();
                setResult(RESULT_OK, new Intent(outputUri.toString()).putExtras(extras));
            }
        }

        b.recycle();
        finish();
    }

    /**
     * Decodes uri into bitmap with inSampleSize set to scaleSize. On OutOfMemoryError it retries
     * with the sample size doubled, so 1 becomes 2, then 4, each step halving both dimensions. Any
     * other exception, a null decode, or a null or empty uri finishes the activity, which
     * startCrop then detects.
     */
    private void loadBitmap(Uri uri, int scaleSize) {
        if (scaleSize < 1) {
            scaleSize = 1;
        }
        if (uri != null && uri.toString().length() > 0) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            try {
                option.inSampleSize = scaleSize;
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, option);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (bitmap == null) {
                    finish();
                }
            } catch (OutOfMemoryError e) {

                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }

                Logger.logError(TAG, "read bitmap:out of memory error");

                loadBitmap(uri, scaleSize * 2);

            } catch (Exception e) {
                Logger.logError(TAG, "read bitmap:Exception:" + e.getMessage());
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                finish();
            }
        } else {
            Log.e(TAG, "Cannot load bitmap, exiting.");
            finish();
        }

    }

    /**
     * Cuts the crop rectangle out of bitmap and delivers it. It returns without effect when no
     * window is chosen, a save has already begun, or the rectangle is empty.
     */
    final void performCrop() {

        if (saving) {
            return;
        }

        if (cropWindow == null) {
            return;
        }

        Rect r = cropWindow.getCropRect();

        int outWidth = r.width();
        int outHeight = r.height();

        if (outWidth <= 0 || outHeight <= 0) {
            return;
        }

        // Set before the allocation so taps and touches that arrive during the crop are ignored.
        // On the failure paths below, the activity finishes.
        saving = true;

        Bitmap b = null;
        try {
            // Circle crops need ARGB_8888 for the transparent corners. RGB_565 has no alpha
            // channel but uses half the memory.
            b = Bitmap.createBitmap(outWidth, outHeight, circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            if (b == null) {
                return;
            }
        } catch (OutOfMemoryError ex) {
            if (b != null) {
                b.recycle();
            }

            CommonUtil.showToast(getString(R.string.cropimage_too_large));
            finish();
            return;

        } catch (Exception e) {

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (b != null) {
                b.recycle();
            }
            CommonUtil.showToast(getString(R.string.cropimage_fail));
            finish();
            return;
        }

        Canvas cropCanvas = new Canvas(b);
        Rect cropDst = new Rect(0, 0, outWidth, outHeight);
        cropCanvas.drawBitmap(bitmap, r, cropDst, null);

        // Clipping to the difference of the circle limits CLEAR to the area outside it, which
        // makes that area transparent. The radius is half the output width.
        if (circleCrop) {
            Canvas c = new Canvas(b);
            Path p = new Path();
            p.addCircle(outWidth / 2F, outHeight / 2F, outWidth / 2F, Path.Direction.CW);
            c.clipPath(p, Region.Op.DIFFERENCE);
            c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        }

        if (outputX != 0 && outputY != 0) {

            if (scale) {

                Bitmap bb = createCroppedBitmap(new Matrix(), b, outputX, outputY, scaleUpIfNeeded);
                if (b != bb) {
                    b.recycle();
                    b = bb;
                }
            } else {

                Bitmap bb = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bb);

                Rect srcR = cropWindow.getCropRect();
                Rect dstR = new Rect(0, 0, outputX, outputY);

                // Centres without scaling. Example: a 300x200 crop into 100x100 gives dx 100 and
                // dy 50, so srcR shrinks to its central 100x100. A 50x50 crop into 100x100 gives
                // dx and dy of -25, so dstR shrinks to (25,25,75,75) and the rest of bb is left
                // undrawn.
                int dx = (srcR.width() - dstR.width()) / 2;
                int dy = (srcR.height() - dstR.height()) / 2;

                srcR.inset(Math.max(0, dx), Math.max(0, dy));
                dstR.inset(Math.max(0, -dx), Math.max(0, -dy));

                // Copies straight from the source bitmap, so whatever was drawn into b, a circle
                // mask included, is replaced by bb.
                canvas.drawBitmap(bitmap, srcR, dstR, null);
                b.recycle();
                b = bb;
            }
        }

        Bundle myExtras = getIntent().getExtras();
        // Returns the bitmap inline when the caller passed a "data" extra or set "return-data".
        // That result Intent has the action "inline-data" and carries the bitmap under "data".
        // Otherwise b2 goes to CropImageSetBitmapRunnable under a progress dialog.
        if (myExtras != null && (myExtras.getParcelable("data") != null || myExtras.getBoolean("return-data"))) {
            Bundle extras = new Bundle();
            extras.putParcelable("data", b);
            setResult(RESULT_OK, (new Intent()).setAction("inline-data").putExtras(extras));
            finish();
        } else {

            final Bitmap b2 = b;
            showProgressThenRun(this, null, "saving_image", new CropImageSetBitmapRunnable(this, b2), handler);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();

        setContentView(R.layout.activity_cropimage);

        imageView = (CropImageView) findViewById(R.id.image);
        Intent intent = getIntent();

        sourceUri = intent.getData();
        Bundle extras = intent.getExtras();
        if (extras != null) {

            if (extras.getString(CIRCLE_CROP) != null) {
                circleCrop = true;
                aspectX = 1;
                aspectY = 1;
            }

            outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);

            if (outputUri != null) {
                String s = extras.getString(OUTPUT_FORMAT);
                if (s != null) {
                    outputFormat = Bitmap.CompressFormat.valueOf(s);
                }
            }

            // An inline bitmap from the "data" extra takes precedence; the URI is decoded only
            // when this is null.
            bitmap = extras.getParcelable("data");

            aspectX = extras.getInt("aspectX", aspectX);
            aspectY = extras.getInt("aspectY", aspectY);
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
            scale = extras.getBoolean("scale", true);
            scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);

            // noFaceDetection set to true turns face detection off; when the key is absent it
            // stays on.
            if (extras.containsKey("noFaceDetection")) {
                faceDetection = !extras.getBoolean("noFaceDetection");
            } else {
                faceDetection = true;
            }
        }
        if (bitmap == null) {
            int rate = 1;
            loadBitmap(sourceUri, rate);
        }

        findViewById(R.id.save).setOnClickListener(new CropImageSaveClickListener(this));
        findViewById(R.id.discard).setOnClickListener(new CropImageCancelClickListener(this));

        startCrop();
    }

    @Override
    protected void onDestroy() {

        // Recycles the source image, including one that arrived inline in the extras.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
