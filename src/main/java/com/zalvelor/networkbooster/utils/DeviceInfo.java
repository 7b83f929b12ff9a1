/*
 * Reads device facts from the Android Build constants and the telephony service: a display name
 * made of manufacturer plus model, the device ID, and the OS release string. Each static method
 * works on its own.
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 关于机身信息
 */
public final class DeviceInfo
{
    public static String getDeviceModel() {
        String deviceName = Build.MODEL;

        String manufacturerName = Build.MANUFACTURER;
        // An empty manufacturer falls back to the brand, and an empty brand falls back to UNKNOWN,
        // so the prefix tests below have a name to compare.
        if (manufacturerName != null && manufacturerName.isEmpty()) {
            manufacturerName = Build.BRAND;
            if (manufacturerName != null && manufacturerName.isEmpty()) {
                manufacturerName = "UNKNOWN";
            }
        }

        //效果为 if deviceName = "samSung Galaxy" -> deviceName -> Galaxy
        if (deviceName.toLowerCase().startsWith(manufacturerName.toLowerCase() + " ")) {
            deviceName = deviceName.substring(manufacturerName.length() + 1);
        } else if (deviceName.toLowerCase().startsWith(manufacturerName.toLowerCase() + "_")) {
            deviceName = deviceName.substring(manufacturerName.length() + 1);
        } else if (deviceName.toLowerCase().startsWith(manufacturerName.toLowerCase() + "-")) {
            deviceName = deviceName.substring(manufacturerName.length() + 1);
        } else if (deviceName.toLowerCase().startsWith(manufacturerName.toLowerCase())) {
            deviceName = deviceName.substring(manufacturerName.length());
        }

        return manufacturerName + " " + deviceName;
    }

    public static String getIMEI(Context context) {
        String imei;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //noinspection deprecation
            imei = telephonyManager.getDeviceId();
            // Callers always get a string, because a null ID or any exception thrown while
            // reaching the service yields the empty string.
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
