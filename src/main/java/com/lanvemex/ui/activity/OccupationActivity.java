/*
 * Lets the user pick an occupation from a list fetched from the server and returns the chosen name
 * to the calling screen. initData wires the views and click handlers, then requestOccupations
 * fills the list through OccupationAdapter once the server reports a non-empty result. Tapping a
 * row records its name and id, and initViews then sets result code 2, reports the id as UCore
 * event 501 and closes. The back and done buttons take the same path with whatever was last
 * chosen, while the hardware back key closes without setting a result.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.bean.Occupation;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.RequestCallback;
import com.lanvemex.http.RequestError;
import com.lanvemex.http.RequestResult;
import com.lanvemex.ui.adapter.OccupationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写职业界面
 */

public class OccupationActivity extends TitleBaseActivity {

	private ImageView backButton;
	private TextView doneButton;
	ListView occupationList;
	/**
	 * Id of the chosen occupation, taken from the adapter after loading and on each tap; it stays
	 * 0 until the list loads, so reportOccupation sends nothing in that case.
	 */
	int selectedOccupation;
	/**
	 * Name returned to the caller; it is null until a row is tapped and is turned into an empty
	 * string before it goes into the result intent.
	 */
	String occupationContent;

	/**
	 * Replaced by the server list in requestOccupations; the same list object is given to the
	 * adapter, so a clicked position indexes the row the user saw.
	 */
	List<Occupation> occupations = new ArrayList<Occupation>();

	OccupationAdapter occupationAdapter;

	/**
	 * Both tags are cancelled in onDestroy so that no pending callback reaches this activity after
	 * it is gone.
	 */
	private final String occupationTag = "req_tag_occupation";
	private final String updateTag = "req_tag_update_occup";

	@Override
	protected void onDestroy() {

		ApiClient.cancelRequest(occupationTag);
		ApiClient.cancelRequest(updateTag);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_occupation;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		occupationList = (ListView) findViewById(R.id.activity_myoccupation_lv);
		backButton = (ImageView) findViewById(R.id.activity_myoccupation_btn_title_left);
		doneButton = (TextView) findViewById(R.id.activity_occupation_tv_done);
		// The done button is hidden but keeps its listener, which leads to the same initViews path
		// as the back button.
		doneButton.setVisibility(View.INVISIBLE);
		// The item listener is attached before any data arrives; rows exist only after
		// requestOccupations sets the adapter, so occupationAdapter is set whenever a row can be
		// clicked.
		setItemClickListener();
		requestOccupations();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initViews();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initViews();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closing here skips setResult, so the caller receives the default cancelled result
		// instead of code 2 and no event 501 is sent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交职业选择.
	 */
	private void reportOccupation(int occupationId) {
		// An id of 0 or less means nothing was chosen and no event is sent; for id 7 the event
		// carries {"occupation": "7"}.
		if (occupationId > 0) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("occupation", String.valueOf(occupationId));
			UCore.getInstance().sendEvent(501, args);
		}

	}

	/**
	 * Shared exit path for taps, the back button and the done button: it puts the name into the
	 * result, reports the id and closes the screen.
	 */
	final void initViews() {
		Intent intent = new Intent();
		if (occupationContent == null) {
			occupationContent = "";
		}
		// The caller has to read exactly this key, spelled as it stands, to get the occupation
		// name.
		intent.putExtra("occupation_sontent", occupationContent);
		// The result code is 2 rather than RESULT_OK, so the caller must test for 2.
		setResult(2, intent);
		reportOccupation(selectedOccupation);
		finish();
	}

	private void requestOccupations() {
		ApiClient.getOccupationList(new RequestCallback() {

			@Override
			public void onRequestSuccess(RequestResult result) {
				// The list is only built when the call succeeded, the total is positive and data
				// is present; in every other case, including onRequestFailed, the list stays
				// empty.
				if (result.isSuccess()) {
					if (result.getTotals() > 0) {
						Object data = result.getData();
						if (data != null) {
							List<Occupation> list = (List<Occupation>) data;
							occupationAdapter = new OccupationAdapter(
									OccupationActivity.this);
							occupationAdapter.setData(list);
							occupationList.setAdapter(occupationAdapter);

							occupations = list;
							// The initial selection comes from the adapter for the data just set,
							// so leaving by the back button without a tap still reports that id.
							selectedOccupation = occupationAdapter
									.getSelectedOccupation();
						}
					}
				}
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestFailed(RequestError error) {

			}
		}, occupationTag);
	}

	private void setItemClickListener() {
		occupationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Scrolling keeps the tapped row in view: if it lies above the first visible row
				// (first visible 5, tapped 3) it is pinned to the top; otherwise it is held at its
				// current top offset.
				int curVisiblePos = occupationList.getFirstVisiblePosition();
				if (position != occupationAdapter.getIndex()) {
					if (curVisiblePos > position)
						occupationList.setSelectionFromTop(position, 0);
					else
						occupationList
								.setSelectionFromTop(position, view.getTop());
					occupationAdapter.setIndex(position);
				}

				// The name comes from occupations and the id from the adapter's id list at the
				// same position, so both lists must stay in the same order.
				occupationContent = occupations.get(position).getName();
				occupationAdapter.setOccupationContent(occupationContent);
				occupationAdapter.setSelectedOccupation(occupationAdapter
						.getOccupationIdList().get(position));
				selectedOccupation = occupationAdapter.getSelectedOccupation();
				// A tap confirms at once: the result is set and the screen closes.
				initViews();
			}
		});
	}

	@Override
	public void handleUIEvent(Object arg0, int arg1, Object arg2) {

	}

	@Override
	public void registerEvents() {

	}

	@Override
	public void unregisterEvents() {

	}

}
