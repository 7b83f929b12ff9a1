package com.zalvelor.networkbooster.eventbus.message;

import android.content.Intent;

/**
 * Local only: carries the Wi-Fi NETWORK_STATE_CHANGED_ACTION broadcast as received.
 */
public final class EventNetworkStateChanged {
    public Intent intent;

    public EventNetworkStateChanged(Intent intent) {
        this.intent = intent;
    }
}
