/*
 * Draws CropWindow overlays over a zoomable image and turns touches into choosing, moving and
 * resizing them. Each window's matrix follows the image matrix on pan, zoom and layout, so every
 * window stays on the same image pixels. Touch handling has two phases, driven by the host
 * activity's cropping flag. First, a touch activates the window under the finger, and releasing
 * keeps only that window and hands it to the activity. After that, dragging a window moves or
 * resizes it and releasing zooms to it. The view's context must be a CropImageActivity, since
 * onTouchEvent casts it.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvemex.ui.view.CropMode;
import com.lanvemex.ui.view.CropWindow;
import com.lanvemex.ui.view.ZoomableImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Wrapper class for displaying a zoomable image
 */
class CropImageView extends ZoomableImageView {
    /**
     * All candidate windows; once a choice is made, only the chosen one remains.
     */
    ArrayList<CropWindow> highlights = new ArrayList<CropWindow>();

    /**
     * The window being dragged, set on ACTION_DOWN and cleared on ACTION_UP.
     */
    CropWindow selectedHighlight = null;

    /**
     * The last touch position, so each move passes only the change since the previous event.
     */
    float lastX;

    float lastY;

    /**
     * The hitTest code recorded on ACTION_DOWN and passed to moveBy on each move.
     */
    int activeHandle;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Deactivates every window, then activates the first one whose hitTest result is not 1, which
     * is treated as a miss. A touch that hits nothing leaves every window inactive.
     */
    private void selectHighlightAt(MotionEvent event) {
        //deselect all other rects
        for (int i = 0; i < highlights.size(); i++) {
            CropWindow highlight = highlights.get(i);
            highlight.setActive(false);
            highlight.refresh();
        }

        //find the first touched
        for (int i = 0; i < highlights.size(); i++) {
            CropWindow highlight = highlights.get(i);
            int hitHandle = highlight.hitTest(event.getX(), event.getY());
            if (hitHandle != 1) {
                if (!highlight.isActive()) {
                    highlight.setActive(true);
                    highlight.refresh();
                }
                break;
            }
        }

        //current layer changed
        invalidate();
    }

    /**
     * Pans by how far the window's bounds extend past the view's edges. Example: with getLeft() 0
     * and bounds.left -30, dx is 30 and the image pans right. The right-hand overflow is used only
     * when the left-hand one is 0, and the same holds for bottom and top.
     */
    private void keepHighlightInView(CropWindow highlight) {
        Rect r = highlight.bounds;
        int dx = Math.max(0, getLeft() - r.left);
        int dxRight = Math.min(0, getRight() - r.right);
        int dy = Math.max(0, getTop() - r.top);
        int dyBottom = Math.min(0, getBottom() - r.bottom);
        if (dx == 0) {
            dx = dxRight;
        }
        if (dy == 0) {
            dy = dyBottom;
        }
        if (dx != 0 || dy != 0) {
            panBy(dx, dy);
        }
    }

    private void zoomToHighlight(CropWindow highlight) {
        Rect r = highlight.bounds;
        float width = r.width();
        float height = r.height();
        // Aims for the window to fill 60% of the view on its tighter axis, never below scale 1.
        // Example: a 1000x800 view, a 200x200 window and scale 1 give min(3.0, 2.4) = 2.4. The
        // change is (2.4 - 1) / 2.4, about 0.58, which is above the 10% threshold. So it animates
        // over 300 ms around the window centre mapped into view coordinates.
        float targetScale = Math.min((float) getWidth() / width * 0.6f, (float) getHeight() / height * 0.6f);
        targetScale = Math.max(1f, getScale() * targetScale);
        if ((Math.abs(targetScale - getScale()) / targetScale > 0.1)) {
            float[] v = new float[]{ highlight.highlightRect.centerX(), highlight.highlightRect.centerY() };
            getImageMatrix().mapPoints(v);
            animateZoom(targetScale, v[0], v[1], 300);
        }

        keepHighlightInView(highlight);
    }

    @Override
    protected void onTranslate(float deltaX, float deltaY) {
        super.onTranslate(deltaX, deltaY);
        for (int i = 0; i < highlights.size(); i++) {
            CropWindow highlight = highlights.get(i);
            // Shifts each window by the same amount as the image instead of copying the image
            // matrix.
            highlight.matrix.postTranslate(deltaX, deltaY);
            highlight.refresh();
        }
    }

    @Override
    protected void onZoom(float scale, float centerX, float centerY) {
        super.onZoom(scale, centerX, centerY);
        for (CropWindow highlight : highlights) {
            // After a zoom the whole image matrix is copied, since a delta alone would not carry
            // the new scale.
            highlight.matrix.set(getImageMatrix());
            highlight.refresh();
        }
    }

    public void addHighlight(CropWindow hv) {
        highlights.add(hv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            for (int i = 0; i < highlights.size(); i++) {
                highlights.get(i).draw(canvas);
            }
        } catch (Exception e) {
            // Any drawing failure finishes the host activity when the context is an Activity.
            e.printStackTrace();
            if ((getContext() != null) && (getContext() instanceof Activity)) {
                ((Activity) getContext()).finish();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Windows are not synced until the view has a drawable.
        if (getDrawable() == null) {
            return;
        }
        for (final CropWindow highlight : highlights) {
            highlight.matrix.set(getImageMatrix());
            highlight.refresh();
            // The window flagged when it was chosen is zoomed to on the next layout.
            if (highlight.needsReposition) {
                zoomToHighlight(highlight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the activity has started saving a crop, touches are refused by returning false.
        CropImageActivity cropImageActivity = (CropImageActivity) getContext();
        if (cropImageActivity.saving) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cropImageActivity.cropping) {
                    selectHighlightAt(event);
                } else {
                    for (int i = 0; i < highlights.size(); i++) {
                        CropWindow highlight = highlights.get(i);
                        int hitHandle = highlight.hitTest(event.getX(), event.getY());
                        if (hitHandle != 1) {
                            activeHandle = hitHandle;
                            selectedHighlight = highlight;

                            lastX = event.getX();
                            lastY = event.getY();

                            // Hit code 32 drags the whole window; any other hit resizes it.
                            selectedHighlight.setMode((hitHandle == 32) ? CropMode.Move : CropMode.Grow);
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                if (cropImageActivity.cropping) {
                    for (int i = 0; i < highlights.size(); i++) {
                        CropWindow highlight = highlights.get(i);
                        if (highlight.isActive()) {
                            cropImageActivity.cropWindow = highlight;
                            // Only the chosen window is flagged, so the next onLayout zooms to it.
                            for (int j = 0; j < highlights.size(); j++) {
                                highlights.get(j).setNeedsReposition(j == i);
                            }
                            // Keeps only the chosen window and clears cropping, so later touches
                            // move and resize it.
                            highlights.retainAll(Collections.singletonList(highlight));
                            invalidate();
                            zoomToHighlight(highlight);
                            ((CropImageActivity) getContext()).cropping = false;

                            return true;
                        }
                    }
                } else if (selectedHighlight != null) {
                    zoomToHighlight(selectedHighlight);

                    selectedHighlight.setMode(CropMode.None);
                }
                selectedHighlight = null;
                break;

            case MotionEvent.ACTION_MOVE:

                if (cropImageActivity.cropping) {
                    selectHighlightAt(event);
                } else {
                    if (selectedHighlight != null) {
                        selectedHighlight.moveBy(activeHandle, (event.getX() - lastX), (event.getY() - lastY));

                        lastX = event.getX();
                        lastY = event.getY();

                        keepHighlightInView(selectedHighlight);
                    }
                }
                break;
        }

        // After handling the touch, the image is recentred on release, and also during moves while
        // it is unzoomed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScale() == 1F) {
                    center(true, true);
                }
                break;
        }

        return true;
    }

}
