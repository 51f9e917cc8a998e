package com.lanvemex.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.ui.activity.MainActivity;

/**
 * The bottom tab bar of the main screens: MainActivity's four tabs (messages, dial, contacts,
 * find) and TabActivity's five (dial pad, call log, contacts, messages, more). A click on a tab
 * selects it and tells the listener the tab's index.
 */
public class TabBarView implements View.OnClickListener {

	public interface OnTabSelectListener {
		void onTabSelected(int itemId);
	}

	private static final int[] MAIN_TABS = { R.id.iv_navigationbar_chatlist, R.id.iv_navigationbar_dialpad,
			R.id.iv_navigationbar_contact, R.id.iv_navigationbar_setting };
	private static final int[] TABS = { R.id.iv_navigationbar_dialpad, R.id.iv_navigationbar_calllog,
			R.id.iv_navigationbar_contact, R.id.iv_navigationbar_chatlist, R.id.iv_navigationbar_setting };

	private final View view;
	private final int[] tabIds;
	private OnTabSelectListener listener;

	public TabBarView(Activity activity) {
		boolean main = activity instanceof MainActivity;
		view = View.inflate(activity, main ? R.layout.layout_main_tabbar : R.layout.layout_navigation_bar, null);
		tabIds = main ? MAIN_TABS : TABS;
	}

	public View getView() {
		return view;
	}

	public void init() {
		for (int id : tabIds) {
			view.findViewById(id).setOnClickListener(this);
		}
		onClick(view.findViewById(tabIds[0]));
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	public void setDialTabIcon(int resId) {
		((ImageView) view.findViewById(R.id.iv_navigationbar_dialpad)).setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				select(i);
				if (listener != null) {
					listener.onTabSelected(i);
				}
			}
		}
	}

	private void select(int index) {
		for (int i = 0; i < tabIds.length; i++) {
			view.findViewById(tabIds[i]).setSelected(i == index);
		}
	}
}
