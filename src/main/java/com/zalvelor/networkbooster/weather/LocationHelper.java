/*
 * Builds the location client on the application context and hands the option, listener, start and
 * stop straight to it. Pass the option from getDefaultLocationClientOption to setLocationOption
 * and register a listener before start() in order to get the fix.
 */
package com.zalvelor.networkbooster.weather;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the location client: one fix with its address (city, province, country) per start().
 */
public final class LocationHelper {
    private final LocationClient client;

    public LocationHelper(Context context) {
        // Using the application context keeps the client from holding on to an Activity.
        client = new LocationClient(context.getApplicationContext());
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // 0: a single fix for each start()
        option.setScanSpan(0);
        option.setOpenGps(false);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
