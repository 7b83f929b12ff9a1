/*
 * Handler that delivers finished device queries to the manager's listener on the thread of its
 * Looper. It handles only messages with what 1, and drops them when no listener is set.
 */
package com.zalvelor.networkbooster.manager;

import android.os.Handler;
import android.os.Message;

import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;

final class QueryResultHandler extends Handler {

    final DeviceQueryManager queryManager;

    QueryResultHandler(DeviceQueryManager manager){
        this.queryManager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        if( message.what == 1 && queryManager.listener != null){
            queryManager.listener.onDeviceQueryFinish((EventScanWifiDeviceUpdate.DeviceInfo) message.obj);
        }
    }
}
