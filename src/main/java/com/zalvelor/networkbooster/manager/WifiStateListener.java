/*
 * Callback interface with one method per Wi-Fi event, covering adapter state changes, scanning,
 * connection, address assignment and password errors; only onConnected receives data.
 */
package com.zalvelor.networkbooster.manager;

import android.net.NetworkInfo;

public interface WifiStateListener {
    public void onEnabled();
    public void onEnabling();
    public void onDisabled();
    public void onDisabling();
    public void onConnecting();
    public void onScanning();
    public void onUnknown();
    public void onScanResultAvailable();
    public void onConnected(NetworkInfo info);
    public void onObtainAddress();
    public void onDisconnected();
    public void onPasswordError();
}
