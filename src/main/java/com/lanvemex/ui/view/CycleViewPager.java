/*
 * ViewPager that swipes endlessly by wrapping any adapter in a loop adapter with one extra page at
 * each end: page 0 mirrors the last real page and page count+1 mirrors the first. setAdapter
 * installs the wrapper and starts on page 1, the first real page. A page-change wrapper, installed
 * by both constructors and by every setOnPageChangeListener, remembers the selected page and, when
 * scrolling settles on a mirror page, jumps without animation to the matching real page. Caller
 * listeners receive the wrapped positions, from 0 to count+1, not real indexes.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 *  循环滚动的viewpager
 *
 */
public class CycleViewPager extends ViewPager {
    private LoopPagerAdapter loopAdapter;

    public CycleViewPager(Context context) {
        super(context);
        // Installs the wrapper with no caller listener, so looping works even if none is ever set.
        setOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter must be non-null, since the loop adapter registers an observer on it at
        // once; each call registers another observer.
        loopAdapter = new LoopPagerAdapter(adapter);

        super.setAdapter(loopAdapter);
        // With 3 real pages the loop adapter has 5 pages, and page 1 shows real page 0.
        setCurrentItem(1);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Every listener, null included, is wrapped, so each call replaces the previous one while
        // keeping the loop jumps.
        super.setOnPageChangeListener(new PageChangeWrapper(listener));
    }

    class LoopPagerAdapter extends PagerAdapter {
        private PagerAdapter adapter;

        public LoopPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new LoopDataSetObserver(this, CycleViewPager.this));
        }

        @Override
        public int getCount() {
            // 3 real pages give 5; an empty adapter stays at 0 so no mirror pages exist.
            return adapter.getCount() == 0 ? 0 : adapter.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        /**
         * For 3 real pages the mapping is 0→2, 1→0, 2→1, 3→2, 4→0, so both ends reuse real pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {//  第0位策略缓存第 count-1
                position = adapter.getCount() - 1;
            } else if (position == adapter.getCount() + 1) {//  最后一位策略缓存第 0位
                position = 0;
            } else {//  其他位置后移一位即可
                position = position - 1;
            }
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Same mapping as instantiateItem, so the inner adapter destroys the real index it
            // created.
            int real = position == 0 ? adapter.getCount() - 1 : (position == adapter.getCount() + 1 ? 0 : position - 1);
            adapter.destroyItem(container, real, object);
        }

    }

    private class PageChangeWrapper implements OnPageChangeListener {
        private OnPageChangeListener listener;
        /**
         * Last selected wrapped position, read when scrolling goes idle.
         */
        private int position;

        public PageChangeWrapper(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null)
                listener.onPageScrollStateChanged(state);

            // With 5 loop pages, settling on 4 jumps to 1 and settling on 0 jumps to 3; the
            // caller's listener has already been told about the idle state on the mirror page.
            if (state == SCROLL_STATE_IDLE) {
                if (position == loopAdapter.getCount() - 1) {
                    setCurrentItem(1, false);
                } else if (position == 0) {
                    setCurrentItem(loopAdapter.getCount() - 2, false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null)
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int selected) {
            position = selected;
            if (listener != null)
                listener.onPageSelected(selected);
        }

    }
}
