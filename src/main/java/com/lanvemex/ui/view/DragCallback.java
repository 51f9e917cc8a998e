package com.lanvemex.ui.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drags DragLayout's main view between closed (offset 0) and open (maxOffset). A drag that starts
 * on the left menu moves the main view too. On release the layout opens on a rightward fling or
 * past 30% of the way, and closes otherwise.
 */
class DragCallback extends ViewDragHelper.Callback {
	private final DragLayout layout;

	DragCallback(DragLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return true;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return layout.maxOffset;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		int target = child == layout.mainView ? left : layout.currentOffset + dx;
		return Math.max(0, Math.min(layout.maxOffset, target));
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		if (changedView == layout.mainView) {
			layout.currentOffset = left;
		} else {
			layout.currentOffset = Math.max(0, Math.min(layout.maxOffset, layout.currentOffset + dx));
			layout.leftView.layout(0, 0, layout.mainWidth, layout.mainHeight);
			layout.mainView.layout(layout.currentOffset, 0, layout.currentOffset + layout.mainWidth, layout.mainHeight);
		}
		layout.dispatchDrag(layout.currentOffset);
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		if (xvel > 0 || (xvel == 0 && layout.currentOffset > layout.maxOffset * 0.3f)) {
			layout.open();
		} else {
			layout.close();
		}
	}
}
