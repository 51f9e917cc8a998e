/*
 * Callback an adapter invokes with itself after its data has been replaced. PhoneFeeAdapter calls
 * it from setItems.
 */
package com.lanvemex.ui.adapter;

import android.widget.BaseAdapter;

public interface AdapterBoundListener {

    public void onAdapterBound(BaseAdapter adapter);
}
