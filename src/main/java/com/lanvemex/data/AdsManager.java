package com.lanvemex.data;

import com.lanvemex.http.result.AdsContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's ad service (banners, game list, offers, left-menu ad): it serves no ads,
 * so every ad place of the screens stays hidden. It is always ready.
 */
public class AdsManager {
	private static final AdsManager instance = new AdsManager();

	public static AdsManager getInstance() {
		return instance;
	}

	public boolean isReady() {
		return true;
	}

	public void release() {
	}

	public List<AdsContentItem> getAdsList() {
		return null;
	}

	public AdsContentItem getCurrentAd() {
		return null;
	}

	public List<AdsContentItem> getMessageAds() {
		return null;
	}

	public List<AdsContentItem> getSignAds() {
		return null;
	}

	public List<AdsContentItem> getGameAds() {
		return null;
	}

	public ArrayList<AdsContentItem> getWheelAds() {
		return null;
	}

	public List<AdsContentItem> getBannerItems() {
		return null;
	}

	public List<AdsContentItem> getFavorableItems() {
		return null;
	}

	public AdsContentItem getLeftMenuAds() {
		return null;
	}
}
