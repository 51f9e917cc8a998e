/*
 * Shows a placeholder text at once, then starts a new thread running EmojiLoadTask to add animated
 * emoji spans. The code table, resource ids and cache are static, so all instances share them.
 */
package com.lanvemex.ui.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EmojiSpanner {

	static int[] emojiResIds = ExpressionUtil.dynamicEmojiIds;

	static String[] emojiCodes = ExpressionUtil.emojiNames;
	Context context;
	static List cache = new ArrayList();
	private final int cacheSize = 5;

	public EmojiSpanner(Context context) {
		this.context = context;
	}

	/**
	 * Gives the index of the entry with this key, or -1 when none matches or the scan throws.
	 */
	final int indexOfCached(String ptr) {
		try {
			for (int i = 0; i < cache.size(); i++) {
				EmojiCacheEntry cached = (EmojiCacheEntry) cache.get(i);
				String test = cached.getKey();
				if (test.equals(ptr)) {
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public void setEmojiText(TextView view, String text, String viewKey,
			SpannableString shortTextSpannable) {
		view.setText(shortTextSpannable);
		new Thread(new EmojiLoadTask(this, text, viewKey, view)).start();
	}
}
