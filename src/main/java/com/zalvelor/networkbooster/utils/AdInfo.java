/*
 * Immutable value pairing an advertising identifier string with a limit-ad-tracking flag; its
 * package-private constructor means only code in this package creates instances.
 */
package com.zalvelor.networkbooster.utils;

public final class AdInfo {
    private final String advertisingId;
    private final boolean limitAdTracking;

    AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTrackingEnabled;
    }

    public final String getId() {
        return advertisingId;
    }

    public final boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
