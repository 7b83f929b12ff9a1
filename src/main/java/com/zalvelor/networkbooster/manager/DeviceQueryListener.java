/*
 * Callback receiving each DeviceInfo once its detail query has been saved.
 */
package com.zalvelor.networkbooster.manager;

import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;

public interface DeviceQueryListener {
    public void onDeviceQueryFinish(EventScanWifiDeviceUpdate.DeviceInfo info);
}
