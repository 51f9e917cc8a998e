/*
 * Handles clicks on call-log rows and their checkboxes for CallLogAdapter2, and only when
 * CommonUtil.checkLogin passes for the adapter's context. It reads the row position from the
 * view's tag. In select mode it toggles that row's selection and redraws; otherwise it opens the
 * row's details in CallLogInfoActivity.
 */
package com.lanvemex.ui.adapter;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.ui.activity.CallLogInfoActivity;

class CallLogClickListener implements View.OnClickListener {

	final CallLogAdapter2 adapter;

	CallLogClickListener(CallLogAdapter2 paramCallLogAdapter2) {
		adapter = paramCallLogAdapter2;
	}

	public void onClick(View paramView) {
		if (CommonUtil.checkLogin(adapter.context)) {
			switch (paramView.getId()) {
			default:
				break;
			case R.id.ll_calllog_item_index:
			case R.id.cb_invite_checks:
				if (!CommonUtil.containsInt(paramView.getId(), new int[] {
						R.id.ll_calllog_item_index, R.id.cb_invite_checks }))
					break;
				int indextag = (Integer) paramView.getTag(R.id.ll_calllog_item_index);
				// A tag outside the current list, such as one left on a view after rows were
				// removed, is ignored.
				if ((indextag < 0) || (indextag >= adapter.getCount()))
					break;
				CallLog2 cl = adapter.getItemAt(indextag);
				if (adapter.selectMode) {
					if (!adapter.selectedItems.contains(cl)) {
						adapter.selectedItems.add(cl);
					} else {
						adapter.selectedItems.remove(cl);
					}
					// Emptying the selection also unchecks the check-all box.
					if (adapter.selectedItems.size() == 0) {
						adapter.checkAllBox.setChecked(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					CallLogInfoActivity.launch(adapter.context, cl,
							adapter.mode);
				}
			}
			return;
		}
	}
}
