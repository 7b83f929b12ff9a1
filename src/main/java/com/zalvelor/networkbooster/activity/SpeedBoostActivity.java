package com.zalvelor.networkbooster.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Bundle;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.domain.KeyValue;
import com.zalvelor.networkbooster.manager.PowerBoostWindow;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.NetworkConfig;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Speed boost: builds a PowerBoostWindow over this screen. The apps to stop come from the tools
 * bar's PushToolsBar_data (package -> traffic bytes; PushToolsBar_type 3 mobile traffic, 5
 * background traffic) or, when opened from the app (no data, type -1), from the running user apps.
 * The wireless optimize steps not yet done today follow; the window opens the result page and
 * finishes this activity.
 */
public class SpeedBoostActivity extends ForegroundActivity {

    private static final String PREF_OPTIMIZED = "speed_boost_optimized";

    /**
     * Keys of the wireless optimize steps, in the order they are shown, with their texts.
     */
    private static final String[] OPTIMIZE_KEYS = {"wireless_calibration", "wireless_optimize", "optimal_allocation", "network_optimize"};
    private static final int[] OPTIMIZE_TEXTS = {R.string.wireless_module_calibration, R.string.optimized_wireless_module, R.string.optimal_allocation, R.string.optimize_network_connection};

    PowerBoostWindow boostWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_boost);
        StatusBarUtils.translucentStatusBar(this);

        HashMap<String, Long> pushData = (HashMap<String, Long>) getIntent().getSerializableExtra("PushToolsBar_data");
        int pushType = getIntent().getIntExtra("PushToolsBar_type", -1);
        List<AppTrafficInfo> apps = pushData != null ? getPushedApps(pushData) : getRunningApps();

        boostWindow = new PowerBoostWindow(this, apps, pushType, 0, 0);
        boostWindow.setWirelessOptimizeList(getWirelessOptimizeList(this));
        boostWindow.setbFromToolbar(isEnterToolsbar());
        boostWindow.init();
        // The boost starts once the overlay has been laid out, so the icon position is known.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    boostWindow.doBoost();
                }
            }
        });
    }

    /**
     * Records that the optimize step with this key ran today; PowerBoostWindow calls it as each
     * step is shown.
     */
    public static void setOptimizedToday(String key) {
        ApplicationEx.getInstance().getSharedPreferences(PREF_OPTIMIZED, Context.MODE_PRIVATE)
                .edit().putLong(key, System.currentTimeMillis()).commit();
    }

    static boolean isOptimizedToday(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_OPTIMIZED, Context.MODE_PRIVATE);
        return AppUtils.thisTimeIsToday(prefs.getLong(key, 0L));
    }

    /**
     * The optimize steps not done yet today.
     */
    static List<KeyValue> getWirelessOptimizeList(Context context) {
        List<KeyValue> list = new ArrayList<KeyValue>();
        for (int i = 0; i < OPTIMIZE_KEYS.length; i++) {
            if (!isOptimizedToday(context, OPTIMIZE_KEYS[i])) {
                list.add(new KeyValue(OPTIMIZE_KEYS[i], context.getString(OPTIMIZE_TEXTS[i])));
            }
        }
        return list;
    }

    /**
     * The tools bar's apps that are still installed, most traffic first.
     */
    private List<AppTrafficInfo> getPushedApps(Map<String, Long> pushData) {
        List<AppTrafficInfo> apps = new ArrayList<AppTrafficInfo>();
        for (Map.Entry<String, Long> entry : pushData.entrySet()) {
            if (AppUtils.isAppInstalled(this, entry.getKey())) {
                apps.add(createAppInfo(entry.getKey(), entry.getValue() != null ? entry.getValue() : 0L));
            }
        }
        Collections.sort(apps);
        return apps;
    }

    /**
     * Running user apps that are neither this app, a cleaner, nor on the ignore list, most
     * traffic first.
     */
    private List<AppTrafficInfo> getRunningApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Set<String> running = new HashSet<String>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                running.add(info.processName);
            }
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(500);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                running.add(info.service.getPackageName());
            }
        }
        List<String> ignored = new WhiteListDao().findAllItemPkgName();
        List<AppTrafficInfo> apps = new ArrayList<AppTrafficInfo>();
        for (PackageInfo pack : getPackageManager().getInstalledPackages(0)) {
            if (!running.contains(pack.packageName) || pack.packageName.equals(getPackageName())
                    || pack.applicationInfo == null || (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || NetworkConfig.cleanerAppPackages.contains(pack.packageName) || ignored.contains(pack.packageName)) {
                continue;
            }
            long traffic = Math.max(0L, TrafficStats.getUidRxBytes(pack.applicationInfo.uid))
                    + Math.max(0L, TrafficStats.getUidTxBytes(pack.applicationInfo.uid));
            apps.add(createAppInfo(pack.packageName, traffic));
        }
        Collections.sort(apps);
        return apps;
    }

    /**
     * PowerBoostWindow uses both label and packageName as the package name (details screen, saved
     * list, icon), so both hold it.
     */
    private AppTrafficInfo createAppInfo(String pkg, long traffic) {
        AppTrafficInfo info = new AppTrafficInfo();
        info.packageName = pkg;
        info.label = pkg;
        info.traffic = traffic;
        info.icon = AppUtils.getPackageIcon(this, pkg);
        return info;
    }
}
