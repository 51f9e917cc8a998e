/*
 * Month calendar built inside a ViewFlipper from two identical pages, each holding a weekday label
 * row and a 6 by 7 grid of day cells. refreshDays fills the current page for the month that
 * contains today. It records each cell's yyyy-MM-dd date in dayDates, then updateCell colours the
 * cell from markedDays and lastSignDate; in-month cells also use dayBgColors. Touches pass through
 * a GestureDetector first. A tapped cell's row, column and displayed text go to the
 * OnCalendarClickListener. Setters for the colour map and the last sign date do not redraw, so
 * they must come before markDays or setThisday to show up.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvemex.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

	public static final int TEXT_COLOR_GRAY = Color.parseColor("#949494");
	public static final int TEXT_COLOR_DAY = Color.parseColor("#949494");
	public static final int COLOR_OUT_OF_MONTH = Color.parseColor("#ffcccccc");
	public static final int BG_COLOR = Color.parseColor("#d5d5d5");
	public static final int COLOR_MARKED = Color.parseColor("#ff6f53");
	public static final int COLOR_HEADER_BG = Color.parseColor("#fafafa");

	private LinearLayout headerPage;
	private LinearLayout gridPage;
	private LinearLayout currentPage;

	private GestureDetector gestureDetector;

	private Animation animLeftIn;
	private Animation animLeftOut;
	private Animation animRightIn;
	private Animation animRightOut;
	private float headerHeight;

	private int rowCount = 6;
	private int columnCount = 7;
	/**
	 * Sized 6 by 7 because rowCount and columnCount are declared, and so initialised, before this
	 * field; it holds one yyyy-MM-dd key per visible cell.
	 */
	String[][] dayDates = new String[rowCount][columnCount];
	private Date calendarDate;
	private int calendarYear;
	private int calendarMonth;

	/**
	 * Compared with each cell's date in updateCell, so it must use formatDate's yyyy-MM-dd form.
	 */
	private String lastSignDate;

	private String[] weekdayNames = new String[] { "日", "一", "二", "三", "四", "五",
			"六" };
	private Date today = new Date();

	/**
	 * Keys are yyyy-MM-dd strings; values are colours applied directly as cell backgrounds.
	 */
	private Map<String, Integer> markedDays = new HashMap<String, Integer>();
	/**
	 * Values are used as background resource ids for in-month cells, not as colour ints.
	 */
	private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();

	OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public UCalendar(Context context) {
		super(context);
		init();
	}

	public UCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.setBackgroundColor(BG_COLOR);

		gestureDetector = new GestureDetector(this);

		animLeftIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.calendar_left_in);
		animLeftOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.calendar_left_out);
		animRightIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.calendar_right_in);
		animRightOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.calendar_right_out);

		// These fixed durations replace whatever durations the animation resources declare.
		animLeftIn.setDuration(400);
		animLeftOut.setDuration(400);
		animRightIn.setDuration(400);
		animRightOut.setDuration(400);

		// current page
		headerPage = new LinearLayout(getContext());
		headerPage.setOrientation(LinearLayout.VERTICAL);
		headerPage.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// next page
		gridPage = new LinearLayout(getContext());
		gridPage.setOrientation(LinearLayout.VERTICAL);
		gridPage.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// getCell and the click listener read cells only from this page, so only the first page is
		// ever filled.
		currentPage = headerPage;

		addView(headerPage);
		addView(gridPage);

		buildPage(headerPage);
		buildPage(gridPage);

		refreshDays();

	}

	/**
	 * The page's child 0 is the label row and child 1 is the cell container; getCell and
	 * DayClickListener depend on that order.
	 */
	private void buildPage(LinearLayout page) {
		LinearLayout labelRow = new LinearLayout(getContext());
		labelRow.setBackgroundColor(COLOR_HEADER_BG);
		labelRow.setOrientation(LinearLayout.HORIZONTAL);
		// With weight 0.5 against the container's 7, the label row gets 0.5/7.5 of the page
		// height.
		LinearLayout.LayoutParams labelRowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.5f);
		headerHeight = getResources().getDimension(R.dimen.historyscore_tb);
		// The 1-pixel bottom gaps here and under each row expose the view's BG_COLOR as grid
		// lines.
		labelRowLayoutParams.setMargins(0, 0, 0, 1);
		labelRow.setLayoutParams(labelRowLayoutParams);
		page.addView(labelRow);

		for (int k = 0; k < columnCount; k++) {
			TextView t = new TextView(getContext());
			t.setGravity(Gravity.CENTER);
			t.setText(weekdayNames[k]);
			t.setTextColor(TEXT_COLOR_GRAY);
			t.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
			labelRow.addView(t);
		}

		LinearLayout cellContainer = new LinearLayout(getContext());
		cellContainer.setOrientation(LinearLayout.VERTICAL);
		cellContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 7));
		page.addView(cellContainer);

		for (int k = 0; k < rowCount; k++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1);
			rowLayout.setMargins(0, 0, 0, 1);
			row.setLayoutParams(rowLayout);
			cellContainer.addView(row);

			for (int i = 0; i < columnCount; i++) {
				RelativeLayout cell = new RelativeLayout(getContext());
				cell.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1));
				row.addView(cell);

				// Each cell gets its own listener instance, which identifies its cell by searching
				// the grid.
				cell.setOnClickListener(new DayClickListener());
			}
		}

	}

	/**
	 * Rebuilds every cell from today's month, so the month shown is always the one containing
	 * today.
	 */
	private void refreshDays() {
		calendarYear = today.getYear() + 1900;
		calendarMonth = today.getMonth();
		// Date stores years minus 1900 and months from 0, which is why 1900 is added to and
		// subtracted from the year.
		calendarDate = new Date(calendarYear - 1900, calendarMonth, 1);
		// getDay gives 0 for Sunday, matching the first label column, so this is also the number
		// of leading cells from the previous month.
		int startDayOfWeek = calendarDate.getDay();

		int daysInMonth = getDaysInMonth(calendarDate.getYear(),
				calendarDate.getMonth());
		int day = 1;
		int dayOffset = 1;

		// fill the grid with the tail of the previous month, the current month and the start of the next month
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {

				// This runs once, at the first cell, and fills all leading cells itself. Example:
				// a month starting on Wednesday gives startDayOfWeek 3; a 30-day previous month
				// makes prevMonthStart 28, so columns 0 to 2 show 28, 29, 30.
				if (i == 0 && j == 0 && startDayOfWeek != 0) {
					int year;
					int month;

					if (calendarDate.getMonth() == 0) {
						// current month is January
						year = calendarDate.getYear() - 1;
						month = 11;
					} else {
						year = calendarDate.getYear();
						month = calendarDate.getMonth() - 1;
					}

					int daysInPrevMonth = getDaysInMonth(year, month);
					int prevMonthStart = daysInPrevMonth - startDayOfWeek + 1;

					for (int k = 0; k < startDayOfWeek; k++) {

						int currentDay = prevMonthStart + k;

						RelativeLayout cell = getCell(0, k);
						cell.setGravity(Gravity.CENTER);

						TextView v;
						if (cell.getChildCount() > 0) {
							v = (TextView) cell.getChildAt(0);
						} else {
							LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							v = new TextView(getContext());
							v.setLayoutParams(layout);
							v.setGravity(Gravity.CENTER);
							cell.addView(v);
						}

						v.setText(Integer.toString(currentDay));
						v.setTextColor(COLOR_OUT_OF_MONTH);

						// year is already in Date's minus-1900 form here, so it goes straight to
						// the constructor.
						dayDates[0][k] = formatDate(new Date(year, month,
								currentDay));
						
						// If a colour is mapped, the existing background is left as it is.
						if(dayBgColors.get(dayDates[0][k]) == null){
							v.setBackgroundColor(Color.TRANSPARENT);
						}
						
						updateCell(cell, 0, k);

					}

					// The loop's j++ then moves to column startDayOfWeek, where day 1 is placed.
					j = startDayOfWeek - 1;
					continue;
				}

				RelativeLayout cell = getCell(i, j);
				cell.setGravity(Gravity.CENTER);

				TextView t;
				if (cell.getChildCount() > 0) {
					t = (TextView) cell.getChildAt(0);
				} else {
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					t = new TextView(getContext());
					t.setLayoutParams(layout);
					t.setGravity(Gravity.CENTER);
					cell.addView(t);
				}

				// After the last day, the remaining cells count on from 1 through the next month
				// using dayOffset.
				if (day <= daysInMonth) {
					dayDates[i][j] = formatDate(new Date(
							calendarDate.getYear(), calendarDate.getMonth(),
							day));

					t.setText(Integer.toString(day));

					// Today's cell shows a fixed label in place of its number, and that label is
					// what a click reports.
					if (today.getDate() == day
							&& today.getMonth() == calendarDate.getMonth()
							&& today.getYear() == calendarDate.getYear()) {
						t.setText("今天");
						t.setTextColor(TEXT_COLOR_GRAY);
						t.setBackgroundColor(Color.TRANSPARENT);
					} else {
						t.setTextColor(TEXT_COLOR_DAY);
						t.setBackgroundColor(Color.TRANSPARENT);
					}

					// Applied after the transparent reset so a mapped background wins for this
					// date.
					if(dayBgColors.get(dayDates[i][j]) != null){
						t.setTextColor(Color.WHITE);
						t.setBackgroundResource(dayBgColors.get(dayDates[i][j]));
					}

					updateCell(cell, i, j);
					day++;
				} else {
					// December rolls over to January of the following year.
					if (calendarDate.getMonth() == 11) {
						dayDates[i][j] = formatDate(new Date(
								calendarDate.getYear() + 1, 0, dayOffset));
					} else {
						dayDates[i][j] = formatDate(new Date(
								calendarDate.getYear(),
								calendarDate.getMonth() + 1, dayOffset));
					}

					t.setText(Integer.toString(dayOffset));
					t.setTextColor(COLOR_OUT_OF_MONTH);
					
					if(dayBgColors.get(dayDates[i][j]) == null){
						t.setBackgroundColor(Color.TRANSPARENT);
					}

					updateCell(cell, i, j);
					dayOffset++;
				}
			}
		}
	}

	public int getCalendarYear() {
		return calendarDate.getYear() + 1900;
	}

	public int getCalendarMonth() {
		return calendarDate.getMonth() + 1;
	}

	/**
	 * Duplicate dates take the latest colour, and entries from earlier calls are kept; the grid is
	 * redrawn at once.
	 */
	public void markDays(List<String> days, int color) {
		for (int k = 0; k < days.size(); k++) {
			markedDays.put(days.get(k), color);
		}

		refreshDays();
	}

	/**
	 * Only stores the date; the marker appears at the next refreshDays call.
	 */
	public void setLastSingEndDate(Date date) {
		if (date != null) {
			lastSignDate = formatDate(date);
		} else {
			lastSignDate = null;
		}
	}

	/**
	 * The marker image is added after the text view, so the text view stays child 0, which the
	 * callers cast and reuse.
	 */
	private void updateCell(RelativeLayout cell, int row, int columne) {

		int childCount = cell.getChildCount();
		String dayDate = dayDates[row][columne];

		// Cells without a mark are reset to the header background, clearing any mark from a
		// previous fill.
		if (markedDays.get(dayDate) != null) {
			if (cell.getChildCount() > 0) {
				TextView tv = (TextView) cell.getChildAt(0);
				tv.setTextColor(Color.WHITE);
			}
			cell.setBackgroundColor(markedDays.get(dayDate));
		} else {
			cell.setBackgroundColor(COLOR_HEADER_BG);
		}

		// The tag lookup stops a second marker from being added when the grid is refreshed.
		if (dayDate.equals(lastSignDate)) {
			ImageView iv = (ImageView) cell.findViewWithTag("last_sign_day");
			if (iv == null) {
				ImageView lastSignEndImage = new ImageView(getContext());
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lastSignEndImage.setLayoutParams(layout);

				layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				layout.bottomMargin = 5;
				layout.rightMargin = 5;

				lastSignEndImage.setImageResource(R.drawable.icon_last_sign_end);
				lastSignEndImage.setTag("last_sign_day");
				cell.addView(lastSignEndImage);
			}
		} else {
			ImageView v = (ImageView) cell.findViewWithTag("last_sign_day");
			if (v != null) {
				cell.removeView(v);
			}
		}
	}

	/**
	 * year is in Date's minus-1900 form. clear() leaves the day at 1 so the month is not shifted,
	 * and February of a leap year gives 29.
	 */
	private int getDaysInMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year + 1900);
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Relies on the page layout from buildPage: child 1 of the page is the cell container and its
	 * children are the rows.
	 */
	private RelativeLayout getCell(int i, int j) {
		LinearLayout cellContainer = (LinearLayout) currentPage.getChildAt(1);
		LinearLayout rowContainer = (LinearLayout) cellContainer.getChildAt(i);
		RelativeLayout dayCell = (RelativeLayout) rowContainer.getChildAt(j);
		return dayCell;
	}

	/**
	 * Produces yyyy-MM-dd, the key format shared by dayDates, markedDays, dayBgColors and
	 * lastSignDate; month index 2 gives 3, padded to "03".
	 */
	public String formatDate(Date date) {
		return (padNumber(
				(date.getYear() + 1900),
				4) + "-"
				+ padNumber((date.getMonth() + 1),
						2) + "-" + padNumber(
					date.getDate(), 2));
	}

	/**
	 * Only widths 2 and 4 are padded; any other width returns the plain number.
	 */
	private static String padNumber(int value, int numOfDigit) {

		String result = "" + value;
		if (numOfDigit == 2) {
			if (value < 10)
				result = "0" + value;
			else
				result = "" + value;
		} else if (numOfDigit == 4) {
			// Four-digit years fall through to the last branch and stay unpadded.
			if (value < 10)
				result = "000" + value;
			else if (value < 100 && value > 10)
				result = "00" + value;
			else if (value < 1000 && value > 100)
				result = "0" + value;
			else
				result = "" + value;
		}
		return result;
	}

	/**
	 * An event the detector reports as handled, such as the up event of a fling, is not passed to
	 * the day cells.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev))
				return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Returning true makes the detector report the fling as handled, so dispatchTouchEvent stops
	 * there.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return true;
	}

	public OnCalendarClickListener getOnCalendarClickListener() {
		return onCalendarClickListener;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		this.onCalendarClickListener = l;
	}

	public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
		return onCalendarDateChangedListener;
	}

	public void setOnCalendarDateChangedListener(
			OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	public Date getThisday() {
		return today;
	}

	public void setThisday(Date today) {
		this.today = today;
		this.refreshDays();
	}

	/**
	 * Returns the live map, so changes made through it take effect at the next refresh.
	 */
	public Map<String, Integer> getDayBgColorMap() {
		return dayBgColors;
	}

	/**
	 * Does not redraw; call markDays or setThisday afterwards to apply it.
	 */
	public void setDayBgColorMap(Map<String, Integer> dayBgColors) {
		this.dayBgColors = dayBgColors;
	}

	public interface OnCalendarDateChangedListener {

	}

	public interface OnCalendarClickListener {
		void onDaySelected(int row, int column, String day);
	}

	/**
	 * Finds the clicked view by identity among all 42 cells of the current page and reports the
	 * cell's displayed text, not its dayDates entry.
	 */
	private class DayClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (onCalendarClickListener != null) {

				TextView t = null;

				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						LinearLayout cellContainer = (LinearLayout) currentPage
								.getChildAt(1);
						LinearLayout rowContainer = (LinearLayout) cellContainer
								.getChildAt(i);
						// Cells are reported only if they have a text view, which every cell gets
						// after refreshDays.
						if (v == rowContainer.getChildAt(j)) {
							if (((RelativeLayout) v).getChildCount() > 0) {
								t = (TextView) ((RelativeLayout) v)
										.getChildAt(0);
								onCalendarClickListener.onDaySelected(i, j,
										t.getText().toString());
							}
						}
					}
				}
			}

		}

	}
}
