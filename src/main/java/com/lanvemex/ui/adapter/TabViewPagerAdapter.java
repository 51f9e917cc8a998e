/*
 * Feeds a ViewPager with the root views of a fixed list of TabPageFragments. Each fragment is
 * added to the FragmentManager once, with no container, and its view is attached to the pager
 * directly. destroyItem only detaches that view, so fragments stay added and keep their views
 * between page swaps.
 */
package com.lanvemex.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvemex.ui.fragment.TabPageFragment;

import java.util.List;

public class TabViewPagerAdapter extends PagerAdapter {

    private List<TabPageFragment> tabFragments;

    private FragmentManager fragmentManager;

    public TabViewPagerAdapter(FragmentManager fragmentManager, List<TabPageFragment> tabFragments) {
        this.fragmentManager = fragmentManager;
        this.tabFragments = tabFragments;
    }

    @Override
    public int getCount() {
        return tabFragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's view itself, so an identity comparison is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = tabFragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();  //若未被添加过才执行添加
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            // Running the pending add now makes the fragment create its view, so getView() below
            // is not null on the first visit.
            fragmentManager.executePendingTransactions();
        }

        // A view can have only one parent, and adding it again would throw, so it is attached only
        // when it is detached.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(tabFragments.get(position).getView());
    }
}
