package com.lanvemex.bean;

/**
 * A folder of pictures in the gallery: its path, the first picture found in it and how many
 * pictures it holds.
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** The folder's own name, the last part of its path. */
	public String getName() {
		return dir.substring(dir.lastIndexOf('/') + 1);
	}
}
