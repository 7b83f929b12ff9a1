/*
 * Stand-in for an outside SDK's start-up hook (com.sdk.FeatureInitializer), called from MainActivity.onCreate:
 * there is nothing to start here.
 */
package com.sdk;

import android.app.Activity;

public final class FeatureInitializer {
    private FeatureInitializer() {
    }

    public static void init(Activity activity) {
    }
}
