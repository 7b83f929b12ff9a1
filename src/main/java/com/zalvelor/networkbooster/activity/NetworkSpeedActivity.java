/*
 * Shows live upload and download speed, the current network name and the running apps for a
 * network-protect screen. onCreate wires the views, looks up PackageManager.getPackageSizeInfo by
 * reflection, sets the protect footer from the stored setting and registers for EventBus
 * connection events. onResume starts a NetworkSpeedRefreshThread, which is given this activity.
 * refreshTotalSpeed turns TrafficStats byte counters into per-second totals, and
 * updateTotalSpeedView splits them into number and unit views. refreshAppList rebuilds
 * monitoredAppList from running processes and services, and the protect toggle moves the footer
 * through four numbered states in setProtectState, with a delayed step posted on the main-thread
 * handler.
 */
package com.zalvelor.networkbooster.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.NetworkSpeedAdapter;
import com.zalvelor.networkbooster.beans.AppInfo2;
import com.zalvelor.networkbooster.devicedialogs.AppDetailDialog;
import com.zalvelor.networkbooster.devicedialogs.IgnoreButtonClickListener;
import com.zalvelor.networkbooster.devicedialogs.SettingGuildDialog;
import com.zalvelor.networkbooster.devicedialogs.SettingGuildListener;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventNetworkProtectingChanged;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficReports;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.service.PowerAccessibilityService;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.NetworkConfig;
import com.zalvelor.networkbooster.view.CustomToast;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the ignore listener for AppDetailDialog, so ignoring an app in the dialog forces a
 * list refresh.
 */
public class NetworkSpeedActivity extends ForegroundActivity implements View.OnClickListener, IgnoreButtonClickListener {
    // 后台刷新线程
    private NetworkSpeedRefreshThread statsThread;
    ListView listView;

    private LinearLayout protectButtonLayout ;
    private LinearLayout cleanHistoryLayout;
    private TextView stateText;

    private TextView protectButtonText;
    private ProgressBar protectProgressBar;
    private Button cleanHistoryButton;
    private TextView closeProtectButton;

    NetworkSpeedAdapter adapter;
    List<AppInfo2> appInfoList;
    private TextView uploadSpeedNumView;
    private TextView downSpeedNumView;
    private TextView uploadSpeedUnitView;
    private TextView downSpeedUnitView;

    // 是否正在监视
    boolean monitoring = false;

    List<AppInfo2> monitoredAppList;
    private ActivityManager activityManager;
    private WifiManager wifiManager;
    private TextView networkNameView;

    LinearLayout nativeAdContainer;
    /**
     * Byte-counter baselines from the previous refreshTotalSpeed call. They start at 0, so the
     * first rate is measured against zero and the epoch.
     */
    long lastRxBytes = 0;
    long lastTxBytes = 0;
    // 最后一次刷新的时间
    long lastRefreshTimeMillis;
    // 将要下载的byte数量，用作显示
    long pendingDownBytes;
    // 将要发送的byte数量,用作显示
    long pendingUpBytes;
    // Total speeds computed on the refresh thread and shown by updateTotalSpeedView.
    volatile String totalDownSpeed;
    volatile String totalUpSpeed;
    // hander对象
    Handler handler;
    TextView gettingSpeedView;
    private View sizeChangeLayout;
    // 判断需要刷新监视的列表
    private int lastProcessCount;
    /**
     * A single dialog is created on the first item click and then reused with new data for later
     * clicks.
     */
    AppDetailDialog ignoreAppDialog;
    private List<PackageInfo> installedPackages;
    private PackageManager packageManager;
    /**
     * Stays null if the reflective lookup in onCreate throws, and setPacakgeSize then skips the
     * size query.
     */
    private Method packageSizeInfoMethod;

    private AdController adController;
    View footerView;

    private SettingGuildDialog usageAccessDialog;
    /**
     * Package name to size in bytes. setPacakgeSize reads it before it queries the system.
     */
    Map<String, Long> packageSizeCache = new HashMap<String, Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_speed);
        packageManager = getPackageManager();
        sizeChangeLayout = findViewById(R.id.sizeChangeLinearLayout);

        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        networkNameView = (TextView) findViewById(R.id.network_name);
        downSpeedNumView = (TextView) findViewById(R.id.network_speed_num);
        uploadSpeedNumView = (TextView) findViewById(R.id.network_upload_speed_num);
        downSpeedUnitView = (TextView) findViewById(R.id.network_speed_company);
        uploadSpeedUnitView = (TextView) findViewById(R.id.network_upload_speed_company);
        listView = (ListView) findViewById(R.id.listview);
        footerView = LayoutInflater.from(this).inflate(R.layout.network_speed_footer_view, null);
        stateText = (TextView) findViewById(R.id.state_text);

        protectButtonText = (TextView)footerView. findViewById(R.id.btn_open_protable);
        protectButtonLayout = (LinearLayout) footerView.findViewById(R.id.btn_open_protable_layout);
        protectProgressBar = (ProgressBar) footerView.findViewById(R.id.title_progressBar);
        cleanHistoryButton = (Button)footerView.findViewById(R.id.view_clean_history);
        cleanHistoryLayout = (LinearLayout) footerView.findViewById(R.id.view_clean_history_layout);
        closeProtectButton = (TextView)footerView.findViewById(R.id.colose_protect);

        gettingSpeedView = (TextView) findViewById(R.id.getting_speed);

        // Created on the main thread, so runnables posted from refreshAppList or
        // toggleNetworkProtect run where views may be touched.
        handler = new Handler();
        appInfoList = new ArrayList<AppInfo2>();
        monitoredAppList = new ArrayList<AppInfo2>();

        // app管理器
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        adapter = new NetworkSpeedAdapter(this, appInfoList);
        try {
            // From API 17 the method takes an extra int user argument. setPacakgeSize must call it
            // with the same signature chosen here.
            if (Build.VERSION.SDK_INT >= 17) {
                packageSizeInfoMethod = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
            } else {
                packageSizeInfoMethod = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        boolean isNetworkProtecting = AppUtils2.isNetworkProtectEnabled(this);

        // 0 is the settled "protecting" state and 2 is the settled "not protecting" state. The
        // transitional states 1 and 3 are used only while toggling.
        setProtectState(isNetworkProtecting ? 0 : 2);
        updateStateText(isNetworkProtecting);
        stateText.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks at positions past the data, such as extra list rows, are ignored, so
                // get(position) cannot go out of range.
                if ( position < appInfoList.size() ) {
                    if ( ignoreAppDialog == null ) {
                        ignoreAppDialog = new AppDetailDialog(NetworkSpeedActivity.this, appInfoList.get(position));
                        ignoreAppDialog.setIgnoreButtonClickListener(NetworkSpeedActivity.this);
                        ignoreAppDialog.show();
                    } else {
                        // The dialog is dismissed before initData so the new app's data is shown
                        // by a fresh show().
                        if ( ignoreAppDialog.isShowing() ) {
                            ignoreAppDialog.dismiss();
                        }
                        ignoreAppDialog.initData(appInfoList.get(position));
                        ignoreAppDialog.show();
                    }
                }
            }
        });
        protectButtonLayout.setOnClickListener(this);
        cleanHistoryButton.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.battery_saver_titleimg_add).setOnClickListener(this);
        closeProtectButton.setOnClickListener(this);
        adController = new AdController();
        adController.context = this;
        adController.activity = this;
        adController.fbEnabled = true;
        adController.admobEnabled = true;
        adController.isCache = false;
        adController.admobUnitId = "YOUR_ADMOB_UNIT_ID";
        adController.fbPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
        adController.admobHeight = 64;
        adController.refreshInterval = 120000;
        adController.minRefreshInterval = 60000;
        adController.adLayout =  R.layout.facebook_listview_ad;
        adController.adView = sizeChangeLayout;
        adController.setCallback(new AdCallback() {
            @Override
            public void onFbLoaded() {
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdmobFailed(int errorCode) {}

            @Override
            public void onAdmobLoaded() {}

            @Override
            public void onFbClicked() {}
        });
        adController.initAd();
        // Guards against a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posts EventTrafficReports(false) through RemoteEvent, so it can go beyond this process.
        RemoteEvent.postRemote(new EventTrafficReports(false), true);
        // The sticky event holds the last connection type posted, so the network name is filled in
        // at once instead of waiting for the next change.
        EventConnectionTypeChanged lastConnectionTypeChanged = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        if (lastConnectionTypeChanged != null) {
            setNetworkState(lastConnectionTypeChanged.networkType, lastConnectionTypeChanged.extra);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        monitoring = true;
        // A new refresh thread is started only when there is none or the previous one has ended.
        // This avoids two threads updating the same counters after a quick pause and resume.
        if (statsThread == null || !statsThread.isAlive()) {
            statsThread = new NetworkSpeedRefreshThread(this, (byte) 0);
            statsThread.start();
        }
        adController.refreshAd();
        if (isEnterToolsbar()) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag that onResume sets. The thread itself is not stopped here.
        monitoring = false;
    }

    @Override
    public void onBackPressed() {
        if (isEnterToolsbar()) {
            // When entered from the toolbar, going back also opens the main screen before this
            // activity finishes.
            Navigator.toMain(this, 0);
        }
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.battery_saver_titleimg_add:
                // 0x64 is the request code that onActivityResult matches to force a list refresh
                // after the ignore list is edited.
                Navigator.toAppIgnoreList(this, 0x64);
                break;
            case R.id.btn_open_protable_layout:
                // Protection is turned on only with usage-stats access. Otherwise a guide dialog
                // is shown (created once, then reused) whose button opens the system usage-access
                // settings.
                if (AppUtils2.isUsageStatsPermissionGranted(this)) {
                    toggleNetworkProtect(true);
                } else {
                    if (usageAccessDialog == null) {
                        usageAccessDialog = new SettingGuildDialog(this);
                        usageAccessDialog.setListener(new SettingGuildListener() {
                            @Override
                            public void opensystemsting() {
                                showUsageAccessIfNeeded();
                            }
                        });
                        usageAccessDialog.show();
                    } else {
                        usageAccessDialog.show();
                    }
                }
                break;
            case R.id.view_clean_history:
                Navigator.toCleanHistory(this);
                break;
            case R.id.colose_protect:
                toggleNetworkProtect(false);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the new setting, shows the transitional state (1 when opening, 3 when closing), then
     * settles to 0 or 2 after 1000 ms or 500 ms. The change is also broadcast locally and
     * remotely.
     */
    private void toggleNetworkProtect(final boolean isProtect) {
        AppUtils2.setNetworkProtectStatus(this, isProtect);
        setProtectState(isProtect ? 1 : 3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProtectState(isProtect ? 0 : 2);
            }
        }, isProtect ? 1000 : 500);
        RemoteEvent.postRemoteAndLoal(new EventNetworkProtectingChanged(isProtect), false);
    }


    @Override
    public void onIgnoreButtonClick() {
        // 刷新列表
        refreshAppList( true );
    }

    // 统计总上传/下载速度 (computed on the refresh thread; updateTotalSpeedView shows them)
    final void refreshTotalSpeed() {
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        // The elapsed time is measured from the previous successful refresh. A zero gap is skipped
        // entirely, which avoids dividing by zero and leaves the baselines unchanged.
        long elapsedMillis = System.currentTimeMillis() - lastRefreshTimeMillis;
        if (elapsedMillis != 0) {
            // Example: rx rose from 1,000,000 to 1,512,000 bytes over 2000 ms, so (512,000 × 1000)
            // / 2000 = 256,000 bytes per second.
            long downBytesPerSecond = (totalRxBytes - lastRxBytes) * 1000L / elapsedMillis;
            String downSpeed;
            // If the measured rate beats pendingDownBytes, the surplus is credited to the first
            // app in appInfoList and the measured rate is shown. Otherwise the pending value is
            // shown. With 256,000 measured and 200,000 pending, 56,000 is added to the first app.
            if (downBytesPerSecond > pendingDownBytes) {
                if (appInfoList.size() > 0) {
                    appInfoList.get(0).setDownSpeedLong(appInfoList.get(0).getDownSpeedLong() + downBytesPerSecond - pendingDownBytes);
                    appInfoList.get(0).setDownSpeed(AppUtils.formatDataUseSize(appInfoList.get(0).getDownSpeedLong()) + "/s");
                }
                downSpeed = AppUtils.formatDataUseSize(downBytesPerSecond) + "/s";
            } else {
                downSpeed = AppUtils.formatDataUseSize(pendingDownBytes) + "/s";
            }
            long upBytesPerSecond = (totalTxBytes - lastTxBytes) * 1000L / elapsedMillis;
            String upSpeed;
            if (upBytesPerSecond > pendingUpBytes) {
                if (appInfoList.size() > 0) {
                    appInfoList.get(0).setUpSpeedLong(appInfoList.get(0).getUpSpeedLong() + upBytesPerSecond - pendingUpBytes);
                    appInfoList.get(0).setUpSpeed(AppUtils.formatDataUseSize(appInfoList.get(0).getUpSpeedLong()) + "/s");
                }
                upSpeed = AppUtils.formatDataUseSize(upBytesPerSecond) + "/s";
            } else {
                upSpeed = AppUtils.formatDataUseSize(pendingUpBytes) + "/s";
            }
            totalDownSpeed = downSpeed;
            totalUpSpeed = upSpeed;
            // The new baselines and cleared pending counts apply to the next interval. These
            // assignments happen only when elapsedMillis was non-zero.
            lastRefreshTimeMillis = System.currentTimeMillis();
            lastRxBytes = totalRxBytes;
            lastTxBytes = totalTxBytes;
            pendingDownBytes = 0;
            pendingUpBytes = 0;
        }
    }

    final void updateTotalSpeedView() {
        // Both strings are null until refreshTotalSpeed has completed once, so nothing is shown
        // before the first measurement.
        if (totalDownSpeed != null && totalUpSpeed != null) {
            showSpeeds(totalDownSpeed, totalUpSpeed);
        }
    }

    /**
     * Synchronized on the activity, so a forced refresh from the ignore dialog or onActivityResult
     * cannot run alongside a periodic one. Up to 500 running services are counted together with
     * the processes.
     */
    synchronized final void refreshAppList(boolean bForceRefresh) {
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager.getRunningServices(500);
        // 强制刷新或进程数量变化时刷新列表
        if (bForceRefresh || processInfoList.size() + runningServiceInfoList.size() != lastProcessCount) {
            // getInstalledPackages runs under a class-wide lock. If it throws, the method returns
            // before lastProcessCount is updated, so the next call tries again.
            synchronized (NetworkSpeedActivity.class) {
                try {
                    installedPackages = packageManager.getInstalledPackages(0);
                } catch (Exception e) {
                    return;
                }
            }

            //配置白名单
            List<WhiteListItem> waitdatas = new WhiteListDao().findAllItems();
            // Whitelisted package names, used as a set. Each entry maps a name to itself.
            HashMap<String, String> map = new HashMap<String, String>();
            for (WhiteListItem item : waitdatas) {
                String string = item.getPackageinfo().getPackagsname();
                map.put(string, string);
            }
            // Re-marks the ignore flag on the apps already in appInfoList, then posts the adapter
            // refresh to the main thread through handler.
            for (int i = 0; i < appInfoList.size(); i++) {
                AppInfo2 appInfo = appInfoList.get(i);
                if (map.containsKey(appInfo.getpName())) {
                    appInfo.setIgnoreApp(true);
                } else {
                    appInfo.setIgnoreApp(false);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            // Recorded before the rebuild so the next unforced call compares against this
            // snapshot.
            lastProcessCount = processInfoList.size() + runningServiceInfoList.size();
            monitoredAppList.clear();
            Map<String, Object> processMap = new HashMap<String, Object>();
            // Processes are keyed by process name and services by package name. A package counts
            // as running if either key equals its package name, and services overwrite processes
            // that have the same key.
            for (int i = 0; i < processInfoList.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = processInfoList.get(i);
                processMap.put(info.processName, processInfoList.get(i));
            }
            for (int i = 0; i < runningServiceInfoList.size(); i++) {
                ActivityManager.RunningServiceInfo info = runningServiceInfoList.get(i);
                processMap.put(info.service.getPackageName(), runningServiceInfoList.get(i));
            }

            // Builds an AppInfo2 for each installed package found in processMap, except those
            // listed in NetworkConfig.cleanerAppPackages.
            for (PackageInfo pack : installedPackages) {
                // 某个包有正在运行的程序时
                if (processMap.get(pack.packageName) != null && !NetworkConfig.cleanerAppPackages.contains(pack.packageName)) {
                    AppInfo2 appInfo = new AppInfo2();
                    appInfo.setName(pack.applicationInfo.loadLabel(packageManager) + "");
                    appInfo.setVresion(pack.versionName);
                    appInfo.setDate(pack.firstInstallTime);
                    appInfo.setSystemApp((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                    appInfo.setpName(pack.packageName);
                    appInfo.setUid(pack.applicationInfo.uid);
                    // May fill the size from the cache, or start an asynchronous size query.
                    setPacakgeSize(appInfo.getpName(), appInfo, packageManager);
                    // The current per-uid byte totals and time act as the app's starting point for
                    // later speed calculations.
                    appInfo.setLastDownData(TrafficStats.getUidRxBytes(pack.applicationInfo.uid));
                    appInfo.setLastUpData(TrafficStats.getUidTxBytes(pack.applicationInfo.uid));
                    appInfo.setLastRefreshTime(System.currentTimeMillis());
                    if (map.containsKey(pack.packageName)) {
                        appInfo.setIgnoreApp(true);
                    } else {
                        appInfo.setIgnoreApp(false);
                    }

                    monitoredAppList.add(appInfo);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate. Without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setNetworkState(int networkType, String extra) {
        // Stays empty for unmatched types, which clears the network name view.
        String networkName = "";
        switch (networkType) {
            // Each mobile case shows its string resource after the extra text when extra is
            // present. Otherwise it shows the resource followed by the generic mobile-network
            // label.
            case 8193:
                if (!TextUtils.isEmpty(extra)) {
                    networkName = extra + " " + getString(R.string.network_2g);
                } else {
                    networkName = getString(R.string.network_2g) + " " + getString(R.string.tools_bar_mobile_network);
                }
                break;
            case 8194:

                if (!TextUtils.isEmpty(extra)) {
                    networkName = extra + " " + getString(R.string.network_3g2);
                } else {
                    networkName = getString(R.string.network_3g2) + " " + getString(R.string.tools_bar_mobile_network);
                }
                break;
            case 8196:
                if (!TextUtils.isEmpty(extra)) {
                    networkName = extra + " " + getString(R.string.network_4g);
                } else {
                    networkName = getString(R.string.network_4g) + " " + getString(R.string.tools_bar_mobile_network);
                }
                break;
            // For Wi-Fi the name comes from the current SSID with its surrounding quotes removed,
            // not from extra.
            case EventConnectionTypeChanged.WIFI:
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                networkName = WifiConnectionHelper.removeQuotedString(wifiInfo.getSSID());
                break;
            // Falls through to default, which only breaks, so this is equivalent to a break.
            case EventConnectionTypeChanged.NONE:
                networkName = getString(R.string.no_networks);

            default:
                break;
        }
        networkNameView.setText(networkName);

    }

    public void onEventMainThread(EventConnectionTypeChanged event) {
        setNetworkState(event.networkType, event.extra);
    }

    /**
     * Splits each speed string at the first character outside '.'..'9'. That range covers '.', '/'
     * and the digits. Example: "12.5KB/s" gives "12.5" and "KB/s". A string made only of such
     * characters sets neither view.
     */
    final void showSpeeds(String downSpeed, String upSpeed) {
        for (int i = 0; i < upSpeed.length(); i++) {
            char c = upSpeed.charAt(i);
            if (c < '.' || c > '9') {
                uploadSpeedNumView.setText(upSpeed.substring(0, i));
                uploadSpeedUnitView.setText(upSpeed.substring(i));
                break;
            }
        }
        for (int i = 0; i < downSpeed.length(); i++) {
            char c = downSpeed.charAt(i);
            if (c < '.' || c > '9') {
                downSpeedNumView.setText(downSpeed.substring(0, i));
                downSpeedUnitView.setText(downSpeed.substring(i));
                break;
            }
        }
    }

    final boolean showUsageAccessIfNeeded() {
        // Returns whether the settings screen was opened, and shows the custom toast only in that
        // case. A failure to show the toast is ignored.
        boolean result =PowerAccessibilityService. showUsageAccessSettings(this);
        if (result) {
            try {
                CustomToast.newInstance(this).show();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public void setPacakgeSize(String packageName, final AppInfo2 appInfo, PackageManager pm) {
        // A cached size is applied at once and no query is made.
        Long size = packageSizeCache.get(packageName);
        if (size != null) {
            appInfo.setSize(size);
            return;
        }
        try {

            // The observer receives the result asynchronously and writes it into the given
            // appInfo. Errors from the reflective call are printed and otherwise ignored.
            if (packageName != null && packageSizeInfoMethod != null) {
                NetworkSpeedStatsObserver obs = new NetworkSpeedStatsObserver(this, appInfo);
                if (Build.VERSION.SDK_INT >= 17) {
                    // Dividing the app's uid by 100000 gives the Android user id, which fills the
                    // int argument of the API 17+ signature.
                    packageSizeInfoMethod.invoke(pm, packageName, (android.os.Process.myUid()) / 100000, obs);
                } else {
                    packageSizeInfoMethod.invoke(pm, packageName, obs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used when opening the ignore list. The list is forced to
            // refresh because refreshAppList re-reads the whitelist.
            case 0x64:
                refreshAppList( true );
                break;
            // Protection is turned on or off according to whether usage-stats access is granted
            // now.
            case 0x1154:
                if (AppUtils2.isUsageStatsPermissionGranted(this)) {
                    toggleNetworkProtect(true);
                } else {
                    toggleNetworkProtect(false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Values other than 0 to 3 change nothing.
     */
    private void setProtectState(int stat) {
        switch (stat){
            // Protecting: the clean-history row is shown and the protect button is hidden.
            case 0:
                cleanHistoryLayout.setVisibility(View.VISIBLE);
                protectButtonLayout.setVisibility(View.GONE);
                protectButtonLayout.setClickable(true);
                updateStateText(true);
            break;
            // Opening: the button is grey with a spinner and cannot be clicked, so it cannot be
            // pressed twice during the delay.
            case 1:
                cleanHistoryLayout.setVisibility(View.GONE);
                protectButtonLayout.setVisibility(View.VISIBLE);
                protectProgressBar.setVisibility(View.VISIBLE);
                protectButtonText.setText(R.string.opening_protect);
                protectButtonLayout.setBackgroundResource(R.drawable.shape_gray2_bg);
                protectButtonLayout.setClickable(false);
                          break;
            // Off: the orange open button can be clicked, and the state text switches to "not
            // protected".
            case 2:
                cleanHistoryLayout.setVisibility(View.GONE);
                protectButtonLayout.setVisibility(View.VISIBLE);
                protectProgressBar.setVisibility(View.GONE);
                protectButtonLayout.setClickable(true);
                protectButtonText.setText(R.string.open_protect);
                protectButtonLayout.setBackgroundResource(R.drawable.shape_orange_bg);
                updateStateText(false);
                break;
            // Closing: same grey, non-clickable look as opening. The state text is updated only
            // when the delayed step reaches 2.
            case 3:
                cleanHistoryLayout.setVisibility(View.GONE);
                protectButtonLayout.setVisibility(View.VISIBLE);
                protectProgressBar.setVisibility(View.VISIBLE);
                protectButtonText.setText(R.string.closing_protect);
                protectButtonLayout.setBackgroundResource(R.drawable.shape_gray2_bg);
                protectButtonLayout.setClickable(false);
                break;
        }
    }

    /**
     * Sets the header status text and colour: green while protecting, yellow when not.
     */
    private void updateStateText(boolean isProtecting){
        if (isProtecting){
            stateText.setText(R.string.tools_bar_protecting);
            stateText.setTextColor(getResources().getColor(R.color.toolbar_green_color));
        }else {
            stateText.setText(R.string.tools_bar_notprotected);
            stateText.setTextColor(getResources().getColor(R.color.protect_yellow_color));
        }
    }



}
