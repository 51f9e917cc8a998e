/*
 * Starts an activity from the stored Intent after setting the is_return_original_activity extra to
 * true. The extra is put on that Intent object itself, so it stays set for any later use of the
 * object.
 */
package com.lanvemex.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ReturnToActivityClickListener implements View.OnClickListener {
    final Intent intent;
    final Context context;

    ReturnToActivityClickListener(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        intent.putExtra("is_return_original_activity", true);
        context.startActivity(intent);
    }
}
