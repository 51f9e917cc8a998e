/*
 * Holds the one-key numbers as one JSON object keyed by the digit as text, so key 3 maps "3" to
 * its phone. The singleton made on first use reads it once from the preferences and writes it back
 * whole after each change. Every public method is synchronized.
 */
package com.lanvemex.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.model.QuickDialEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One-key dial numbers of keys 0-9, kept in the preferences. DataCore sets one on event 411 (a null
 * phone clears the key) and answers 414 with the list.
 */
public class QuickDialManager {
	private static final String KEY = "quick_dial_numbers";
	private static QuickDialManager instance;
	private final JSONObject numbers;

	private QuickDialManager() {
		numbers = JSON.parseObject(Prefs.getStringPref(KEY, "{}"));
	}

	public static synchronized QuickDialManager getInstance() {
		if (instance == null) {
			instance = new QuickDialManager();
		}
		return instance;
	}

	public synchronized QuickDialEntry getQuickDial(int num) {
		String phone = numbers.getString(String.valueOf(num));
		// A digit with no phone gives null, not an entry.
		return phone == null ? null : new QuickDialEntry(num, phone);
	}

	public synchronized List<QuickDialEntry> getQuickDials() {
		List<QuickDialEntry> entries = new ArrayList<QuickDialEntry>();
		// Only keys 0 to 9 are listed, in that order; other keys never show.
		for (int num = 0; num <= 9; num++) {
			QuickDialEntry entry = getQuickDial(num);
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	public synchronized void setQuickDial(QuickDialEntry entry) {
		if (entry.getPhone() == null) {
			numbers.remove(String.valueOf(entry.getNum()));
		} else {
			numbers.put(String.valueOf(entry.getNum()), entry.getPhone());
		}
		Prefs.saveString(KEY, numbers.toJSONString());
	}
}
