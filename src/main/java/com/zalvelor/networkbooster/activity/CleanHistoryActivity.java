/*
 * Lists installed apps that have a stored clean record, with each app's traffic, clean count, top
 * download speed and ignore flag. onResume posts a traffic-rank query and refreshes the ad. The
 * result arrives in onEventMainThread, which joins installed packages, the DAO's clean records and
 * the rank results by package name. It then sorts the rows and swaps them into the list the
 * adapter already holds. Package sizes are requested through a hidden PackageManager method looked
 * up once in onCreate. Tapping a row opens a single reused ignore dialog, and the dialog's
 * callback redraws the list.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.CleanHistoryAdapter;
import com.zalvelor.networkbooster.beans.ApplicationInfo2;
import com.zalvelor.networkbooster.dao.CleanedAppInfoDao;
import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.devicedialogs.CleanHistoryDialog;
import com.zalvelor.networkbooster.devicedialogs.IgnoreListener;
import com.zalvelor.networkbooster.domain.AppCleanInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.utils.AppUtils2;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanHistoryActivity extends Activity implements View.OnClickListener, IgnoreListener {

    private ListView listView;
    private CleanHistoryAdapter adapter;
    /**
     * The adapter holds this same list object, so later refreshes change its contents in place and
     * never replace it.
     */
    List<ApplicationInfo2> appInfoList;
    private TextView noHistoryView;
    CleanHistoryDialog ignoreDialog;
    /**
     * Package names from the whitelist. It is reloaded on each query result and used to set every
     * row's ignore flag.
     */
    Map<String, String> ignoreList;
    /**
     * Stays null if the lookup fails, and setPacakgeSize then skips size requests.
     */
    private Method sizeInfoMethod;
    private AdController adManager;
    LinearLayout adContainer;
    private View sizeChangeLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_history);

        listView = (ListView) findViewById(R.id.clean_history_listview);
        noHistoryView = (TextView) findViewById(R.id.no_history);
        adContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        sizeChangeLayout = findViewById(R.id.sizeChangeLinearLayout);
        appInfoList = new ArrayList<ApplicationInfo2>();
        adapter = new CleanHistoryAdapter(this, appInfoList);
        listView.setAdapter(adapter);
        // hidden PackageManager API; since API 17 it takes an extra user id argument
        try {
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                sizeInfoMethod =
                        getPackageManager().getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
            } else {
                sizeInfoMethod =
                        getPackageManager().getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The dialog is built once, with the listener and ignore map of that moment. Later
                // taps only load the tapped row into it.
                if (ignoreDialog == null) {
                    ignoreDialog = new CleanHistoryDialog(CleanHistoryActivity.this, appInfoList.get(arg2), ignoreList);
                    ignoreDialog.setListener(CleanHistoryActivity.this);
                    ignoreDialog.show();
                } else {
                    ignoreDialog.initData(appInfoList.get(arg2));
                    ignoreDialog.show();
                }
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.battery_saver_titleimg_add).setOnClickListener(this);

        // Every field is set before initAd, because initAd presumably reads this configuration.
        // adView points at the layout this screen resizes for ads.
        adManager = new AdController();
        adManager.context = this;
        adManager.activity = this;
        adManager.fbEnabled = true;
        adManager.admobEnabled = true;
        adManager.admobUnitId = "ca-app-pub-0000000000000000/0000000000";
        adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID";
        adManager.admobHeight = 64;
        adManager.refreshInterval = 120000;
        adManager.isCache = false;
        adManager.minRefreshInterval = 60000;
        adManager.adLayout = R.layout.facebook_listview_ad;
        adManager.adView = sizeChangeLayout;
        adManager.setCallback(new AdCallback() {
            @Override public void onAdmobLoaded() {
            }

            @Override public void onAdmobFailed(int code) {

            }

            @Override public void onFbLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override public void onFbClicked() {

            }
        });
        adManager.initAd();
        // The isRegistered check keeps a recreated or re-entered onCreate from registering this
        // instance twice. onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        // Each return to the screen asks again, and the answer is handled in onEventMainThread
        // below.
        RemoteEvent.postRemote(new EventQueryTrafficRankInfo(false), false);
        adManager.refreshAd();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.battery_saver_titleimg_add:
                Navigator.toAppIgnoreList(this, 122);
                break;
        }
    }

    /**
     * With greenrobot EventBus, the onEventMainThread name makes delivery run on the UI thread, so
     * views and the adapter can be touched here directly.
     */
    public void onEventMainThread(EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult event) {

        List<TrafficRankInfo> rankInfos = event.getResult();
        ignoreList = AppUtils2.getWhiteListAppIgnorePg();
        Map<String, TrafficRankInfo> rankInfoMap = new HashMap<>();
        // Indexes rank results by package name. If a name appears twice, the later entry wins.
        for (TrafficRankInfo i : rankInfos) {
            rankInfoMap.put(i.getPname(), i);
        }

        DaoSession cleanedAppDaoSession =
                DaoSessionFactory.createDaoSession(CleanHistoryActivity.this, true);
        // With no DAO session, the list and empty-state view keep whatever they showed before.
        if (cleanedAppDaoSession != null) {
            CleanedAppInfoDao cleanedAppInfoDao = cleanedAppDaoSession.getCleanedAppInfoDao();
            List<PackageInfo> packageInstalledList = getPackageManager().getInstalledPackages(0);
            List<AppCleanInfo> cleanDataList = cleanedAppInfoDao.loadAll();
            Map<String, AppCleanInfo> cleanInfoMap = new HashMap<>();
            for (AppCleanInfo cleanInfo : cleanDataList) {
                cleanInfoMap.put(cleanInfo.getPname(), cleanInfo);
            }
            List<ApplicationInfo2> newAppInfoList = new ArrayList<ApplicationInfo2>();
            // Only packages that are both installed and have a clean record become rows. Records
            // for uninstalled apps are dropped. For example, 50 installed apps and 3 records, one
            // of them for a removed app, give 2 rows.
            for (PackageInfo packageInfo : packageInstalledList) {
                AppCleanInfo cleanInfo = cleanInfoMap.get(packageInfo.packageName);
                if (cleanInfo != null) {
                    ApplicationInfo2 newAppInfo = new ApplicationInfo2();
                    if (ignoreList.containsKey(packageInfo.packageName)) {
                        newAppInfo.setIgnore(true);
                    } else {
                        newAppInfo.setIgnore(false);
                    }

                    TrafficRankInfo info = rankInfoMap.get(packageInfo.packageName);
                    // An app missing from the rank results keeps ApplicationInfo2's default
                    // traffic value.
                    if (info != null) {
                        newAppInfo.setUseData(info.getTotalTraffic());
                    }

                    newAppInfo.setMaxDownloadSpeed(cleanInfo.getMaxDownloadSpeed());
                    newAppInfo.setCleanTimes(cleanInfo.getCleanTimes());
                    newAppInfo.setName("" + packageInfo.applicationInfo.loadLabel(getPackageManager()));
                    newAppInfo.setVresion(packageInfo.versionName);
                    newAppInfo.setDate(packageInfo.firstInstallTime);
                    // FLAG_SYSTEM is a single bit in flags, so the mask is non-zero only for
                    // system-image apps.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        newAppInfo.setSystemApp(true);
                    } else {
                        newAppInfo.setSystemApp(false);
                    }
                    newAppInfo.setpName(packageInfo.packageName);
                    newAppInfo.setUid(packageInfo.applicationInfo.uid);
                    // The size comes back later through CacheSizeObserver, after the row has
                    // already been added to the list.
                    setPacakgeSize(newAppInfo.getpName(), newAppInfo, getPackageManager());
                    newAppInfo.setLastRefreshTime(System.currentTimeMillis());
                    newAppInfoList.add(newAppInfo);
                }
            }
            // The empty-state view is set before the sort, from the number of rows actually built.
            if (newAppInfoList.size() == 0) {
                noHistoryView.setVisibility(View.VISIBLE);
            } else {
                noHistoryView.setVisibility(View.GONE);
            }
            // Rows are ordered by ApplicationInfo2's own compareTo.
            Collections.sort(newAppInfoList);
            // Clearing and refilling, instead of assigning a new list, keeps the adapter's
            // reference valid before notifyDataSetChanged.
            appInfoList.clear();
            appInfoList.addAll(newAppInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls the reflected method with the argument list that matches the API level chosen in
     * onCreate. Reflection errors are printed and the row keeps no size.
     */
    public void setPacakgeSize(String pName, ApplicationInfo2 appInfo, PackageManager packageManager) {
        try {
            if (pName != null && sizeInfoMethod != null) {
                if (Build.VERSION.SDK_INT >= 17) {
                    // the user id is the uid divided by the per-user uid range
                    sizeInfoMethod.invoke(packageManager, pName, android.os.Process.myUid() / 100000, new CacheSizeObserver(appInfo));
                } else {
                    sizeInfoMethod.invoke(packageManager, pName, new CacheSizeObserver(appInfo));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the dialog after it changes an app's ignore state. Redrawing lets the rows show
     * that change.
     */
    @Override public void onClickIgnoreButton() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
