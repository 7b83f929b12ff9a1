package com.zalvelor.networkbooster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.zalvelor.networkbooster.database.StatDbManager;
import com.zalvelor.networkbooster.utils.NetworkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The application class, created in every process (the screens' and the remote service's).
 * Holds the global settings preferences, where the server answers are stored (speed-test
 * address, country, DNS test domains) and read back here.
 */
public class ApplicationEx extends Application {
    private static ApplicationEx instance;

    // Written by WifiRemoteService when it changes the Wi-Fi check alarm.
    public long scanIntervalMillis = 30000L;
    public boolean highFrequencyScan = false;

    // Labels of the apps handed to the boost window.
    private final List<String> savePkgNameList = new ArrayList<String>();

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StatDbManager.init(this);
    }

    /**
     * Shared by both processes: MODE_MULTI_PROCESS makes each call re-read a file the other
     * process has changed.
     */
    @SuppressWarnings("deprecation")
    public SharedPreferences getGlobalSettingPreference() {
        return getSharedPreferences("global_setting_pref", Context.MODE_MULTI_PROCESS);
    }

    /**
     * The exit ad came from the ad SDK, which is only a stand-in here: there is no ad to load.
     */
    public void loadAdClose(Activity activity) {
    }

    /**
     * The speed-test file the server gave (SpeedTestUtils.getSwitchFromServer), else the setting
     * networkbooster.download.url, by default the first of NetworkConfig.speedTestUrls.
     */
    public String getTestHttpUrl() {
        return getGlobalSettingPreference().getString("speedtesturl",
                System.getProperty("networkbooster.download.url", NetworkConfig.speedTestUrls.get(0)));
    }

    /** The DNS test domains the server gave, or null when none are stored. */
    public List<String> getListDomain() {
        Set<String> domains = getGlobalSettingPreference().getStringSet("checkdomainurls", null);
        if (domains == null) {
            return null;
        }
        return new ArrayList<String>(domains);
    }

    public String getUserCountry() {
        return getGlobalSettingPreference().getString("country", "");
    }

    public void addSavePkgNameList(List<String> names) {
        savePkgNameList.addAll(names);
    }

    /**
     * Opens the system app-details screen of pkgName (where the user can force-stop it); from an
     * activity it is started for result with requestCode.
     */
    public static void showInstalledAppDetails(Context context, String pkgName, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", pkgName, null));
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
