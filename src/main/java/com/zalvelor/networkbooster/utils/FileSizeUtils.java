package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.net.TrafficStats;

import com.zalvelor.networkbooster.R;

import java.util.Locale;

/**
 * Byte sizes for the data-usage screens, as a number and a unit (1024 steps): 1536 gives "1.50"
 * and "KB", together "1.50KB".
 */
public final class FileSizeUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static int unitIndex(long bytes) {
        int index = 0;
        double size = bytes;
        while (size >= 1024 && index < UNITS.length - 1) {
            size /= 1024;
            index++;
        }
        return index;
    }

    public static String formatFileSize(Context context, long bytes) {
        return formatFileSize(context, bytes, true);
    }

    /** The size; withUnit false gives the number alone (the unit is getFileSizeUnit). */
    public static String formatFileSize(Context context, long bytes, boolean withUnit) {
        int index = unitIndex(bytes);
        String number = index == 0 ? String.valueOf(bytes)
                : String.format(Locale.US, "%.2f", bytes / Math.pow(1024, index));
        return withUnit ? number + UNITS[index] : number;
    }

    public static String getFileSizeUnit(Context context, long bytes) {
        return UNITS[unitIndex(bytes)];
    }

    /** Whether the device counts mobile traffic (TrafficStats answers for the mobile interfaces). */
    public static boolean isSupport() {
        return TrafficStats.getMobileRxBytes() != TrafficStats.UNSUPPORTED;
    }

    /** "Updated 5 min ago" for the last refresh at time. */
    public static String updateResultTime(Context context, long time) {
        return context.getString(R.string.update_result_time, AppUtils.getDuringTime(context, time));
    }
}
