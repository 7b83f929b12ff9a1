package com.zalvelor.networkbooster.manager;

public interface ScanFinishListener {
    /**
     * Receives the ssid of the scan whose full results were just saved.
     */
    void onScanFinish(String ssid);
}
