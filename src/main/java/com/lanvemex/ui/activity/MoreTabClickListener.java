/*
 * Click listener that starts TabActivity from the stored context, with the boolean extra
 * more_notify set to true.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MoreTabClickListener implements View.OnClickListener {
    final Context context;

    MoreTabClickListener(Context context1) {
        context = context1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.putExtra("more_notify", true);
        context.startActivity(intent);
    }
}
