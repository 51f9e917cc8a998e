package com.lanvemex.ui.view;

import android.view.View;

/**
 * Click on one banner page: hands the page's ad to the banner's listener.
 */
class PageClickListener implements View.OnClickListener {
	private final ImageCycleView.ImagePagerAdapter adapter;
	private final int position;

	PageClickListener(ImageCycleView.ImagePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onImageClick(adapter.items.get(position), position, v);
	}
}
