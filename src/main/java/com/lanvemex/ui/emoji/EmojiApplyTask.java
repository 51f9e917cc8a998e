package com.lanvemex.ui.emoji;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.List;

class EmojiApplyTask implements Runnable {
	final EmojiLoadTask loadTask;
	final String expectedKey;
	final SpannableString spannable;
	final List drawables;

	EmojiApplyTask(EmojiLoadTask task, String expectedKey,
			SpannableString spannable, List drawables) {
		this.loadTask = task;
		this.expectedKey = expectedKey;
		this.spannable = spannable;
		this.drawables = drawables;
	}

	public void run() {
		// Runs on the UI thread via post. Animations start only after the text holding their spans
		// is set, and only while the view still shows the message it was loaded for.
		if (TextUtils.isEmpty(expectedKey) || !expectedKey.equals(loadTask.view.getTag())) {
			// view recycled, cancel loading
			return;
		}
		loadTask.view.setText(spannable);
		for (int i = 0; i < drawables.size(); i++) {
			EmojiDrawable d = (EmojiDrawable) drawables.get(i);
			d.start();
		}

	}
}
