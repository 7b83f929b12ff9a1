package com.zalvelor.networkbooster.manager;

import android.content.res.Resources;

public final class DisplayUtils {

    /** dp in pixels of the device's screen, rounded. */
    public static int dp2Px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
