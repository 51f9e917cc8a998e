/*
 * Binds a list of CallLog2 rows to a call-log list in one of two display modes, and keeps a
 * selection of rows. getView fills a recycled row through a CallLogViewHolder2. It tags the item
 * layout and checkbox with the row position, which CallLogClickListener reads back to toggle that
 * row's selection or open its details. setItems and setSearchResult replace the list, and
 * removeItems and selectAll change the list or the selection; each of them redraws. The selection,
 * select mode, mode and check-all box are package fields shared with CallLogClickListener.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter2 extends BaseAdapter {
	/**
	 * Backing list. setItems swaps in the caller's list object itself, so later changes the caller
	 * makes to that list show up here.
	 */
	private List<CallLog2> items = new ArrayList<CallLog2>(256);
	/**
	 * Selected rows, matched with equals by contains and remove; CallLogClickListener adds and
	 * removes entries directly.
	 */
	ArrayList selectedItems = new ArrayList(2);
	private View.OnClickListener clickListener;
	private View.OnClickListener itemClickListener;
	/**
	 * Highlighted inside phone numbers while non-empty; setItems resets it.
	 */
	private String searchKeyword = "";
	Context context;
	private AdapterBoundListener changeListener;
	boolean selectMode = false;
	CheckBox checkAllBox;
	/**
	 * With 0, each row is styled by its call type; with 1, every row is styled as missed. The
	 * value is also passed on to the details screen.
	 */
	int mode;
	private Context appContext;
	private View.OnLongClickListener longClickListener;

	public CallLogAdapter2(Context paramContext, CheckBox paramCheckBox,
			int paramInt) {
		// One listener handles both row and checkbox clicks and reads this adapter's fields.
		clickListener = new CallLogClickListener(this);
		context = paramContext;
		checkAllBox = paramCheckBox;
		mode = paramInt;
		appContext = UApplication.getInstance();
	}

	private void notifyListener() {
		if (changeListener != null)
			changeListener.onAdapterBound(this);
	}

	public int getCount() {
		return items.size();
	}

	public CallLog2 getItemAt(int paramInt) {
		return items.get(paramInt);
	}

	public Object getItem(int paramInt) {
		return getItemAt(paramInt);
	}

	/**
	 * The position doubles as the id, so an id changes whenever rows are added or removed.
	 */
	public long getItemId(int paramInt) {
		return paramInt;
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setLongClickListener(
			View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * Inflates adapter_calllog_index_item and looks up its views only when no recycled view is
	 * given. Most properties are then set in both branches of each choice, so a recycled row does
	 * not keep its previous item's look.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		CallLogViewHolder2 holder;
		if (localView == null) {
			localView = LayoutInflater.from(context).inflate(
					R.layout.adapter_calllog_index_item, null);
			holder = new CallLogViewHolder2();
			holder.countText = (TextView) localView
					.findViewById(R.id.tv_calllogs_count);
			holder.nameText = (TextView) localView
					.findViewById(R.id.tv_calllogs_name);
			holder.phoneText = (TextView) localView
					.findViewById(R.id.tv_calllogs_phone);
			holder.addressText = ((TextView) localView
					.findViewById(R.id.tv_calllogs_address));
			holder.lastTimeText = (TextView) localView
					.findViewById(R.id.tv_calllog_last_time);
			holder.orientationIcon = ((ImageView) localView
					.findViewById(R.id.iv_calllog_orientation));
			holder.callIcon = (ImageView) localView
					.findViewById(R.id.img_call_phone);
			holder.checkBox = ((CheckBox) localView
					.findViewById(R.id.cb_invite_checks));
			holder.itemLayout = localView
					.findViewById(R.id.ll_calllog_item_index);
			holder.contentLayout = localView
					.findViewById(R.id.rl_calllog_content);
			holder.topLine = localView.findViewById(R.id.view_calllog_line);
			holder.bottomLine = localView
					.findViewById(R.id.view_calllog_bottom_line);
			localView.setOnClickListener(clickListener);
			localView.setTag(holder);
		} else {
			holder = (CallLogViewHolder2) localView.getTag();
		}
		CallLog2 calllog = items.get(position);
		// A null entry returns the row without rebinding it.
		if (calllog == null) {
			return localView;
		}

		String number = calllog.getNumber();
		Contact contact = calllog.getContact();

		if (contact != null)
			holder.nameText.setText(contact.getDisplayText());
		else {
			holder.nameText.setText(number);
		}
		// Highlights only when a keyword is set and appears in the number, e.g. keyword "138" in
		// "13812345678".
		if ((!TextUtils.isEmpty(searchKeyword))
				&& (number.contains(searchKeyword))) {
			SpannableStringBuilder highlightText = CommonUtil.highlightText(
					number, searchKeyword, 0);
			holder.phoneText.setText(highlightText);
		} else {
			holder.phoneText.setText(number);
		}
		holder.phoneText.setTag(calllog);
		holder.lastTimeText.setText(calllog.getDateText());
		// The display type is shown as a count: 3 gives "(3)", and 1 or less shows nothing.
		int grouptimes = calllog.getDisplayType();
		if (grouptimes > 1) {
			holder.countText.setText("(" + grouptimes + ")");
		} else {
			holder.countText.setText("");
		}
		if ((number != null) && (number.startsWith("95013"))) {
			holder.addressText.setVisibility(View.GONE);
		} else {
			String place = calllog.getArea();
			holder.addressText.setText(place);
			holder.addressText.setVisibility(View.VISIBLE);
		}
		// In select mode the whole item layout takes the pressed selector and the checkbox
		// replaces the call icon; otherwise only the content area takes the selector.
		if (selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.callIcon.setVisibility(View.GONE);
			holder.itemLayout.setBackgroundResource(R.drawable.selector_list_item);
			holder.contentLayout.setBackgroundColor(appContext.getResources()
					.getColor(R.color.transparent));
		} else {
			holder.callIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			holder.itemLayout.setBackgroundColor(appContext.getResources()
					.getColor(R.color.transparent));
			holder.contentLayout.setBackgroundResource(R.drawable.selector_list_item);
		}
		// The last row draws the bottom divider instead of the top one.
		if (position == items.size() - 1) {
			holder.topLine.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}
		// Position tags stored under the ll_calllog_item_index key are what CallLogClickListener
		// reads to find the row.
		holder.itemLayout.setTag(R.id.ll_calllog_item_index, position);
		holder.itemLayout.setOnLongClickListener(longClickListener);
		if (selectMode) {
			holder.checkBox.setOnClickListener(clickListener);
			holder.checkBox.setTag(R.id.ll_calllog_item_index, position);
			// The checkbox is only refreshed in select mode, where it is visible.
			boolean flagSelect = selectedItems.contains(calllog);
			holder.checkBox.setChecked(flagSelect);
		}

		// The item click listener gets a CallLog2 tag from the call icon but a position tag from
		// the delete view.
		holder.callIcon.setOnClickListener(itemClickListener);
		holder.callIcon.setTag(calllog);
		// The delete button a DragDelListView uncovers tells the row's position the same way.
		View deleteView = localView.findViewById(R.id.rl_delet);
		if (deleteView != null) {
			deleteView.setTag(R.id.ll_calllog_item_index, position);
			deleteView.setOnClickListener(itemClickListener);
		}

		// Call types outside 1 to 4 leave the recycled row's icon and name colour unchanged.
		if (mode == 0) {
			// call direction: 1 and 4 outgoing, 2 incoming, 3 missed
			switch (calllog.getCallType()) {
			case 1:
				holder.orientationIcon
						.setImageResource(R.drawable.icon_calllog_callout);
				holder.nameText.setTextColor(context.getResources()
						.getColor(R.color.black));
				holder.orientationIcon.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.orientationIcon
						.setImageResource(R.drawable.icon_calllog_callin);
				// INVISIBLE hides the icon but keeps its space in the layout.
				holder.orientationIcon.setVisibility(View.INVISIBLE);
				holder.nameText.setTextColor(context.getResources()
						.getColor(R.color.black));
				break;
			case 3:
				holder.orientationIcon
						.setImageResource(R.drawable.icon_calllog_no_receive);
				holder.nameText.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.orientationIcon.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.orientationIcon
						.setImageResource(R.drawable.icon_calllog_callout);
				holder.nameText.setTextColor(context.getResources()
						.getColor(R.color.black));
				holder.orientationIcon.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		// Mode 1 gives every row the missed icon and a red name, whatever its call type.
		if (mode == 1) {
			holder.orientationIcon
					.setImageResource(R.drawable.icon_calllog_no_receive);
			holder.nameText
					.setTextColor(context.getResources().getColor(R.color.red));
		}
		return localView;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Removes every entry equal to one in the given list. The selection is not changed here.
	 */
	public void removeItems(ArrayList items) {
		this.items.removeAll(items);
		notifyDataSetChanged();
		notifyListener();
	}

	public void setItems(List items) {
		this.items = items;
		searchKeyword = "";
		notifyDataSetChanged();
		notifyListener();
	}

	/**
	 * Rows found by a search, with the keyword highlighted in their numbers.
	 */
	public void setSearchResult(List items, String keyword) {
		// setItems clears the keyword, so the keyword is set afterwards. A null list becomes an
		// empty one.
		setItems(items == null ? new ArrayList() : items);
		searchKeyword = keyword;
	}

	/**
	 * Redraws the rows but keeps the current selection.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	public ArrayList getSelectedItems() {
		return selectedItems;
	}

	/**
	 * false clears the selection and unchecks the check-all box. true adds each row not already
	 * selected and leaves the box unchanged.
	 */
	public void selectAll(boolean isCheckedAll) {
		if (!isCheckedAll) {
			selectedItems.clear();
			checkAllBox.setChecked(false);
		} else {
			for (int i = 0; i < items.size(); i++) {
				CallLog2 clItem = getItemAt(i);
				if (!selectedItems.contains(clItem)) {
					selectedItems.add(clItem);
				}
			}
		}
		notifyDataSetChanged();
	}
}
