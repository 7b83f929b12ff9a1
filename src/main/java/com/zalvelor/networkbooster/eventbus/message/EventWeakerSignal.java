package com.zalvelor.networkbooster.eventbus.message;

/**
 * The Wi-Fi signal got weaker. It has no fields, so only its class carries meaning.
 */
public final class EventWeakerSignal {
}
