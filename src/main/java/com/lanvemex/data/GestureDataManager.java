/*
 * Holds the gesture contacts in a list that is loaded once from a JSON array in the preferences,
 * and rewrites the whole array after each change. The singleton is created on first use, and every
 * public method is synchronized on it. getGestures returns a copy of the list, though the entries
 * in it are shared.
 */
package com.lanvemex.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.model.ContactGesture;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts bound to gestures (gesture dial), kept in the preferences. DataCore changes them on
 * events 401 (add), 402 (remove by name) and 403 (replace the one with the same number) and answers
 * 404 with the list.
 */
public class GestureDataManager {
	private static final String KEY = "gesture_contacts";
	private static GestureDataManager instance;
	private final List<ContactGesture> gestures = new ArrayList<ContactGesture>();

	private GestureDataManager() {
		// A missing key reads as "[]", and a missing field becomes null.
		JSONArray items = JSON.parseArray(Prefs.getStringPref(KEY, "[]"));
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			ContactGesture gesture = new ContactGesture();
			gesture.setName(item.getString("name"));
			gesture.setNumber(item.getString("number"));
			gesture.setImagePath(item.getString("image"));
			gestures.add(gesture);
		}
	}

	public static synchronized GestureDataManager getInstance() {
		if (instance == null) {
			instance = new GestureDataManager();
		}
		return instance;
	}

	public synchronized List<ContactGesture> getGestures() {
		return new ArrayList<ContactGesture>(gestures);
	}

	public synchronized ContactGesture findByName(String name) {
		for (ContactGesture gesture : gestures) {
			if (name.equals(gesture.getName())) {
				return gesture;
			}
		}
		return null;
	}

	public synchronized void addGesture(ContactGesture gesture) {
		gestures.add(gesture);
		save();
	}

	public synchronized void updateGesture(ContactGesture gesture) {
		for (int i = 0; i < gestures.size(); i++) {
			// Matches by number and replaces the first hit; stored entries need a non-null number
			// here.
			if (gestures.get(i).getNumber().equals(gesture.getNumber())) {
				gestures.set(i, gesture);
				save();
				return;
			}
		}
		// No entry has that number, so the gesture is appended.
		addGesture(gesture);
	}

	public synchronized void removeByName(String name) {
		// With no match, remove(null) changes nothing, but the list is still saved.
		gestures.remove(findByName(name));
		save();
	}

	/**
	 * Called with the lock held, so writes don't interleave.
	 */
	private void save() {
		JSONArray items = new JSONArray();
		for (ContactGesture gesture : gestures) {
			JSONObject item = new JSONObject();
			item.put("name", gesture.getName());
			item.put("number", gesture.getNumber());
			item.put("image", gesture.getImagePath());
			items.add(item);
		}
		Prefs.saveString(KEY, items.toJSONString());
	}
}
