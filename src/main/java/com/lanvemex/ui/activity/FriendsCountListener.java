/*
 * After the friends adapter is bound, shows its item count in NewFriendsActivity's count badge, or
 * hides the badge when the count is 0. It reads activity.friendsAdapter rather than the passed
 * adapter, and changes nothing while that field is null.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

class FriendsCountListener implements AdapterBoundListener {
	
	final NewFriendsActivity activity;
	

	FriendsCountListener(NewFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
		if (activity.friendsAdapter != null) {
		    int count = activity.friendsAdapter.getCount();
		    if (count > 0) {
		        activity.countView.setText(String.valueOf(count));
		        activity.countView.setVisibility(View.VISIBLE);
            }else {
                activity.countView.setVisibility(View.GONE);
            }
        }
	}

}
