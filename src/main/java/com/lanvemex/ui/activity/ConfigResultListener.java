/*
 * Result callback for StartActivity's requests that adds one to the stored use count when a
 * request with method code 0 returns a primary result; other method codes and null or non-primary
 * results leave the count unchanged.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.common.Prefs;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;

class ConfigResultListener implements ResultCallback
{
    private final StartActivity activity;

    ConfigResultListener(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int status, int method)
    {
        switch (method)
        {
            case 0:
                if (result != null && result.isPrimary())
                {
                    int localTimes = Prefs.getUseCount();
                    Prefs.setUseCount(localTimes + 1);
                }
                break;
        }
    }

}
