/*
 * Pager adapter over a list of page views passed in by the caller. Each view is added to the pager
 * when instantiated and removed when destroyed. Because getItemPosition always returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager rebuild its pages, and replacePage
 * depends on that to show a swapped view. replacePage needs the pager reference, which
 * setViewPager or the first instantiateItem provides.
 */
package com.lanvemex.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvemex.common.Logger;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List pages;

    private ViewPager viewPager;

    public ViewPagerAdapter(List pages) {
        this.pages = pages;
    }

    public void replacePage(int position, View newView) {
        View oldView = (View) pages.get(position);
        // If the view is unchanged, only the set and the refresh run. A different view has the old
        // one detached from the pager before the new one takes the same index.
        if (oldView == newView) {
            pages.set(position, newView);
        } else {
            pages.remove(position);
            viewPager.removeView(oldView);
            pages.add(position, newView);
        }
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(View v, int position, Object arg2) {
        Logger.logInfo("ViewPagerAdapter", "destroyItem:" + position);
        View pagerToRemove = (View) pages.get(position);
        ((ViewPager) v).removeView(pagerToRemove);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View v, int position) {
        Logger.logInfo("ViewPagerAdapter", "instantiateItem:" + position);
        if (viewPager == null) {
            viewPager = (ViewPager) v;
        }
        View pageToAdd = (View) pages.get(position);
        ((ViewPager) v).addView(pageToAdd, 0);
        return pageToAdd;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // Pages are their own keys, because instantiateItem returns the view itself.
        return v == object;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so no pager state is saved.
        return null;
    }
}
