package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fits its bitmap into the view (base matrix) and zooms and pans it on top of
 * that (supplementary matrix). Subclasses follow each pan through onTranslate and each zoom
 * through onZoom.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4F;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Handler handler = new Handler();
	private Bitmap bitmap;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows bitmap fitted to the view; resetSupp drops the current zoom and pan. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		fitToView();
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	private void fitToView() {
		baseMatrix.reset();
		if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		float scale = Math.min(getWidth() / w, getHeight() / h);
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - w * scale) / 2F, (getHeight() - h * scale) / 2F);
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The zoom on top of the fitted image; 1 is the fitted size. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Moves the image by dx, dy screen pixels. */
	protected void onTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	/** Zooms to scale (at most MAX_ZOOM) around the screen point centerX, centerY. */
	protected void onZoom(float scale, float centerX, float centerY) {
		scale = Math.min(scale, MAX_ZOOM);
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	public void panBy(float dx, float dy) {
		onTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Zooms step by step to scale over durationMs. */
	public void animateZoom(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float from = getScale();
		final long start = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(durationMs, System.currentTimeMillis() - start);
				onZoom(from + (scale - from) * t / durationMs, centerX, centerY);
				if (t < durationMs) {
					handler.post(this);
				}
			}
		});
	}

	/**
	 * Pans the image back: centred on an axis where it is smaller than the view, else with no gap
	 * at its edges.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? shift(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? shift(rect.top, rect.bottom, getHeight()) : 0;
		if (dx != 0 || dy != 0) {
			panBy(dx, dy);
		}
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2F - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmap != null) {
			fitToView();
			setImageMatrix(getImageViewMatrix());
		}
	}
}
