/*
 * Stand-in for Baidu location SDK's listener for location results.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
