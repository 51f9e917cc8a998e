/*
 * One decoded GIF frame: its rendered bitmap and its delay in milliseconds, read back by index.
 */
package com.lanvemex.ui.emoji;

import android.graphics.Bitmap;

class GifFrame {

	final GifDecoder decoder;

	/**
	 * The image frame
	 */
	public Bitmap image;

	/**
	 * The frame delay
	 */
	public int delay;

	public GifFrame(GifDecoder decoder, Bitmap picture, int delay) {
		this.decoder = decoder;
		this.image = picture;
		this.delay = delay;
	}

}
