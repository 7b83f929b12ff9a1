package com.zalvelor.networkbooster.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.IgnoreListAdapter;
import com.zalvelor.networkbooster.adapter.ListChangeListener;
import com.zalvelor.networkbooster.beans.AppUsageInfo;
import com.zalvelor.networkbooster.database.PackageInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ignore list: the upper list (adapter mode 0) holds the ignored apps, the lower one (mode 1)
 * the other installed apps. A row's button moves its app across; the change is saved in the
 * white_list table through WhiteListDao. Callers refresh their own lists when this screen returns.
 */
public class AppIgnoreListActivity extends ForegroundActivity implements ListChangeListener, View.OnClickListener {

    private ListView ignoredListView;
    private ListView otherListView;
    private TextView ignoredEmptyView;
    private IgnoreListAdapter ignoredAdapter;
    private IgnoreListAdapter otherAdapter;
    List<AppUsageInfo> ignoredApps = new ArrayList<AppUsageInfo>();
    List<AppUsageInfo> otherApps = new ArrayList<AppUsageInfo>();
    /**
     * The app whose button was tapped; the adapter hands it over through setAPP before calling add
     * or delet.
     */
    private AppUsageInfo selectedApp;
    private WhiteListDao whiteListDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ignore_list);
        StatusBarUtils.translucentStatusBar(this);

        ignoredListView = (ListView) findViewById(R.id.lv_ignored_apps);
        otherListView = (ListView) findViewById(R.id.lv_other_apps);
        ignoredEmptyView = (TextView) findViewById(R.id.tv_no_ignored_apps);
        findViewById(R.id.ll_back).setOnClickListener(this);

        whiteListDao = new WhiteListDao();
        loadApps();

        ignoredAdapter = new IgnoreListAdapter(this, ignoredApps, 0);
        ignoredAdapter.setListener(this);
        ignoredListView.setAdapter(ignoredAdapter);
        otherAdapter = new IgnoreListAdapter(this, otherApps, 1);
        otherAdapter.setListener(this);
        otherListView.setAdapter(otherAdapter);
        updateEmptyView();
        setResult(RESULT_OK);
    }

    /**
     * Splits the installed packages (this app left out) by whether the white list holds them.
     */
    private void loadApps() {
        List<String> ignoredNames = whiteListDao.findAllItemPkgName();
        PackageManager pm = getPackageManager();
        for (PackageInfo pack : pm.getInstalledPackages(0)) {
            if (pack.packageName.equals(getPackageName())) {
                continue;
            }
            AppUsageInfo info = new AppUsageInfo();
            info.setPackagsname(pack.packageName);
            info.appName = pack.applicationInfo != null ? pack.applicationInfo.loadLabel(pm).toString() : pack.packageName;
            // uid 1 marks a system task and 2 a user task (the adapter's row label).
            info.uid = (pack.applicationInfo != null && (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? 1 : 2;
            if (ignoredNames.contains(pack.packageName)) {
                ignoredApps.add(info);
            } else {
                otherApps.add(info);
            }
        }
        Collections.sort(ignoredApps);
        Collections.sort(otherApps);
    }

    public void setAPP(AppUsageInfo app) {
        this.selectedApp = app;
    }

    /**
     * Mode 1 button: the selected app joins the ignore list.
     */
    @Override
    public void add() {
        if (selectedApp == null) {
            return;
        }
        WhiteListItem item = new WhiteListItem();
        item.setDescription("");
        item.setTimestamp(System.currentTimeMillis());
        item.setType(204);
        PackageInfo2 packageInfo = new PackageInfo2();
        packageInfo.setPackagsname(selectedApp.getPackagsname());
        item.setPackageinfo(packageInfo);
        whiteListDao.saveItem(item);
        otherApps.remove(selectedApp);
        ignoredApps.add(selectedApp);
        refreshLists();
    }

    /**
     * Mode 0 button: the selected app leaves the ignore list.
     */
    @Override
    public void delet() {
        if (selectedApp == null) {
            return;
        }
        PackageInfo2 packageInfo = new PackageInfo2();
        packageInfo.setPackagsname(selectedApp.getPackagsname());
        whiteListDao.deleteItem(packageInfo);
        ignoredApps.remove(selectedApp);
        otherApps.add(selectedApp);
        refreshLists();
    }

    private void refreshLists() {
        selectedApp = null;
        Collections.sort(ignoredApps);
        Collections.sort(otherApps);
        // Rows moved between the lists, so the position-keyed icon caches are rebuilt.
        ignoredAdapter.clearnDraw();
        otherAdapter.clearnDraw();
        ignoredAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        ignoredEmptyView.setVisibility(ignoredApps.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
