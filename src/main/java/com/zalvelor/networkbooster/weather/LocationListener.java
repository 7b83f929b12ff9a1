/*
 * Takes a fix from the Baidu location SDK, copies its coordinates and address into the owning
 * WeatherManager's lastLocation, stops the helper, and then answers every queued LocationCallback.
 * Callbacks pile up through setLocationCallback while a locate is running, and one delivered fix
 * resolves all of them together. The list is cleared after each delivery, so each callback fires
 * only once. The manager's locating flag is reset at the end, so the next getLocationAddress call
 * starts the helper again.
 */
package com.zalvelor.networkbooster.weather;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

public final class LocationListener implements BDLocationListener {
    /**
     * Pending callbacks; every read and write locks on the list itself.
     */
    final List<LocationCallback> callbacks;
    final WeatherManager manager;

    public LocationListener(WeatherManager manager) {
        this.manager = manager;
        callbacks = new ArrayList<LocationCallback>();
    }

    public void setLocationCallback(LocationCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only server, network and criteria errors take the failure branch; any other result type
        // goes on to read the address.
        if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError
                && bdLocation.getLocType() != BDLocation.TypeNetWorkException
                && bdLocation.getLocType() != BDLocation.TypeCriteriaException) {
            final String city = bdLocation.getAddress().city;
            String province = bdLocation.getAddress().province;
            String country = bdLocation.getAddress().country;
            manager.lastLocation = new WeatherAddress();
            manager.lastLocation.latitude = bdLocation.getLatitude();
            manager.lastLocation.longitude = bdLocation.getLongitude();
            manager.lastLocation.city = city;
            manager.lastLocation.province = province;
            manager.lastLocation.country = country;
            manager.locationHelper.stop();
            // A fix with no city still replaces lastLocation, but callers are told it failed.
            if (TextUtils.isEmpty(city)) {
                synchronized (callbacks) {
                    for (LocationCallback callback : callbacks) {
                        callback.onFail();
                    }
                    callbacks.clear();
                }
            } else {
                synchronized (callbacks) {
                    for (LocationCallback callback : callbacks) {
                        callback.onSuccess();
                    }
                    callbacks.clear();
                }
            }
        } else {
            synchronized (callbacks) {
                for (LocationCallback callback : callbacks) {
                    callback.onFail();
                }
                callbacks.clear();
            }
        }
        // Reset only after all callbacks have run.
        manager.locating = false;
    }
}
