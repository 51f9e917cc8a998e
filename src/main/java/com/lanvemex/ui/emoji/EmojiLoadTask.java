/*
 * Runs off the UI thread and turns bracketed emoji codes in a message into animated image spans.
 * It scans the text for codes and stops and drops any cached animations under the same key. It
 * then decodes one GIF resource per match into an EmojiDrawable and adds the set to the shared
 * cache. Finally it posts an EmojiApplyTask, but only while the view's tag still equals the key.
 */
package com.lanvemex.ui.emoji;

import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.lanvemex.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class EmojiLoadTask implements Runnable {
	final EmojiSpanner spanner;
	final String text;
	final String cacheKey;
	final TextView view;

	EmojiLoadTask(EmojiSpanner spanner, String text, String viewKey,
			TextView view) {
		this.spanner = spanner;
		this.text = text;
		this.cacheKey = viewKey;
		this.view = view;
	}

	public void run() {
		List linkMatch = new ArrayList();

		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '[') {
				// A code spans at most five characters, brackets included, so ']' is sought only
				// up to i + 4. For example "[ab]" at 0 ends at j = 3.
				int max = i + 5;
				if (max > text.length()) {
					max = text.length();
				}
				for (int j = i; j < max; j++) {
					if (text.charAt(j) == ']') {

						for (int n = 0; n < spanner.emojiCodes.length; n++) {
							if (spanner.emojiCodes[n]
									.equals(text.substring(i, j + 1))) {
								linkMatch.add(new EmojiMatch(spanner, i, j, n));
							}
						}
						// Only the first ']' after each '[' is tried, whether or not it matched a
						// code.
						break;
					}
				}
			}
		}
		// With no match, or more than ten, the placeholder text set earlier stays on the view.
		if (linkMatch.size() <= 0 || linkMatch.size() > 10) {
			return;
		}
		String ptr = cacheKey;
		int cacheIndex = spanner.indexOfCached(ptr);

		// 终止GIF
		if (cacheIndex != -1) {

			Log.e("hwLog", "终止:" + cacheIndex);
			try {
				List oldDrawables = ((EmojiCacheEntry) (spanner.cache
						.get(cacheIndex))).getDrawables();
				for (int i = 0; i < oldDrawables.size(); i++) {
					EmojiDrawable oldDrawable = (EmojiDrawable) oldDrawables
							.get(i);
					oldDrawable.stop();
				}
				// The old drawables are stopped before removal, so their posted frames stop
				// rescheduling.
				spanner.cache.remove(cacheIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		SpannableString ss = new SpannableString(text);
		List drawables = new ArrayList();
		for (int i = 0; i < linkMatch.size(); i++) {

			EmojiDrawable dra = new EmojiDrawable(view);
			GifDecoder decoder = new GifDecoder();
			int resId = EmojiSpanner.emojiResIds[((EmojiMatch) linkMatch.get(i)).resIndex];
			decoder.read(spanner.context.getResources().openRawResource(resId));

			dra.addFrame(new BitmapDrawable(decoder.getFirstFrame()),
					decoder.getDelay(0));
			for (int j = 1; j < decoder.getFrameCount(); j++) {
				dra.addFrame(new BitmapDrawable(decoder.nextFrame()),
						decoder.getDelay(j));
			}

			int imgH = CommonUtil.dpToPx(spanner.context, 30);

			dra.setBounds(0, 0, CommonUtil.dpToPx(spanner.context, 30), imgH);
			dra.setOneShot(false);

			// end is the index of ']', so end + 1 makes the span cover the whole code.
			ss.setSpan(
					new ImageSpan(dra,
							DynamicDrawableSpan.ALIGN_BOTTOM),
					((EmojiMatch) linkMatch.get(i)).start,
					((EmojiMatch) linkMatch.get(i)).end + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			drawables.add(dra);
		}
		EmojiCacheEntry entry = new EmojiCacheEntry(cacheKey, drawables);
		spanner.cache.add(entry);
		String curCacheKey = (String) view.getTag();
		// The view may have been rebound while decoding, so the tag is checked here.
		// EmojiApplyTask checks it again on the UI thread.
		if (!TextUtils.isEmpty(curCacheKey) && curCacheKey.equals(cacheKey)) {
			view.post(new EmojiApplyTask(this, curCacheKey, ss, drawables));
		}

	}
}
