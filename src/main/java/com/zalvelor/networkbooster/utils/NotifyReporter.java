package com.zalvelor.networkbooster.utils;

import android.content.Context;

import com.zalvelor.networkbooster.ApplicationEx;

/**
 * The daily reports. Their statistics server can't be had, so nothing is sent: what stays is the
 * local bookkeeping the screens read, the day of the year of the last daily report (used_day,
 * MainActivity) and of the last base report (used_day_base, ForegroundActivity), in the global
 * settings preferences.
 */
public final class NotifyReporter {

    public static void sendMainData(Context context) {
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putInt("used_day", AppUtils.getTodayDayInYear()).commit();
    }

    public static void uploadWifiInfo(Context context) {
    }

    public static void uploadNotifyCation(Context context) {
    }

    public static void sendBaseData(Context context) {
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putInt("used_day_base", AppUtils.getTodayDayInYear()).commit();
    }

    public static void statisticsNotificationClick(String flag, Context context) {
    }

    public static void postShowNotifyCation(Context context, String eventName) {
    }
}
