/*
 * Stand-in for an outside SDK's start-up hook (com.sdk.AppInitializer), called from MainActivity.onCreate:
 * there is nothing to start here.
 */
package com.sdk;

import android.app.Activity;

public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Activity activity) {
    }
}
