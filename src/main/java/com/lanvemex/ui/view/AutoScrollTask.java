package com.lanvemex.ui.view;

/**
 * ImageCycleView's timer tick: moves the banner to the next page and schedules the next tick.
 */
class AutoScrollTask implements Runnable {
	private final ImageCycleView view;

	AutoScrollTask(ImageCycleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.dots != null && view.dots.length > 1) {
			view.viewPager.setCurrentItem(view.currentPage + 1);
		}
		view.startAutoScroll();
	}
}
