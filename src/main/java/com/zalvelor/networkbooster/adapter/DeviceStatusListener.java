/*
 * Callback that tells a listener a device, keyed by its MAC, changed its known state.
 */
package com.zalvelor.networkbooster.adapter;

public interface DeviceStatusListener {

    void onKnownStatusChange(String deviceMac, boolean isKnown);

}
