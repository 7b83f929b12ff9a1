/*
 * Stand-in for the house-ad SDK: the ad manager, one class for the three names the code
 * used (com.zalvelor.ads.core.AdManager, com.zalvelor.ad.manager.AdManager,
 * com.zalvelor.sdk.ad.AdManager). The ad server can't be had, so there is never an ad: getAd
 * returns null (the screens then show their own PowerClean card), loading reports onAdError to a
 * set listener, and the show reports go nowhere.
 */
package com.zalvelor.ads.core;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    private AdListener listener;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ads of a category (e.g. "HOME_PAGE", "RESULT_PAGE"): none to load here.
     */
    public void initAdData(String category, boolean force) {
        AdListener l = listener;
        if (l != null) {
            l.onAdError(category);
        }
    }

    public AdInfo getAd(String category) {
        return null;
    }

    public void onAdShowBegin(String category, String adId) {
    }

    public void onAdShowSuccess(String category, AdInfo adInfo) {
    }
}
