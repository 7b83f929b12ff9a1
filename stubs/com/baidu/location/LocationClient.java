/*
 * Stand-in for the Baidu location SDK: the location client. It hands on to Android's
 * LocationManager and Geocoder: start() gives the newest last known location of the enabled
 * providers, or else waits (up to 12 s) for a fix from the network provider (and GPS when the
 * option allows), looks its country, province and city up with Geocoder when the option asks for
 * an address, and hands a BDLocation to the registered listeners on the main thread. Without
 * permission, provider or fix in time the listeners get a BDLocation of type TypeServerError.
 * With a scan span of 1000 ms or more it repeats until stop(); else each start() gives one result.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final long FIX_TIMEOUT = 12000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile LocationClientOption option = new LocationClientOption();
    // The fields below are used on the main thread only.
    private boolean started;
    private android.location.LocationListener fixListener;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            removeFixListener();
            deliver(new BDLocation());
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    started = true;
                    locate();
                }
            }
        });
    }

    public void stop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                started = false;
                mainHandler.removeCallbacks(locateTask);
                mainHandler.removeCallbacks(timeoutTask);
                removeFixListener();
            }
        });
    }

    private void locate() {
        if (!started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                resolve(best, BDLocation.TypeCacheLocation);
                return;
            }
            fixListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mainHandler.removeCallbacks(timeoutTask);
                    removeFixListener();
                    resolve(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                            ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            boolean asked = false;
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
                asked = true;
            }
            if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
                asked = true;
            }
            if (asked) {
                mainHandler.postDelayed(timeoutTask, FIX_TIMEOUT);
                return;
            }
            fixListener = null;
        } catch (SecurityException e) {
            removeFixListener();
        } catch (IllegalArgumentException e) {
            // a provider the device does not have
            removeFixListener();
        }
        deliver(new BDLocation());
    }

    private void removeFixListener() {
        if (fixListener != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(fixListener);
            fixListener = null;
        }
    }

    private void resolve(final Location location, final int locType) {
        final BDLocation result = new BDLocation();
        result.setLocType(locType);
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        if (!option.needAddress) {
            deliver(result);
            return;
        }
        // Geocoder blocks (it asks a network service), so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address.Builder address = new Address.Builder();
                if (Geocoder.isPresent()) {
                    try {
                        List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            android.location.Address a = found.get(0);
                            String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                            address.country(a.getCountryName()).province(a.getAdminArea()).city(city);
                        }
                    } catch (Exception e) {
                        // no address: the result keeps its coordinates only
                    }
                }
                result.setAddr(address.build());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }, "bdlocation-geocoder").start();
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        if (option.scanSpan >= 1000) {
            mainHandler.postDelayed(locateTask, option.scanSpan);
        } else {
            // One result per start(): the next start() locates again, stopped or not.
            started = false;
        }
    }
}
