package com.lanvemex.ui.activity;

import com.lanvemex.http.HttpCallback;

import java.util.List;

/** SetSelfTagActivity's tag request: lists the tags to choose from once they arrive. */
class TagsLoadCallback extends HttpCallback<List<String>> {

	final SetSelfTagActivity activity;

	TagsLoadCallback(SetSelfTagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<String> tags) {
		if (tags != null) {
			activity.allTags = tags;
			activity.initViews();
		}
	}
}
