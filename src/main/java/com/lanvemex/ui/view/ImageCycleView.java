/*
 * Shows a paged banner of ad images with a row of indicator dots and a timed auto-advance. setData
 * builds one dot per item, hands the list to ImagePagerAdapter and starts the timer. The adapter
 * asks the caller's ImageCycleListener to load each image into a pooled ImageView. Page changes
 * repaint the dots through PageChangeHandler, and each time the pager settles idle the timer is
 * re-armed, so the delay counts from the end of the last scroll. startAutoScroll and
 * stopAutoScroll share one Handler and one Runnable, and each start first cancels the pending
 * step, so repeated calls do not stack.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvemex.R;
import com.lanvemex.http.result.AdsContentItem;

import java.util.ArrayList;

/**
 * @名称：ImageCycleView.java
 * @描述：自定义轮播控件
 */
public class ImageCycleView extends LinearLayout {
	public interface ImageCycleListener {
		public void onImageClick(AdsContentItem info, int postion, View imageView);
		public void displayImage(String imageURL, ImageView imageView);
	}

	CycleViewPager viewPager = null;
	private ImagePagerAdapter adapter;
	private Context context;
	/**
	 * Delay in milliseconds before each auto-advance; setData replaces it.
	 */
	private long intervalMillis = 3000;
	private ViewGroup dotContainer;
	private ImageView currentDot = null;
	ImageView[] dots = null;
	/**
	 * Last pager position seen by onPageSelected, stored after the wrap-around mapping.
	 */
	int currentPage = 0;

	private Handler handler = new Handler();
	private Runnable autoScrollTask = new AutoScrollTask(this);

	public ImageCycleView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the banner layout and looks up the pager and the dot
	 * container. The one-argument constructor leaves them null, so setData and updateDotVisibility
	 * need an instance built through this one, as XML inflation does.
	 */
	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		viewPager = (CycleViewPager) findViewById(R.id.pager_banner);
		viewPager.setOnPageChangeListener(new PageChangeHandler());
		viewPager.setOnTouchListener(new PagerTouchListener(this));
		dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * Dots are shown only when there are at least two items and flag is true; a null, empty or
	 * single-item list hides them. INVISIBLE keeps the row's space in the layout.
	 */
	public void updateDotVisibility(ArrayList<AdsContentItem> imageUrls, boolean flag) {
		if (imageUrls == null || imageUrls.isEmpty()) {
			dotContainer.setVisibility(View.INVISIBLE);
		} else {
			if (imageUrls.size() > 1) {
				dotContainer.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
			} else {
				dotContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * adsList must be non-null, because its size is read after the visibility check. The method
	 * rebuilds the dots from scratch with the first one selected, then replaces the adapter and
	 * restarts the timer with the new delay.
	 */
	public void setData(ArrayList<AdsContentItem> adsList, ImageCycleListener listener, long delayTimeInMills, boolean flag) {
		this.intervalMillis = delayTimeInMills;

		updateDotVisibility(adsList, flag);
		dotContainer.removeAllViews();
		int dotSize = adsList.size();
		dots = new ImageView[dotSize];

		for (int i = 0; i < dotSize; i++) {
			currentDot = new ImageView(context);

			LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dotLayoutParams.setMargins(5, 0, 5, 0);//4个参数按顺序分别是左上右下
			currentDot.setLayoutParams(dotLayoutParams);

			dots[i] = currentDot;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.icon_find_dot_selected);
			} else {
				dots[i].setBackgroundResource(R.drawable.icon_find_dot_normal);
			}
			dotContainer.addView(dots[i]);
		}
		adapter = new ImagePagerAdapter(context, adsList, listener);
		viewPager.setAdapter(adapter);
		startAutoScroll();
	}

	public void startAutoScroll() {
		// Cancelling before posting keeps repeated calls, such as one per idle scroll state, from
		// queuing several steps.
		stopAutoScroll();
		handler.postDelayed(autoScrollTask, intervalMillis);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	private final class PageChangeHandler implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			// Re-arming on idle restarts the countdown after both user swipes and automatic moves.
			if (state == ViewPager.SCROLL_STATE_IDLE) {//停顿
				startAutoScroll();
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Position 0 is mapped to dots.length and dots.length + 1 to 1. The dot index is position - 1, so
		 * with 3 dots, position 4 selects dot 0.
		 */
		public void onPageSelected(int position) {
			currentPage = position;
			if (position == 0) {
				position = dots.length;
			} else if (position == dots.length + 1) {
				position = 1;
			}

			currentPage = position;
			int index = position - 1;
			dots[index].setBackgroundResource(R.drawable.icon_find_dot_selected);

			for (int i = 0; i < dots.length; i++) {
				if (index != i) {
					dots[i].setBackgroundResource(R.drawable.icon_find_dot_normal);
				}
			}
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		ArrayList<AdsContentItem> items = new ArrayList<AdsContentItem>(3);
		private Context context;
		ImageCycleListener listener;
		/**
		 * Pool of ImageViews released by destroyItem; instantiateItem reuses them instead of
		 * allocating one view per page.
		 */
		private ArrayList<ImageView> recycledViews;

		public ImagePagerAdapter(Context context, ArrayList<AdsContentItem> list, ImageCycleListener onImagePagerClick) {
			this.context = context;
			this.items = list;
			this.listener = onImagePagerClick;
			recycledViews = new ArrayList<ImageView>();
		}

		public int getCount() {
			return items.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			String imageURL = items.get(position).getImgUrl();
			
			ImageView imageView = null;
			if (recycledViews.isEmpty()) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = recycledViews.remove(0);
			}
			// A recycled view still carries the listener for its old position, so a fresh one is
			// attached every time.
			imageView.setOnClickListener(new PageClickListener(this, position));

			container.addView(imageView);
			// The image is requested again on every instantiation, because a pooled view may still
			// show another item's picture.
			listener.displayImage(imageURL, imageView);

			return imageView;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			recycledViews.add(view);
		}
	}
}
