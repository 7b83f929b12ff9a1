package com.zalvelor.networkbooster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.zalvelor.networkbooster.R;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtils {

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether a running process belongs to pkg (since API 21 only the app's own processes are listed).
     */
    public static boolean isAppRunning(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || pkg == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (pkg.equals(info.processName)) {
                return true;
            }
            if (info.pkgList != null) {
                for (String name : info.pkgList) {
                    if (pkg.equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The app's label, "" when the package is unknown. */
    public static String getNameByPackage(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's icon, null when the package is unknown. */
    public static Drawable getPackageIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bytes in 1024 steps with one decimal and no space: 512 -> "512B", 12800 -> "12.5KB",
     * 1258291 -> "1.2MB". Callers add "/s" for speeds and split number and unit at the first
     * character outside '.'..'9', so the decimal mark is always '.'.
     */
    public static String formatDataUseSize(long bytes) {
        if (bytes < 1024L) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024L) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024.0 * 1024.0 * 1024.0));
    }

    /** The signal as text for the wifi_level format: "-62dBm". */
    public static String formatLelel(int rssi) {
        return rssi + "dBm";
    }

    /**
     * Signal strength in percent: -100 dBm or weaker is 0, -50 dBm or stronger is 100, linear
     * between (2% a dBm).
     */
    public static int levelPercent(int rssi) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -50) {
            return 100;
        }
        return 2 * (rssi + 100);
    }

    /**
     * levelPercent plus the improvement the signal acceleration stored for this BSSID (prefs
     * wifiAcceleration, written by SaveResultActivity), at most 100.
     */
    public static int levelPercentAndSingleImprove(Context context, int rssi, String bssid) {
        int percent = levelPercent(rssi);
        SharedPreferences sp = context.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
        if (bssid != null && bssid.equals(sp.getString("KEY_BSSID", ""))) {
            percent += sp.getInt("improve", 0);
        }
        return Math.min(percent, 100);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * How long ago time was: "Just now" under a minute, then minutes, hours and days.
     */
    public static String getDuringTime(Context context, long time) {
        long during = System.currentTimeMillis() - time;
        if (during < 60000L) {
            return context.getString(R.string.during_time_just_now);
        } else if (during < 3600000L) {
            return context.getString(R.string.during_time_minutes, (int) (during / 60000L));
        } else if (during < 86400000L) {
            return context.getString(R.string.during_time_hours, (int) (during / 3600000L));
        }
        return context.getString(R.string.during_time_days, (int) (during / 86400000L));
    }

    /** Today's day of the year (1..366), the value kept under used_day and used_day_base. */
    public static int getTodayDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** Today on the scale of getDayByTime, so the two can be subtracted across years. */
    public static int getTodayEpochDay() {
        return getDayByTime(System.currentTimeMillis());
    }

    /** The local calendar day of time, counted in days since 1970-01-01. */
    public static int getDayByTime(long time) {
        return (int) ((time + TimeZone.getDefault().getOffset(time)) / 86400000L);
    }

    public static boolean isToday(long time) {
        return getDayByTime(time) == getTodayEpochDay();
    }

    public static boolean thisTimeIsToday(long time) {
        return isToday(time);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String MD5Encode(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
