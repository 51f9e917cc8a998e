/*
 * On each change of the inner adapter, rebuilds the loop adapter and jumps without animation to
 * index 1, the first real page, so the pager does not rest on a stale position.
 */
package com.lanvemex.ui.view;

import android.database.DataSetObserver;

/**
 * 内层 PagerAdapter 数据变化时刷新循环 adapter，并回到第一张真实页面
 */
class LoopDataSetObserver extends DataSetObserver {
    final CycleViewPager.LoopPagerAdapter loopAdapter;
    final CycleViewPager pager;

    LoopDataSetObserver(CycleViewPager.LoopPagerAdapter loopAdapter, CycleViewPager pager) {
        this.loopAdapter = loopAdapter;
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        loopAdapter.notifyDataSetChanged();
        pager.setCurrentItem(1, false);
    }
}
