/*
 * Applies a search key either to the popup contact list or to the message list, depending on the
 * mode fixed at construction. Clearing shows the search transition in either mode.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;

import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.view.SearchCallback;

class SearchTextWatcher implements SearchCallback {
    final MessageActivity activity;
	

	public SearchTextWatcher(MessageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }




    private int mode;
	
	
	@Override
	public void onClear() {
		activity.showSearchTrans();
	}
	
	@Override
	public void onSearch(String key) {
		// mode 1 filters the popup contact list, any other mode filters the messages
		if (mode == 1) {
		    if (TextUtils.isEmpty(key)) {
                // popupSearchActive is true exactly when a key is typed; the callee search still
                // runs for an empty key.
                activity.popupSearchActive = false;
		    }else {
		        activity.popupSearchActive = true;
            }
		    activity.popupAdapter.setContacts(activity.contactManager.searchContactsByType(key, Contact.TYPE_CALLEE));
		}else {
		    if (TextUtils.isEmpty(key)) {
		        // An empty key restores the full messageList and shows the search transition only
		        // in search mode.
		        if (activity.searchMode) {
		            activity.showSearchTrans();
	            }
		        activity.filterEnabled = false;
		        activity.messageAdapter.setData(activity.messageList);
            }else {
                // A typed key shows messageManager.filterLogs over messageList and turns filtering
                // on.
                activity.filterEnabled = true;
                activity.messageAdapter.setData(activity.messageManager.filterLogs(activity.messageList, key));
            }
		}
	}

}
