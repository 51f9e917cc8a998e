/*
 * Frame animation that drives itself through its TextView instead of a drawable callback. Each
 * scheduled frame invalidates the view and reposts this drawable after the current frame's
 * duration. This repeats until stop sets the flag.
 */
package com.lanvemex.ui.emoji;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class EmojiDrawable extends AnimationDrawable {

	private int currentFrame = -1;
	private TextView view;
	/**
	 * 是否停止
	 */
	private boolean stopped = false;

	public EmojiDrawable(TextView view) {
		this.view = view;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateDrawable(who);
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
		if (!stopped) {
			view.postInvalidate();
			// The requested time is ignored. Posting this drawable as a Runnable runs
			// AnimationDrawable.run, which advances a frame. The delay comes from the frame last
			// selected.
			view.postDelayed(this, getDuration(currentFrame));
		}
	}

	@Override
	public boolean selectDrawable(int idx) {
		// Recorded so scheduleSelf can look up this frame's duration.
		this.currentFrame = idx;
		return super.selectDrawable(idx);
	}

	@Override
	public void start() {
		super.start();
		stopped = false;
	}

	@Override
	public void stop() {
		super.stop();
		this.stopped = true;
	}

}
