package com.lanvemex.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * One crop rectangle over an image. highlightRect is the rectangle in image pixels, matrix maps
 * image pixels to the view and bounds is the rectangle on screen. hitTest tells which edges (or
 * the inside) a touch is on, and moveBy moves or grows the rectangle by a drag.
 */
public class CropWindow {

	/** hitTest results; edges combine. */
	public static final int NONE = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, MOVE = 32;
	/** How near to an edge, in screen pixels, a touch takes that edge. */
	private static final float TOUCH_SLOP = 20F;
	/** The smallest side of the rectangle, in image pixels. */
	private static final float MIN_SIDE = 25F;

	private final View view;
	public Matrix matrix;
	public RectF highlightRect;
	public Rect bounds;
	public boolean needsReposition;
	private RectF imageRect;
	private boolean circle;
	private boolean keepAspect;
	private float aspect;
	private boolean active;
	private CropMode mode = CropMode.None;
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();

	public CropWindow(View view) {
		this.view = view;
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean keepAspect) {
		matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		highlightRect = cropRect;
		this.circle = circle;
		this.keepAspect = circle || keepAspect;
		aspect = cropRect.width() / cropRect.height();
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
		bounds = computeBounds();
	}

	public Rect getCropRect() {
		return new Rect((int) highlightRect.left, (int) highlightRect.top, (int) highlightRect.right,
				(int) highlightRect.bottom);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setMode(CropMode mode) {
		if (this.mode != mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	public void setNeedsReposition(boolean needsReposition) {
		this.needsReposition = needsReposition;
	}

	/** Recomputes the screen bounds after the matrix or the rectangle changed. */
	public void refresh() {
		bounds = computeBounds();
	}

	private Rect computeBounds() {
		RectF r = new RectF(highlightRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public int hitTest(float x, float y) {
		Rect r = computeBounds();
		int edge = 0;
		boolean inY = y >= r.top - TOUCH_SLOP && y < r.bottom + TOUCH_SLOP;
		boolean inX = x >= r.left - TOUCH_SLOP && x < r.right + TOUCH_SLOP;
		if (Math.abs(r.left - x) < TOUCH_SLOP && inY) {
			edge |= LEFT;
		}
		if (Math.abs(r.right - x) < TOUCH_SLOP && inY) {
			edge |= RIGHT;
		}
		if (Math.abs(r.top - y) < TOUCH_SLOP && inX) {
			edge |= TOP;
		}
		if (Math.abs(r.bottom - y) < TOUCH_SLOP && inX) {
			edge |= BOTTOM;
		}
		if (edge == 0) {
			edge = r.contains((int) x, (int) y) ? MOVE : NONE;
		}
		return edge;
	}

	/** Drags by dx, dy screen pixels: MOVE moves the rectangle, edges grow or shrink it. */
	public void moveBy(int edge, float dx, float dy) {
		if (edge == NONE) {
			return;
		}
		Rect r = computeBounds();
		if (r.width() <= 0 || r.height() <= 0) {
			return;
		}
		// screen pixels to image pixels
		dx *= highlightRect.width() / r.width();
		dy *= highlightRect.height() / r.height();
		RectF moved = new RectF(highlightRect);
		if (edge == MOVE) {
			moved.offset(dx, dy);
		} else {
			float gx = (edge & (LEFT | RIGHT)) == 0 ? 0 : ((edge & LEFT) != 0 ? -dx : dx);
			float gy = (edge & (TOP | BOTTOM)) == 0 ? 0 : ((edge & TOP) != 0 ? -dy : dy);
			if (keepAspect) {
				if (gx != 0) {
					gy = gx / aspect;
				} else {
					gx = gy * aspect;
				}
			}
			moved.inset(-gx, -gy);
			if (moved.width() < MIN_SIDE || moved.height() < MIN_SIDE || moved.width() > imageRect.width()
					|| moved.height() > imageRect.height()) {
				return;
			}
		}
		// keep the rectangle inside the image
		moved.offset(Math.max(0, imageRect.left - moved.left) + Math.min(0, imageRect.right - moved.right),
				Math.max(0, imageRect.top - moved.top) + Math.min(0, imageRect.bottom - moved.bottom));
		highlightRect.set(moved);
		refresh();
		view.invalidate();
	}

	public void draw(Canvas canvas) {
		Path path = new Path();
		RectF screen = new RectF(bounds);
		if (circle) {
			path.addCircle(screen.centerX(), screen.centerY(), screen.width() / 2F, Path.Direction.CW);
		} else {
			path.addRect(screen, Path.Direction.CW);
		}
		outlinePaint.setColor(active || mode != CropMode.None ? Color.rgb(255, 138, 0) : Color.WHITE);
		shadePaint.setColor(active ? 0x7F000000 : 0x3F000000);
		canvas.save();
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), shadePaint);
		canvas.restore();
		canvas.drawPath(path, outlinePaint);
	}
}
