/*
 * Stand-in for an outside SDK's start-up hook (com.sdk.SdkInitializer), called from MainActivity.onCreate:
 * there is nothing to start here.
 */
package com.sdk;

import android.app.Activity;

public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void setup(Activity activity) {
    }
}
