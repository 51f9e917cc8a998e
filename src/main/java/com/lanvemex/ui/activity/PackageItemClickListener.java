/*
 * Moves PackageActivity's package selection to the clicked row, ignoring positions outside the
 * adapter's range; with 4 packages, for example, position 4 or -1 changes nothing.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class PackageItemClickListener implements AdapterView.OnItemClickListener {
    
    final PackageActivity activity;
    

    PackageItemClickListener(PackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position >= 0 && position < activity.packageAdapter.getCount()) {
            activity.packageAdapter.setSelectedIndex(position);
        }
    }

}
