/*
 * Callback whose one method receives a Wi-Fi state as an int.
 */
package com.zalvelor.networkbooster.home;

public interface WifiStateListener {

    public void onWifiStateChange(int state);
}
