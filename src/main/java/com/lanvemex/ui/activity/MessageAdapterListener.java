/*
 * After the popup contact adapter rebinds, refreshes the popup search hint with the result count
 * and picks which transition MessageActivity shows.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

class MessageAdapterListener implements AdapterBoundListener {
	
	final MessageActivity activity;
	

	MessageAdapterListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
	 	if (activity.popupSearchView != null) {
            if (activity.popupAdapter != null) {
                // String.format puts the count into searchHint, which must hold one specifier that
                // accepts an int.
                activity.popupSearchView.setHint(String.format(activity.searchHint, activity.popupAdapter.getCount()));
            }
        }
        // popupSearchView is read only when contactSearchVisible is true, so it must exist then.
        // With results, the contact transition shows only while the search box is empty.
        if (activity.popupAdapter != null && activity.popupAdapter.getCount() > 0) {
            if (activity.contactSearchVisible && TextUtils.isEmpty(activity.popupSearchView.getSearchKey())) {
                activity.showContactTrans();
            }else {
                activity.hideContactTrans();
            }
        }else {
            // With no results, a visible popup shows the search transition for an empty key and
            // the main-contact transition for a typed key.
            if (activity.contactSearchVisible) {
                if (TextUtils.isEmpty(activity.popupSearchView.getSearchKey())) {
                    activity.showSearchTrans();
                }else {
                    activity.showContactMainTrans();
                }
            }else {
                activity.hideContactTrans();
            }
        }
	}

	

}
