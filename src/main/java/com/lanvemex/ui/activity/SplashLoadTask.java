package com.lanvemex.ui.activity;

import android.os.AsyncTask;

/**
 * Waits splashDelay milliseconds off the main thread, then calls openNextScreen on the main thread.
 * An interrupted sleep still continues.
 */
class SplashLoadTask extends AsyncTask<Void, Void, Void>
{
    private final StartActivity activity;

    SplashLoadTask(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {

        try
        {
            Thread.sleep(activity.splashDelay);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        activity.openNextScreen();
    }


}
