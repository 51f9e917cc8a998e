// Stand-in for the Baidu location SDK's listener (the SDK itself is not available).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
