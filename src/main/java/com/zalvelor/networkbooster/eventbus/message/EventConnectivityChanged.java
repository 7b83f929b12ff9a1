package com.zalvelor.networkbooster.eventbus.message;

import android.content.Intent;

/**
 * Local only: carries the CONNECTIVITY_ACTION broadcast as received.
 */
public final class EventConnectivityChanged {
    public Intent intent;

    public EventConnectivityChanged(Intent intent) {
        this.intent = intent;
    }
}
