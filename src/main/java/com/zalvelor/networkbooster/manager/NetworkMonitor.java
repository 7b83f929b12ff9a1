package com.zalvelor.networkbooster.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zalvelor.networkbooster.dao.WifiConfigurationBeanDao;
import com.zalvelor.networkbooster.domain.CoreContentProvider;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.List;

/**
 * Keeps the per-Wi-Fi record (table WIFI_CONFIGURATION_BEAN, one row per unquoted SSID) that the
 * home card and the Wi-Fi list read back: last safety result, measured speed, connect state and
 * count, password. Rows go through CoreContentProvider, so both processes write the same table.
 * New rows get 0 / false instead of null in every column a reader unboxes.
 */
public final class NetworkMonitor {
    private Context context;
    private WifiManager wifiManager;

    public NetworkMonitor() {
    }

    public final void onCreate(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public final void onDestroy() {
    }

    /**
     * Stores a safety-check result (0 not done, 1 no encryption, 2 DNS, 3 ARP, 4 SSL, 5 safe) for
     * the connected Wi-Fi.
     */
    public final void updateSafe(int result) {
        ContentValues values = new ContentValues();
        values.put("SAFE_TEST_RESULT", result);
        values.put("SAFE_TEST_TIME", System.currentTimeMillis());
        update(currentSsid(), values);
    }

    /**
     * Stores a measured download speed (bytes per second) for the connected Wi-Fi.
     */
    public final void updateSpeed(long bytesPerSec) {
        ContentValues values = new ContentValues();
        values.put("HISTORY_SPEED", bytesPerSec);
        values.put("HISTORY_SPEED_TIME", System.currentTimeMillis());
        update(currentSsid(), values);
    }

    /**
     * Stores the connect state of a network: 1 = connecting with a newly typed password, 2 =
     * connecting with a known configuration or connected. The first state 2 of a day counts one
     * more connect day; from 3 such days on the network is a common one.
     */
    public final void updateState(String ssid, int state) {
        String name = WifiConnectionHelper.convertValidString(ssid);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("last_connect_state", state);
        ScanResult scan = findScan(name, null);
        if (scan != null) {
            // Same modes as the Wi-Fi list: 3 WPA, 2 WEP, 1 open.
            values.put("LAST_ENCRYPTION_MODE", scan.capabilities.contains("WPA") ? 3 : (scan.capabilities.contains("WEP") ? 2 : 1));
            values.put("FREQUENCY", scan.frequency / 2000 == 1 ? "2.4GHZ" : "5.0GHZ");
        }
        if (state == 2) {
            long now = System.currentTimeMillis();
            values.put("LAST_CONNECT_TIME", now);
            long[] day = readConnectDay(name);
            if (day == null || !AppUtils.isToday(day[1])) {
                int times = day == null ? 1 : (int) day[0] + 1;
                values.put("CONNECT_TIMES", times);
                values.put("LAST_DAY_CONNECT_TIME", now);
                values.put("IS_COMMON_WIFI", times >= 3 ? 1 : 0);
            }
        }
        update(name, values);
    }

    /**
     * Stores the password typed for the access point bssid, under the SSID that access point has in
     * the scan results (or the connected one, if it is that access point).
     */
    public final void updatePassword(String bssid, String password) {
        if (TextUtils.isEmpty(bssid)) {
            return;
        }
        String ssid = null;
        ScanResult scan = findScan(null, bssid);
        if (scan != null) {
            ssid = scan.SSID;
        } else {
            WifiInfo info = connectionInfo();
            if (info != null && bssid.equalsIgnoreCase(info.getBSSID())) {
                ssid = info.getSSID();
            }
        }
        ContentValues values = new ContentValues();
        values.put("PASS_WORD", password);
        update(WifiConnectionHelper.convertValidString(ssid), values);
    }

    private WifiInfo connectionInfo() {
        try {
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private String currentSsid() {
        WifiInfo info = connectionInfo();
        return info == null ? "" : WifiConnectionHelper.convertValidString(info.getSSID());
    }

    private ScanResult findScan(String ssid, String bssid) {
        try {
            List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if ((ssid != null && ssid.equals(result.SSID)) || (bssid != null && bssid.equalsIgnoreCase(result.BSSID))) {
                        return result;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private Uri uri() {
        return CoreContentProvider.getContentUri(WifiConfigurationBeanDao.TABLENAME);
    }

    /** {connect days, last connect day time} of the row, or null when there is none. */
    private long[] readConnectDay(String ssid) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri(), new String[]{"CONNECT_TIMES", "LAST_DAY_CONNECT_TIME"},
                    "SSID=?", new String[]{ssid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new long[]{cursor.getLong(0), cursor.getLong(1)};
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes values into the row of ssid, first creating the row with zero defaults.
     */
    private synchronized void update(String ssid, ContentValues values) {
        if (context == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver.update(uri(), values, "SSID=?", new String[]{ssid}) > 0) {
                return;
            }
            ContentValues row = new ContentValues();
            row.put("RSSID", ssid);
            row.put("SSID", ssid);
            row.put("CONNECT_TIMES", 0);
            row.put("HISTORY_SPEED", 0L);
            row.put("HISTORY_SPEED_TIME", 0L);
            row.put("SAFE_TEST_RESULT", 0);
            row.put("SAFE_TEST_TIME", 0L);
            row.put("LAST_CONNECT_TIME", 0L);
            row.put("LAST_DAY_CONNECT_TIME", 0L);
            row.put("IS_COMMON_WIFI", 0);
            row.put("LATITUDE", 0.0);
            row.put("LONGITUDE", 0.0);
            row.put("UPLOAD_FLAG", 0);
            row.put("LAST_ENCRYPTION_MODE", 0);
            row.put("last_connect_state", 0);
            row.putAll(values);
            Uri inserted = resolver.insert(uri(), row);
            // Another process created the row in between: write into that one.
            if (inserted == null || inserted.toString().endsWith("/-1")) {
                resolver.update(uri(), values, "SSID=?", new String[]{ssid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
