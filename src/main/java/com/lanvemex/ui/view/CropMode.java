package com.lanvemex.ui.view;

/**
 * What a drag on a crop window does: nothing, move the whole window, or grow it from an edge.
 */
public enum CropMode {
	None, Move, Grow
}
