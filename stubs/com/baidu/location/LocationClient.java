// Stand-in for the Baidu location SDK's client (the SDK itself is not available): a device without a
// location service. start() delivers no fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private BDLocationListener listener;
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
