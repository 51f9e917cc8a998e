package com.lanvemex.ui.activity;

import com.lanvemex.ui.view.DragLayout;

/**
 * MainActivity's drawer: the photo button of the current tab fades out as the drawer opens.
 */
class DragStateListener implements DragLayout.DragListener {
	private final MainActivity activity;

	DragStateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onDrag(float percent) {
		if (activity.currentFragment != null) {
			activity.currentFragment.setPhotoAlpha(1 - percent);
		}
	}

	@Override
	public void onClose() {
	}
}
