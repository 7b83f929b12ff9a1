/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android): events are not sent anywhere.
 */
package com.flurry.android;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
