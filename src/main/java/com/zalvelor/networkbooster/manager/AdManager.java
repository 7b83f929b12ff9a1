/*
 * Keeps ad settings and the last request time for one context, and reports to an AdListener.
 * requestAD records the host activity's screen size when hostActivity is set, and stamps
 * lastRequestTime once requestIntervalMs has passed, but only if hasFBApp finds one of three fixed
 * package names installed. Set hostActivity before requestAD to get screen sizes.
 */
package com.zalvelor.networkbooster.manager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.zalvelor.networkbooster.utils.AppUtils;

public final class AdManager {
    final Context context;
    public String adUnitId;
    private long lastRequestTime;
    public long requestIntervalMs; // 请求广告的两次间隔
    public boolean adLoaded;
    int screenWidth;
    int screenHeight;
    AdListener listener;
    public Activity hostActivity;

    public AdManager(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 有facebook相关的app存在
    public static boolean hasFBApp(Context context) {
        return AppUtils.isAppInstalled(context, "com.facebook.katana")
                || AppUtils.isAppInstalled(context, "com.facebook.lite")
                || AppUtils.isAppInstalled(context, "com.instagram.android");
    }

    // 申请广告
    public final void requestAD() {

        if (hostActivity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        if (hasFBApp(context)) {
            if (System.currentTimeMillis() - lastRequestTime > requestIntervalMs) {
                lastRequestTime = System.currentTimeMillis();
            }
        }
    }

    public final void clearAdRegister() {

    }
}
