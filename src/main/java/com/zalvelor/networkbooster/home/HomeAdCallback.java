/*
 * Listens for ad load results from two ad networks on behalf of the home fragment. Every failure
 * is only logged with its error code. A successful AdMob load calls HomeFragment.ignoreEvent and a
 * successful Fb load calls HomeFragment.ignoreResult on the held fragment.
 */
package com.zalvelor.networkbooster.home;

import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.utils.AppLog;

final class HomeAdCallback extends AdCallback {
    final HomeFragment fragment;

    HomeAdCallback(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onAdmobFailed(final int errorCode) {
        AppLog.error("Homefragment", "onAdmobFailed = " + errorCode);
    }
    
    @Override
    public final void onAdmobLoaded() {
        AppLog.error("Homefragment", "onAdmobLoaded");
        HomeFragment.ignoreEvent(this.fragment);
    }
    
    @Override
    public final void onFbFailed(final int errorCode) {
        AppLog.error("Homefragment", "onFbFailed = " + errorCode);
    }
    
    @Override
    public final void onFbLoaded() {
        AppLog.error("Homefragment", "onFbLoaded");
        HomeFragment.ignoreResult(this.fragment);
    }
}
