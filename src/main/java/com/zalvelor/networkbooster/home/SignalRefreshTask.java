/*
 * Timer task that samples the signal and hands the results to the fragment's uiHandler. On Wi-Fi
 * it stores the percentage text in connectedSsid and the raw RSSI in retryCount, then posts
 * message 1. On any other network type it posts message 3 with no argument.
 */
package com.zalvelor.networkbooster.home;

import android.net.wifi.WifiInfo;

import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.TimerTask;

final class SignalRefreshTask extends TimerTask {
    final HomeFragment fragment;

    SignalRefreshTask(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        if (this.fragment.networkType == EventConnectionTypeChanged.WIFI) {
            if (this.fragment.getActivity() != null) {
                final WifiInfo connectionInfo = this.fragment.wifiManager.getConnectionInfo();
                // No message is sent when there is no activity or no connection info, so the
                // display keeps its last values.
                if (connectionInfo != null) {
                    this.fragment.connectedSsid = AppUtils.levelPercentAndSingleImprove(this.fragment.getActivity(), connectionInfo.getRssi(), connectionInfo.getBSSID()) + "%";
                    this.fragment.retryCount = connectionInfo.getRssi();
                    this.fragment.uiHandler.sendEmptyMessage(1);
                }
            }
        }
        else {
            this.fragment.uiHandler.sendEmptyMessage(3);
        }
    }
}
