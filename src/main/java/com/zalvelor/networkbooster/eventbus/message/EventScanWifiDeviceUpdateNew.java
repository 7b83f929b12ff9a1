package com.zalvelor.networkbooster.eventbus.message;

/**
 * Local to the remote process: how many devices a background scan found that were not seen before.
 */
public final class EventScanWifiDeviceUpdateNew {
    public int newDevCount;

    public EventScanWifiDeviceUpdateNew(int newDevCount) {
        this.newDevCount = newDevCount;
    }
}
