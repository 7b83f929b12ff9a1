/*
 * Persists rating-prompt and usage values in a private SharedPreferences file, with one setter and
 * one getter per key. Each setter commits synchronously and ignores the result. A getter falls
 * back to a default when its key was never written: true for the dialog flag and 0 for the date,
 * times and counts.
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

public final class RatePreferences {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void setAgreeShowDialog(Context context, boolean agreeShowDialog) {
        Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putBoolean("android_rate_is_agree_show_dialog", agreeShowDialog);
        preferencesEditor.commit();
    }

    public static boolean getIsAgreeShowDialog(Context context) {
        return getPreferences(context).getBoolean("android_rate_is_agree_show_dialog", true);
    }

    /**
     * Stores the current wall-clock time in milliseconds since the epoch, and a later call
     * overwrites the earlier value.
     */
    public static void setInstallDate(Context context) {
        Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putLong("android_rate_install_date", new Date().getTime());
        preferencesEditor.commit();
    }

    public static long getInstallDate(Context context) {
        return getPreferences(context).getLong("android_rate_install_date", 0);
    }

    public static void setCleanTimes(Context context, int cleanTimes) {
        Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putInt("android_rate_optimize_times", cleanTimes);
        preferencesEditor.commit();
    }

    public static int getCleanTimes(Context context) {
        return getPreferences(context).getInt("android_rate_optimize_times", 0);
    }

    public static boolean isOverData(Context context) {
        // 259200000 ms is 72 hours, so this is true once three days have passed since
        // setInstallDate. An install date of 0, meaning it was never set, gives false however much
        // time has passed.
        return getInstallDate(context) != 0 ? new Date().getTime() - getInstallDate(context) >= 259200000 : false;
    }

    public static void setTodayBoostTimes(Context context, int todayBoostTimes) {
        Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putInt("android_rate_todayboost_times", todayBoostTimes);
        preferencesEditor.commit();
    }

    public static int getTodayBoostTimes(Context context) {
        return getPreferences(context).getInt("android_rate_todayboost_times", 0);
    }

    /**
     * The caller supplies the timestamp, so its unit is whatever the caller uses, and the default
     * of 0 means no boost has been recorded.
     */
    public static void setLastBoostTime(Context context, long lastBoostTime) {
        Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putLong("android_rate_lastboost_time", lastBoostTime);
        preferencesEditor.commit();
    }

    public static long getLastBoostTime(Context context) {
        return getPreferences(context).getLong("android_rate_lastboost_time", 0);
    }
}
