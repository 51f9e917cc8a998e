package com.lanvemex.ui.activity;

import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.RecommendItem;
import com.lanvemex.http.result.RecommendResult;

import java.util.List;

/**
 * One page of the back-end's recommendations: a full page asks for the next one; the last page
 * (or a failure) merges what was collected into the contact list and closes the loading dialog.
 */
class RecommendCallback extends HttpCallback<RecommendResult> {
	final AddLocalFriendsActivity activity;
	private final int page;

	RecommendCallback(AddLocalFriendsActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onSuccess(RecommendResult result) {
		List<RecommendItem> items = result == null ? null : result.getItem();
		if (items != null) {
			activity.recommendItems.addAll(items);
			if (items.size() == 200) {
				activity.loadRecommendations(page + 1);
				return;
			}
		}
		activity.matchRecommendations(activity.recommendItems);
		activity.dismissLoading();
	}
}
