package com.lanvemex.common;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvemex.ui.fragment.TabPageFragment;

import java.util.List;

/**
 * Shows one tab page at a time in a container: a page is added the first time it is selected and
 * hidden, not removed, when another is selected. The page left is told onSubPagePause, a page shown
 * again onSubPageResume.
 */
public class TabPageSwitcher {
	private final FragmentManager fragmentManager;
	private final int containerId;
	private final List<TabPageFragment> pages;
	private TabPageFragment current;

	public TabPageSwitcher(Activity activity, int containerId, List<TabPageFragment> pages) {
		this.fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
		this.containerId = containerId;
		this.pages = pages;
	}

	public TabPageFragment select(int index) {
		TabPageFragment page = pages.get(index);
		if (page == current) {
			return page;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (current != null) {
			current.onSubPagePause();
			ft.hide(current);
		}
		boolean shownBefore = page.isAdded();
		if (shownBefore) {
			ft.show(page);
		} else {
			ft.add(containerId, page);
		}
		ft.commit();
		current = page;
		if (shownBefore) {
			page.onSubPageResume();
		}
		return page;
	}
}
