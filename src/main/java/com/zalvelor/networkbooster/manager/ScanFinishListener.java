package com.zalvelor.networkbooster.manager;

public interface ScanFinishListener {
    /**
     * Receives the startTime of the scan whose full results were just saved.
     */
    void onScanFinish(String startTime);
}
