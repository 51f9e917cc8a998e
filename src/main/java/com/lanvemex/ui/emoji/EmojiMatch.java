/*
 * One code found in the text: indexes of its '[' and ']' and its code table index.
 */
package com.lanvemex.ui.emoji;

class EmojiMatch {
	final EmojiSpanner spanner;
	int start;
	int end;
	int resIndex;

	public EmojiMatch(EmojiSpanner spanner, int start, int end, int respIndex) {
		this.spanner = spanner;
		this.start = start;
		this.end = end;
		this.resIndex = respIndex;
	}
}
