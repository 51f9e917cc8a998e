/*
 * Binds each AdsContentItem row from a copy of the given list. The icon loads through ImageLoader,
 * with the app logo passed for both drawable arguments. Title and description go to their text
 * views. The state button shows the download text when the state is null or equals
 * AppManager.STATE_NOT_DOWNLOADED, and the state string itself otherwise. One shared listener
 * serves every row's button.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.data.AppManager;
import com.lanvemex.http.result.AdsContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps ads recommend: icon, title, description and a button with the app's state. A row's
 * tag is its item; the button's tag is the row position as a String.
 */
public class RecommendAdapter extends ListBaseAdapter {

	private View.OnClickListener buttonClickListener;

	public RecommendAdapter(Context context) {
		super(context);
	}

	public void setData(List<AdsContentItem> items) {
		// Copying means later edits to the caller's list do not change the rows until setData is
		// called again.
		super.setData(new ArrayList<AdsContentItem>(items));
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		buttonClickListener = listener;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled row is given; every field below is rebound, so a reused
		// row shows no old data.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_item, parent, false);
		}
		AdsContentItem item = (AdsContentItem) getItem(position);
		view.setTag(item);
		ImageLoader.getInstance().load(context, item.getImgUrl(), (ImageView) view.findViewById(R.id.iv_recommend_icon),
				R.drawable.app_logo, R.drawable.app_logo);
		((TextView) view.findViewById(R.id.tv_recommend_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.tv_recommend_desc)).setText(item.getAdsDesc());
		Button button = (Button) view.findViewById(R.id.btn_recommend_state);
		String state = item.getAppState();
		button.setText(state == null || AppManager.STATE_NOT_DOWNLOADED.equals(state)
				? context.getString(R.string.recommend_download) : state);
		// The tag is a String, so the shared listener has to parse it back to an int to find the
		// item.
		button.setTag(String.valueOf(position));
		button.setOnClickListener(buttonClickListener);
		return view;
	}
}
