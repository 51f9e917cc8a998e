/*
 * Pages through a list of SmsLog items, creating a PictureFragment for each position. Every page
 * gets the same showDetail flag. The page count follows the list size, and the list is kept by
 * reference rather than copied, so later changes to it show through.
 */
package com.lanvemex.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.fragment.PictureFragment;

import java.util.ArrayList;

public class PictureAdapter extends FragmentPagerAdapter {
	private ArrayList<SmsLog> pictures;
	private boolean showDetail;
	public PictureAdapter(FragmentManager fm,
			ArrayList<SmsLog> friendInfos,boolean showDetail) {
		super(fm);
		this.pictures=friendInfos;
		this.showDetail=showDetail;
	}

	@Override
	public Fragment getItem(int position) {
		return PictureFragment.newInstance(pictures.get(position),showDetail);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}
}
