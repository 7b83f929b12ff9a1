/*
 * Wraps Android system services for the booster's screens. Usage stats and the running-task list
 * name the foreground package, and the activity manager lists, kills and measures running
 * processes. The package manager filters out system apps and opens the promoted app or its store
 * page. The methods share only two pieces of state: the "network_protect" preferences file, whose
 * setter and getter must use the same file name and key, and the white_list table read through
 * WhiteListDao. getTopPackageName is the one instance method, so it needs an AppUtils2 object.
 */
package com.zalvelor.networkbooster.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Debug;
import android.os.Process;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.domain.NetworkItem;
import com.zalvelor.networkbooster.utils.share.GooglePlayLinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process, usage-access and package helpers.
 */
public final class AppUtils2 {

    /**
     * The package last in the foreground, from the usage stats of the last minute; "" when usage
     * access is not granted or nothing was used.
     */
    public String getTopPackageName(Context context) {
        // The service can be absent, so a null here returns "" instead of causing a
        // NullPointerException.
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        // The window runs from one minute before now to now; without usage access the query gives
        // no entries, and the loop leaves top at "".
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000L, now);
        String top = "";
        // Because lastUsed starts at 0, an entry whose last-used time is 0 is never chosen. The
        // test is strictly greater, so on equal times the first entry seen wins; entries at 1000
        // and 1500 give the second one.
        long lastUsed = 0;
        if (stats != null) {
            for (UsageStats s : stats) {
                if (s.getLastTimeUsed() > lastUsed) {
                    lastUsed = s.getLastTimeUsed();
                    top = s.getPackageName();
                }
            }
        }
        return top;
    }

    /** The package of the top task (before API 21); "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getCurrentPkg(Context context) {
        // Any failure, such as a missing service or a refused task query, is swallowed and ends in
        // the "" below.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for one task returns only the top of the task stack, which is the foreground
            // app when the platform still reports it.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The running apps, one item a package (uid, pname; bytes and type 0). With excludeSystem the
     * system apps are left out.
     */
    public static List<NetworkItem> getRunningAppList(boolean excludeSystem) {
        // Uses the application context, so this can be called without an Activity.
        Context context = ApplicationEx.getInstance();
        List<NetworkItem> list = new ArrayList<NetworkItem>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which gives an empty list here.
        if (processes == null) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        // One process can list several packages, and one package can run in several processes.
        // seen keeps each package once, with the uid of the first process that named it.
        List<String> seen = new ArrayList<String>();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pkgList == null) {
                continue;
            }
            for (String pkg : info.pkgList) {
                if (seen.contains(pkg)) {
                    continue;
                }
                seen.add(pkg);
                if (excludeSystem) {
                    // A package the package manager can't find is dropped as well, so with
                    // excludeSystem only packages known to be non-system remain.
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                NetworkItem item = new NetworkItem();
                item.uid = info.uid;
                item.pname = pkg;
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Only background processes of pkg are ended, and the call needs the KILL_BACKGROUND_PROCESSES
     * permission.
     */
    public static void killApp(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(pkg);
    }

    /**
     * The network-protect switch: written by the network-speed screen, read by NetworkBlocker in
     * the remote process, so the file is opened in multi-process mode.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkProtectEnabled(Context context) {
        return context.getSharedPreferences("network_protect", Context.MODE_MULTI_PROCESS)
                .getBoolean("network_protect_enabled", false);
    }

    @SuppressWarnings("deprecation")
    public static void setNetworkProtectStatus(Context context, boolean enabled) {
        // commit writes synchronously, so the file is on disk before this returns and the other
        // process sees it when it next opens the preferences.
        context.getSharedPreferences("network_protect", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("network_protect_enabled", enabled).commit();
    }

    public static boolean isUsageStatsPermissionGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports a denied or unknown op as a mode instead of throwing. Only
        // MODE_ALLOWED counts, so MODE_DEFAULT and MODE_IGNORED both give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether pkg is (still) installed. */
    public static boolean checkPackage(String pkg, Context context) {
        return AppUtils.isAppInstalled(context, pkg);
    }

    /** The ignore list (the white_list table), keyed and valued by package name. */
    public static Map<String, String> getWhiteListAppIgnorePg() {
        Map<String, String> map = new HashMap<String, String>();
        // Null names are skipped and repeated names collapse into one key, so callers can test
        // membership with containsKey.
        for (String pkg : new WhiteListDao().findAllItemPkgName()) {
            if (pkg != null) {
                map.put(pkg, pkg);
            }
        }
        return map;
    }

    /** Memory of process pid (its total PSS) in bytes. */
    public static long getMemorySizebyPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        // A return of 0 also stands for no answer from the activity manager.
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return 0;
        }
        // getTotalPss is in kilobytes, and the multiply by 1024L is done in long so large values
        // don't overflow int; for example, 204800 KB gives 209715200 bytes.
        return infos[0].getTotalPss() * 1024L;
    }

    /**
     * Opens the promoted app (which 1: PowerClean), or, when it is not installed and toMarket is
     * set, its store page, as SaveResultActivity.onPowerClean does.
     */
    public static void switchPreomoteApp(Activity activity, int which, boolean toMarket) {
        // Only which 1 is handled; any other value does nothing.
        if (which != 1) {
            return;
        }
        String pkg = "com.zalvelor.powerclean";
        if (AppUtils.isAppInstalled(activity, pkg)) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            // A package without a launcher activity has no launch intent, and then nothing opens.
            if (intent != null) {
                // NEW_TASK lets the app start in its own task rather than on this activity's
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else if (toMarket) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            // The market: link is pinned to the store app when it is installed, so no other
            // handler of market: links is offered.
            if (AppUtils.isAppInstalled(activity, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(pkg)));
                } catch (Exception e2) {
                }
            }
        }
    }
}
