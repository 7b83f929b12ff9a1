/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * listener LocationClient hands its results to, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
