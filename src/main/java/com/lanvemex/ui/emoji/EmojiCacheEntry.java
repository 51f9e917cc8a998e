/*
 * Pairs a view key with the animated emoji drawables built for it, so a later load can stop them.
 */
package com.lanvemex.ui.emoji;

import java.util.List;

/**
 * 表情缓存
 */
public class EmojiCacheEntry {
	/**
	 * key
	 */
	private String key;
	/**
	 * 表情数据列表
	 */
	private List drawables;

	public EmojiCacheEntry(String key, List drawables) {
		this.key = key;
		this.drawables = drawables;
	}

	public String getKey() {
		return key;
	}

	public List getDrawables() {
		return drawables;
	}
}
