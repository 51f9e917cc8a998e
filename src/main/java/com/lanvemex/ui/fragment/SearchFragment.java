/*
 * Runs a search screen whose result source is chosen by the search type held in the fragment
 * arguments. initSubView wires the views and their listeners, then onActivityCreated focuses the
 * input, builds the matching adapter and sets the empty-state label. Each text edit trims the
 * keyword and passes it to search(), which queries CallLogManager2 or ContactManager and hands the
 * list to the adapter. The adapter's bound callback re-checks whether the "no data" label should
 * show, and item taps and back or cancel clicks are forwarded to the OnSearchEvent callback.
 */
package com.lanvemex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.MessageSearchAdapter;
import com.lanvemex.ui.adapter.SearchResultAdapter;
import com.lanvemex.ui.adapter.ContactListAdapter;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
	private static final String LOG_TAG = "SearchFragment";

	private SearchResultAdapter searchAdapter;
	private EditText etSearch;
	private TextView tvNoData;
	ListView lvData;
	ImageView ivClear;
	private ImageView ivBack;
	private TextView tvCancle;

	/**
	 * Holds one of the SEARCH_* constants; it stays 0 (SEARCH_MESSAGE) when no arguments were
	 * supplied.
	 */
	private int searchType;

	public static final int SEARCH_MESSAGE = 0;
	public static final int SEARCH_CONTACT = 1;
	public static final int SEARCH_FRIENDS = 2;
	public static final int SEARCH_INVITED_CONTACTS = 3;

	/**
	 * Called by the adapter once it is bound, so the empty-state label follows every data change,
	 * including clearing on an empty keyword.
	 */
	private AdapterBoundListener listener = new AdapterBoundListener() {

		@Override
		public void onAdapterBound(BaseAdapter adapter) {
			refresView();
		}

	};

	OnSearchEvent searchEvent;

	public void setSearchEvent(OnSearchEvent searchEvent) {
		this.searchEvent = searchEvent;
	}

	/**
	 * The type goes into the argument bundle so it is kept when the fragment is recreated, but the
	 * callback lives only in the field, which is why every use of searchEvent is null-checked.
	 */
	public static SearchFragment getInstance(int type,
			OnSearchEvent searchEvent) {
		SearchFragment fragment = new SearchFragment();
		fragment.setSearchEvent(searchEvent);

		Bundle bundle = new Bundle();
		bundle.putInt("search_type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			searchType = args.getInt("search_type");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated here directly rather than through getContentView.
		View view = inflater.inflate(R.layout.fragment_search, null);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on initSubView having already assigned etSearch; otherwise this line throws.
		etSearch.requestFocus();
		CommonUtil.showKeyboard(getActivity(), etSearch);
		initData();
		refresView();
	}

	/**
	 * SEARCH_CONTACT, SEARCH_FRIENDS and SEARCH_INVITED_CONTACTS all get a ContactListAdapter,
	 * which the casts in searchContact and searchFriends depend on.
	 */
	private void initData() {

		switch (searchType) {
		case SEARCH_MESSAGE:
			searchAdapter = new MessageSearchAdapter(getActivity());
			break;
		case SEARCH_CONTACT:
			searchAdapter = new ContactListAdapter(getActivity());
			break;
		case SEARCH_FRIENDS:
			searchAdapter = new ContactListAdapter(getActivity());
			break;
		case SEARCH_INVITED_CONTACTS:
			searchAdapter = new ContactListAdapter(getActivity());
			break;

		default:
			break;
		}

		searchAdapter.setChangeListener(listener);
		lvData.setAdapter(searchAdapter);
	}

	/**
	 * Shows tvNoData when the adapter count is 0 and hides it for any positive count, for example
	 * 3 results; before initData runs it does nothing.
	 */
	final void refresView() {
		if (searchAdapter != null) {
			int size = searchAdapter.getCount();
			if (size > 0) {
				tvNoData.setVisibility(View.GONE);
			} else {
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected int getContentView() {
		return 0;
	}

	@Override
	protected void initSubView(View view) {

		lvData = (ListView) view.findViewById(R.id.lv_search_data);
		ivClear = (ImageView) view.findViewById(R.id.iv_search_clear);
		ivBack = (ImageView) view.findViewById(R.id.iv_search_back);
		etSearch = (EditText) view.findViewById(R.id.et_search_input_keyword);
		tvNoData = (TextView) view.findViewById(R.id.tv_search_no_data);
		tvCancle = (TextView) view.findViewById(R.id.tv_cancle);

		ivBack.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		ivClear.setOnClickListener(this);

		etSearch.addTextChangedListener(textWatcher);
		lvData.setOnItemClickListener(itemClickListener);

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads from the list's own adapter, and a null item is ignored so the callback never
			// receives null.
			Object item = lvData.getAdapter().getItem(position);
			if (item == null) {
				return;
			}

			if (searchEvent != null) {
				searchEvent.onItemSelected(item);
			}

		}

	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Because of the trim, input of only spaces counts as empty: the clear icon hides and
			// search("") clears the results.
			String keyword = s.toString().trim();
			if (TextUtils.isEmpty(keyword)) { // empty key
				ivClear.setVisibility(View.GONE); // when input is empty
				// clear button should be gone
			} else {
				ivClear.setVisibility(View.VISIBLE);
			}
			search(keyword);
		}
	};

	@Override
	public void handleUIEvent(Object from, int eventType, Object arg1) {

	}

	@Override
	public void registerListener() {

	}

	@Override
	public void unregisterListener() {

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_search_back:
		case R.id.tv_cancle:

			if (searchEvent != null) {
				searchEvent.onSearchBack();
			}

			// Hides the keyboard that onActivityCreated opened.
			CommonUtil.hideKeyboard((android.content.Context) getActivity(), etSearch);
			break;

		case R.id.iv_search_clear:
			// Setting empty text fires afterTextChanged, which in turn hides this icon and clears
			// the results.
			etSearch.setText("");
			break;

		default:
			break;
		}

	}

	/**
	 * An empty keyword clears the adapter for every type. SEARCH_INVITED_CONTACTS has no case
	 * here, so a non-empty keyword leaves its data unchanged.
	 */
	final void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			searchAdapter.setData(null);
		} else {
			switch (searchType) {
			case SEARCH_MESSAGE:
				searchMsg(keyword);
				break;
			case SEARCH_CONTACT:
				searchContact(keyword);
				break;
			case SEARCH_FRIENDS:
				searchFriends(keyword);
				break;
			default:
				break;
			}
		}
	}

	private void searchMsg(String keyword) {
		if (searchAdapter != null) {
			// Filters a copy taken from copyLogs rather than the manager's own list.
			ArrayList<SmsLog> list = CallLogManager2.getInstance().filterLogs(
					CallLogManager2.getInstance().copyLogs(), keyword);
			searchAdapter.setData(list);
		}
	}

	private void searchContact(String keyword) {
		if (searchAdapter != null) {
			ArrayList<Contact> list = ContactManager.getInstance().searchContacts(keyword);
			searchAdapter.setData(list);
			((ContactListAdapter) searchAdapter).updateFilter(list, keyword);
		}
	}

	private void searchFriends(String keyword) {
		if (searchAdapter != null) {
			// Same query as the contact search, narrowed to contacts of type Contact.TYPE_CALLEE.
			ArrayList<Contact> list = ContactManager.getInstance().searchContactsByType(keyword, Contact.TYPE_CALLEE);
			searchAdapter.setData(list);
			((ContactListAdapter) searchAdapter).updateFilter(list, keyword);
		}
	}

	/**
	 * Implemented by the host so it can receive the tapped result and the back or cancel action.
	 */
	public interface OnSearchEvent {
		public void onItemSelected(Object item);

		public void onSearchBack();
	}
}
