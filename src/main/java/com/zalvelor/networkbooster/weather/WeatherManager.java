/*
 * Locates the device, fetches weather for it, and keeps a SharedPreferences cache holding weather
 * JSON per city, the last location and a temperature setting. A lazily created singleton owns a
 * LocationHelper and a LocationListener, which writes back into lastLocation and locating.
 * getWeather either uses the given address or first locates through getLocationAddress, then
 * getWeatherFromServer runs WeatherApi.getWhether on an AsyncTask and reports through
 * Callback<Map>. autoRequestWeather chains these steps and refetches only when the city's cached
 * copy is more than an hour old, with autoRequesting blocking overlapping runs.
 */
package com.zalvelor.networkbooster.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

public final class WeatherManager {

    /**
     * The first context passed to initInstance is kept for the singleton's lifetime; later calls
     * ignore their argument.
     */
    private static WeatherManager instance;
    Context context;
    LocationHelper locationHelper;
    private LocationListener locationListener;
    /**
     * Replaced by LocationListener on every fix it accepts, including fixes that have no city.
     */
    WeatherAddress lastLocation;
    /**
     * True from helper start until LocationListener has answered its callbacks; stops repeated
     * starts of the helper.
     */
    boolean locating = false;
    /**
     * Set by autoRequestWeather and cleared on every path through its callbacks.
     */
    boolean autoRequesting = false;

    public static WeatherManager initInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new WeatherManager(context);
            return instance;
        }
    }

    private WeatherManager(Context context) {
        this.context = context;
        this.locationHelper = new LocationHelper(context);
        this.locationListener = new LocationListener(this);
        // The listener is registered here, before any start, so the first fix reaches it.
        this.locationHelper.registerListener(locationListener);
        this.locationHelper.setLocationOption(locationHelper.getDefaultLocationClientOption());
    }

    public final void getWeather(final WeatherAddress address,
                                 final Callback<Map> callback) {
        AppLog.debug("WeatherManager", "call getWeather - address:" + (address != null ? address.getLog() : null));
        try {
            if (address == null) {
                // onSuccess ignores its argument and reads lastLocation, the same object that
                // getLocationAddress passes along.
                getLocationAddress(new Callback<WeatherAddress>() {
                    @Override
                    public void onSuccess(WeatherAddress address) {
                        getWeatherFromServer(lastLocation, callback);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Any location failure is reported as 996, whatever code came from below.
                        callback.onFailure(996, "location fail");
                    }
                });
            } else {
                getWeatherFromServer(address, callback);
            }
        } catch (Exception e) {
            AppLog.debug("WeatherManager", "call getWeather failed:");
            e.printStackTrace();
        }
    }

    public final void getWeatherFromServer(final WeatherAddress address,
                                           final Callback<Map> callback) {
        AsyncTask<Void, Void, ApiResponse<Map>> task = new AsyncTask<Void, Void, ApiResponse<Map>>() {
            @Override
            protected ApiResponse<Map> doInBackground(Void... voids) {
                AppLog.debug("WeatherManager", "call getWeatherFromServer - " + (address != null ? address.getLog() : "null"));
                // Runs off the main thread; address must be non-null because its fields are read
                // here.
                return WeatherApi.getWhether(context, address.country, address.province, address.city);
            }

            @Override
            protected void onPostExecute(ApiResponse<Map> result) {
                // onPostExecute runs on the main thread. Success needs code 0 and all three parsed
                // parts; a reply that parsed only partly is reported as 997 "no_data".
                if (result.code == 0 && result.data != null) {
                    if (result.data.get("today_whether") != null && result.data.get("24hour_whether") != null && result.data.get("10day_whether") != null) {
                        if (result.data == null) {
                            result.data = new HashMap<String, Object>();
                        }
                        // Adds the requested address so the receiver knows which place the data
                        // belongs to.
                        result.data.put("address", address);
                        AppLog.debug("WeatherManager", "getWeatherFromServer(onSuccess) - " + result.data.get("whether_json"));
                        callback.onSuccess(result.data);
                    } else {
                        AppLog.debug("WeatherManager", "getWeatherFromServer(onFail)");
                        callback.onFailure(997, "no_data");
                    }
                } else {
                    AppLog.debug("WeatherManager", "getWeatherFromServer(onFail)");
                    // Passes through the server's own code or the local 998/999 from WeatherApi.
                    callback.onFailure(result.code, result.message);
                }
            }
        };
        task.execute();
    }

    // after get the address, will call the callback with the address
    public final void getLocationAddress(final Callback<WeatherAddress> callback) {
        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onSuccess() {
                AppLog.debug("WeatherManager", "getLocationAddress(onSuccess) - " + (lastLocation != null ? lastLocation.getLog() : "null"));
                // Stores the location before notifying, so getLastLocation already returns it
                // inside the caller's callback.
                saveLastLocation(lastLocation);
                callback.onSuccess(lastLocation);
            }

            @Override
            public void onFail() {
                AppLog.debug("WeatherManager", "getLocationAddress(onFail)");
                callback.onFailure(996, "location fail");
            }
        };

        // Queued on every call, even while a locate is running, so concurrent callers all receive
        // the result of the same fix.
        locationListener.setLocationCallback(locationCallback);

        // Starts the helper only if no locate is already in progress.
        if (!locating) {
            locating = true;
            locationHelper.start();
        }
    }

    // if last save weather is over 1 hour, will trigger weather request
    public final void autoRequestWeather() {
        if (autoRequesting) {
            return;
        }
        AppLog.debug("WeatherManager", "autoRequestWeather");
        autoRequesting = true;
        getLocationAddress(
                new Callback<WeatherAddress>() {
                    @Override
                    public void onSuccess(final WeatherAddress address) {
                        if (address != null) {
                            // An empty city gives a cache time of 0, which is always more than an
                            // hour old, so a fetch follows.
                            long lastUpdate = getCacheTime(address.city);
                            // 1000 * 60 * 60 = 3,600,000 ms; a copy saved 30 minutes earlier
                            // (1,800,000 ms) is kept and nothing is fetched.
                            if (System.currentTimeMillis() - lastUpdate > 1000 * 60 * 60) {
                                AppLog.debug("WeatherManager", "autoRequestWeather real");
                                getWeather(address,
                                        new Callback<Map>() {
                                            @Override
                                            public void onSuccess(Map map) {
                                                AppLog.debug("WeatherManager", "autoRequestWeather success");
                                                if (map != null) {
                                                    // Saving also stamps the city's update time that the
                                                    // next run checks at the top of onSuccess.
                                                    saveWeather((String) map.get("whether_json"), address.city);
                                                }
                                                autoRequesting = false;
                                            }

                                            @Override
                                            public void onFailure(int errorCode, String msg) {
                                                autoRequesting = false;
                                            }
                                        });
                            } else {
                                autoRequesting = false;
                            }
                        } else {
                            autoRequesting = false;
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        autoRequesting = false;
                    }
                });
    }

    // "weather_cache" is written by the remote service's process and read by the screens':
    // MODE_MULTI_PROCESS makes each getSharedPreferences re-read what the other process wrote.

    // save weather to local
    public static boolean saveWeather(String weatherJsonData, String cityName) {
        // Returns the result of commit; it is false for empty input or when no application
        // instance exists.
        if (TextUtils.isEmpty(weatherJsonData) || TextUtils.isEmpty(cityName)) {
            return false;
        }
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Keys are built by concatenation, "_update_time" with an underscore and
            // "weather_json" without, e.g. city "Paris" gives "Paris_update_time" and
            // "Parisweather_json"; getCacheTime and getCacheData must use the same spelling.
            editor.putLong(cityName + "_update_time", System.currentTimeMillis());
            editor.putString(cityName + "weather_json", weatherJsonData);
            return editor.commit();
        }
        return false;
    }

    // get weather update time
    public static long getCacheTime(String cityName) {
        // 0 means "never saved", which makes autoRequestWeather fetch.
        if (TextUtils.isEmpty(cityName)) {
            return 0;
        }
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getLong(cityName + "_update_time", 0);
        }
        return 0;
    }

    //get local weather
    public static String getCacheData(String cityName) {
        // Null when nothing has been saved for the city.
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(cityName + "weather_json", null);
        }
        return null;
    }

    public static void saveLastLocation(WeatherAddress address) {
        if (address == null) {
            return;
        }
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("last_location_city", address.city);
            editor.putString("last_location_province", address.province);
            editor.putString("last_location_country", address.country);
            // Coordinates are stored as strings and parsed back in getLastLocation.
            editor.putString("last_location_longitude", String.valueOf(address.longitude));
            editor.putString("last_location_latitude", String.valueOf(address.latitude));
            editor.putLong("last_location_update_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    public static long getLastLocationUpdateTime() {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getLong("last_location_update_time", 0);
        }
        return 0;
    }

    public static WeatherAddress getLastLocation() {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            String city = sharedPreferences.getString("last_location_city", null);
            // The presence of a city alone decides whether a saved location exists.
            if (city == null) {
                return null;
            }
            WeatherAddress address = new WeatherAddress();
            address.city = city;
            address.province = sharedPreferences.getString("last_location_province", null);
            address.country = sharedPreferences.getString("last_location_country", null);
            // A missing value makes Double.parseDouble(null) throw, which is swallowed, leaving
            // the coordinate as the new WeatherAddress has it.
            try {
                address.longitude = Double.parseDouble(sharedPreferences.getString("last_location_longitude", null));
            } catch (Exception e) {
            }
            try {
                address.latitude = Double.parseDouble(sharedPreferences.getString("last_location_latitude", null));
            } catch (Exception e) {
            }
            return address;
        }
        return null;
    }

    /**
     * Three states: stored 1 gives true, 0 gives false, and unset (-1) or any other value gives
     * null, so callers can tell "never chosen".
     */
    public static Boolean getTempSetting() {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            int tempSetting = sharedPreferences.getInt("weather_setting_temp", -1);
            if (tempSetting == 1) {
                return true;
            } else if (tempSetting == 0) {
                return false;
            } else {
                return null;
            }
        }
        return null;
    }

    public static boolean setTempSetting(boolean tempSetting) {
        ApplicationEx application = ApplicationEx.getInstance();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("weather_cache", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Stored as 1/0 so that the -1 default in getTempSetting can still mean unset.
            editor.putInt("weather_setting_temp", tempSetting ? 1 : 0);
            return editor.commit();
        }
        return false;
    }
}
