/*
 * Shows duration records for the current month and the five months before it. initViews tags each
 * of six tab layouts with its month as yyyyMM, the sixth being the current month, and onCreate
 * requests that month at once. A tab click marks the tab in selectMonth and calls requestDetails
 * with the tab's tag. DurationRequestCallback is built with the type and date, and onDetailsLoaded
 * and showDetails are the public ways to feed the adapter. Every request uses DETAIL_REQUEST_TAG,
 * and the previous one is cancelled first.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Settings2;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.result.UserDurationTrans;
import com.lanvemex.ui.adapter.DurationAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DurationItemDecActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private ListView detailList;
	private DurationAdapter detailAdapter;

	private RelativeLayout monthLayout1;
	private RelativeLayout monthLayout2;
	private RelativeLayout monthLayout3;
	private RelativeLayout monthLayout4;
	private RelativeLayout monthLayout5;
	private RelativeLayout monthLayout6;

	private TextView month1Text;
	private TextView month2Text;
	private TextView month3Text;
	private TextView month4Text;
	private TextView month5Text;
	private TextView month6Text;

	private View indicator1;
	private View indicator2;
	private View indicator3;
	private View indicator4;
	private View indicator5;
	private View indicator6;

	private TextView emptyText ;

	/**
	 * Index i in both lists is tab i+1, so index 5 is the current month; selectMonth relies on the
	 * two lists having the same order and size.
	 */
	private ArrayList<View> indicatorViews = new ArrayList<View>();
	private ArrayList<TextView> monthTexts = new ArrayList<TextView>();

	/**
	 * Tag for every detail request, used to cancel the previous one and any pending one on
	 * destroy.
	 */
	public static String DETAIL_REQUEST_TAG = "req_duration_detail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The sixth tab's tag is set in initViews, called from initData, so this needs initData to
		// have run within super.onCreate; type 1 matches every tab click.
		requestDetails((String) monthLayout6.getTag(), 1);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending detail request before the activity goes away.
		ApiClient.cancelRequest(DETAIL_REQUEST_TAG);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_duration_item_dec;
	}

	@Override
	protected void initData() {
		titleText.setText(getString(R.string.duration_item_dec));

		emptyText = (TextView) findViewById(R.id.tv_no_more_data);
		leftButton.setVisibility(View.VISIBLE);

		month1Text = (TextView) findViewById(R.id.tv_month1);
		month2Text = (TextView) findViewById(R.id.tv_month2);
		month3Text = (TextView) findViewById(R.id.tv_month3);
		month4Text = (TextView) findViewById(R.id.tv_month4);
		month5Text = (TextView) findViewById(R.id.tv_month5);
		month6Text = (TextView) findViewById(R.id.tv_month6);

		indicator1 = findViewById(R.id.view1);
		indicator2 = findViewById(R.id.view2);
		indicator3 = findViewById(R.id.view3);
		indicator4 = findViewById(R.id.view4);
		indicator5 = findViewById(R.id.view5);
		indicator6 = findViewById(R.id.view6);

		indicatorViews.add(indicator1);
		indicatorViews.add(indicator2);
		indicatorViews.add(indicator3);
		indicatorViews.add(indicator4);
		indicatorViews.add(indicator5);
		indicatorViews.add(indicator6);

		monthTexts.add(month1Text);
		monthTexts.add(month2Text);
		monthTexts.add(month3Text);
		monthTexts.add(month4Text);
		monthTexts.add(month5Text);
		monthTexts.add(month6Text);

		monthLayout1 = (RelativeLayout) findViewById(R.id.ll_month1);
		monthLayout2 = (RelativeLayout) findViewById(R.id.ll_month2);
		monthLayout3 = (RelativeLayout) findViewById(R.id.ll_month3);
		monthLayout4 = (RelativeLayout) findViewById(R.id.ll_month4);
		monthLayout5 = (RelativeLayout) findViewById(R.id.ll_month5);
		monthLayout6 = (RelativeLayout) findViewById(R.id.ll_month6);

		monthLayout1.setOnClickListener(this);
		monthLayout2.setOnClickListener(this);
		monthLayout3.setOnClickListener(this);
		monthLayout4.setOnClickListener(this);
		monthLayout5.setOnClickListener(this);
		monthLayout6.setOnClickListener(this);

		// The current month starts selected, matching the request made in onCreate.
		month6Text.setSelected(true);

		detailList = (ListView) findViewById(R.id.lv_duration_item_dec);
		detailAdapter = new DurationAdapter(DurationItemDecActivity.this);
		detailList.setAdapter(detailAdapter);

		initViews();
	}

	private void initViews() {
		// Calendar.MONTH is zero-based, hence the +1 for display. Each add steps back one month
		// with year rollover: if the current month is January, tab 5 shows 12月 and is tagged with
		// December of the previous year.
		Calendar cal = Calendar.getInstance(Locale.CHINA);

		// The sixth tab gets its tag here but no text.
		monthLayout6.setTag(DateFormat.format("yyyyMM", cal));
		cal.add(Calendar.MONTH, -1);
		month5Text.setText(String.valueOf(cal.get(Calendar.MONTH) + 1) + "月");
		monthLayout5.setTag(DateFormat.format("yyyyMM", cal));
		cal.add(Calendar.MONTH, -1);
		month4Text.setText(String.valueOf(cal.get(Calendar.MONTH) + 1) + "月");
		monthLayout4.setTag(DateFormat.format("yyyyMM", cal));
		cal.add(Calendar.MONTH, -1);
		month3Text.setText(String.valueOf(cal.get(Calendar.MONTH) + 1) + "月");
		monthLayout3.setTag(DateFormat.format("yyyyMM", cal));
		cal.add(Calendar.MONTH, -1);
		month2Text.setText(String.valueOf(cal.get(Calendar.MONTH) + 1) + "月");
		monthLayout2.setTag(DateFormat.format("yyyyMM", cal));
		cal.add(Calendar.MONTH, -1);
		month1Text.setText(String.valueOf(cal.get(Calendar.MONTH) + 1) + "月");
		monthLayout1.setTag(DateFormat.format("yyyyMM", cal));
	}

	/**
	 * Offline, nothing is sent and the list keeps its contents. Otherwise the earlier request is
	 * cancelled first, so only the latest month's request stays pending.
	 */
	public void requestDetails(String date, int type) {
		if (Settings2.isNetworkAvailable(this)) {
			ApiClient.cancelRequest(DETAIL_REQUEST_TAG);
			ApiClient.requestUserDuration(date, type, 200,
					new DurationRequestCallback(this, type, date),
					DETAIL_REQUEST_TAG);
		}
	}

	/**
	 * Hands the list to the adapter without touching the empty text, unlike onDetailsLoaded.
	 */
	public void showDetails(ArrayList<UserDurationTrans> details) {
		detailAdapter.setData(details);
	}

	/**
	 * A null list clears the adapter and shows the empty text; any non-null list, even an empty
	 * one, hides it.
	 */
	public void onDetailsLoaded(ArrayList<UserDurationTrans> data) {
		
		if (data == null) {
			// The cast selects the setData(List) signature at compile time.
			detailAdapter.setData((List<UserDurationTrans>) null);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			detailAdapter.setData((List<UserDurationTrans>) data);
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * 月份选择
	 */
	private void selectMonth(int index) {
		// Every text is deselected first; the chosen index's indicator becomes visible and the
		// others INVISIBLE, which keeps their space. An index outside 0 to 5 leaves nothing
		// selected.
		for (int i = 0; i < indicatorViews.size(); i++) {
			monthTexts.get(i).setSelected(false);

			if (index == i) {
				indicatorViews.get(index).setVisibility(View.VISIBLE);
				monthTexts.get(index).setSelected(true);
			} else {
				indicatorViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case maps a tab to its zero-based index and requests the month stored in that tab's
		// tag.
		switch (v.getId()) {
		case R.id.ll_month1:
			selectMonth(0);
			requestDetails((String) v.getTag(), 1);
			break;
		case R.id.ll_month2:
			selectMonth(1);
			requestDetails((String) v.getTag(), 1);
			break;
		case R.id.ll_month3:
			selectMonth(2);
			requestDetails((String) v.getTag(), 1);
			break;
		case R.id.ll_month4:
			selectMonth(3);
			requestDetails((String) v.getTag(), 1);
			break;
		case R.id.ll_month5:
			selectMonth(4);
			requestDetails((String) v.getTag(), 1);
			break;
		case R.id.ll_month6:
			selectMonth(5);
			requestDetails((String) v.getTag(), 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUIEvent(Object sender, int eventCode, Object data) {

	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}

}
