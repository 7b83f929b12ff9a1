/*
 * Holds one ad slot's settings: unit and placement ids, heights, refresh intervals, enabled flags,
 * containers and the AdCallback set through setCallback. Static helpers size the banner and check
 * whether certain apps are installed.
 */
package com.zalvelor.networkbooster.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvelor.networkbooster.utils.AppUtils;

public final class AdController {
    public boolean isLoading = false;
    AdCallback callback;
    private boolean isRefreshing;
    private long lastRefreshTime = 0;
    public int minRefreshInterval;
    int adIndex;
    public int adLayout;
    public Context context;
    public Activity activity;
    public boolean admobEnabled = true;
    public int admobHeight;
    public String admobUnitId;
    public boolean fbEnabled = true;
    public int refreshInterval;
    public String fbPlacementId;
    LinearLayout admobContainer;
    FrameLayout fbContainer;
    public boolean isCache;
    int adOffset;
    public boolean isInflated = false;
    LinearLayout fbInflateContainer;
    public View adView;

    public final void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * True if any of the three listed package names is installed, as AppUtils.isAppInstalled
     * reports it.
     */
    public static boolean hasFBApp(Context context) {
        return AppUtils.isAppInstalled(context, "com.facebook.katana") || AppUtils.isAppInstalled(context, "com.facebook.lite") || AppUtils.isAppInstalled(context, "com.instagram.android");
    }

    public static int calAdmobHeight(Context context, int width, int defaultMin) {
        // The height is 120 plus 130/300 of the width after AppUtils.pxToDp, using integer
        // division, and is never below defaultMin. A converted width of 360 gives 120 + 156 = 276,
        // so with defaultMin 250 the result is 276.
        int height = 120 + (AppUtils.pxToDp(context, width) * 130) / 300;
        if (height > defaultMin) {
            return height;
        }
        return defaultMin;
    }

    public final void initAd() {
    }


    public final void refreshAd() {

    }
}
