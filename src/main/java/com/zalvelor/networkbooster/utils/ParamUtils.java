package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

import java.util.Locale;

public final class ParamUtils {

    /**
     * Adds the basic request parameters (app package and version, device model, OS version,
     * language and country) to json; false when they can't be read.
     */
    public static boolean makeBasicParam4Json(Context context, JSONObject json) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Locale locale = Locale.getDefault();
            json.put("pkg", context.getPackageName());
            json.put("version_code", info.versionCode);
            json.put("version_name", info.versionName);
            json.put("model", DeviceInfo.getDeviceModel());
            json.put("os_version", DeviceInfo.getOSVersion());
            json.put("language", locale.getLanguage());
            json.put("country", locale.getCountry());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
