/*
 * Keeps a local SQLite store of network devices: a shared devices_info table keyed by MAC that
 * holds names, vendor, category and a known flag, one per-SSID scan table (named by
 * WifiDevicesTables) holding each device's IP, scan times and online and new flags, and a
 * wifi_new_devices queue keyed by SSID plus MAC. Every public method is synchronized on the single
 * instance, opens its own database handle and closes it before returning, so calls never overlap.
 * A scan round runs through the per-SSID columns in order: prepareScan clears is_scaned on every
 * row, setScanStatusFinish and saveScanNewDevices mark the devices that were seen, and
 * setOtherScaned marks the rest as scanned and offline. The count and lookup methods then read
 * those flags, and most methods log failures and return a fallback value instead of throwing.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.manager.DeviceQueryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceRepository {
    /**
     * The one helper that every method gets its database handles from, built once in the private
     * constructor.
     */
    private DevicesDbHelper dbHelper;
    /**
     * Guarded by the class lock in getInstance, so concurrent first calls still build only one
     * repository.
     */
    private static DeviceRepository instance;

    private DeviceRepository(Context ctx) {
        dbHelper = new DevicesDbHelper(ctx);
    }

    /**
     * Lazy singleton: only the first caller's Context builds the helper, and any Context passed
     * later is ignored.
     */
    public static synchronized DeviceRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceRepository(ctx);
        }
        return instance;
    }

    /**
     * Upsert of the known flag: an UPDATE by MAC runs first, and only when it changes no row is a
     * new row inserted. Returns true when the update hit at least one row or the insert gave a
     * positive row id, and false for an empty MAC or any exception.
     */
    public final synchronized boolean setDeviceKnow(String mac, boolean know) {
        long sid;
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        SQLiteDatabase sd = null;
        sid = 0;
        try {
            sd = dbHelper.getWritableDatabase();
            ContentValues vals = new ContentValues();
            vals.put("is_known", know ? 1 : 0);
            sid = sd.update("devices_info", vals, "mac=?", new String[]{mac});
            // update returns the number of rows changed, so 0 means the MAC has no row yet.
            if (sid < 1) {
                vals.put("mac", mac);
                // A fresh row gets update_time 0, so getInNeedQueryDeviceMac's 24-hour window
                // never treats it as recently refreshed.
                vals.put("update_time", 0);
                // insert returns the new row id, or -1 on failure, so the sid > 0 check below
                // covers both the update path and the insert path.
                sid = sd.insert("devices_info", null, vals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sd != null) {
                sd.close();
            }
        }
        return sid > 0;
    }

    /**
     * Same update-then-insert pattern as setDeviceKnow, applied to the remark column; a null
     * remark is written as SQL NULL.
     */
    public final synchronized boolean setDeviceRemark(String mac, String remark) {
        long sid;
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        SQLiteDatabase sd = null;
        sid = 0;
        try {
            sd = dbHelper.getWritableDatabase();
            ContentValues vals = new ContentValues();
            vals.put("remark", remark);
            sid = sd.update("devices_info", vals, "mac=?", new String[]{mac});
            // No row matched the MAC: the insert also needs the key, plus update_time 0 so the row
            // does not count as freshly queried.
            if (sid < 1) {
                vals.put("mac", mac);
                vals.put("update_time", 0);
                sid = sd.insert("devices_info", null, vals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sd != null) {
                sd.close();
            }
        }
        return sid > 0;
    }

    /**
     * Stores names, vendor and category for a MAC and stamps update_time with the current time. An
     * existing row is updated in place, and a missing row is inserted. An empty MAC does nothing.
     */
    public final synchronized void saveDeviceInfo(String mac, String netBiosName, String hostName, String vendor, int category, String myMac, boolean isKnownDevice) {
        if (!TextUtils.isEmpty(mac)) {
            long sid = 0;
            SQLiteDatabase sd = null;
            try {
                sd = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("net_bios_name", netBiosName);
                values.put("host_name", hostName);
                values.put("vendor", vendor);
                values.put("category", category);
                values.put("update_time", System.currentTimeMillis());
                // is_known is written only to raise the flag; passing false leaves an existing
                // row's known state unchanged.
                if (isKnownDevice) {
                    values.put("is_known", 1);
                }
                sid = sd.update("devices_info", values, "mac=?", new String[]{mac});
                // Insert path: when the caller did not say the device is known, the flag is 1 only
                // if the MAC equals myMac (this device itself), and 0 otherwise.
                if (sid < 1) {
                    values.put("mac", mac);
                    if (!isKnownDevice) {
                        int knownFlag;
                        String knownColumn = "is_known";
                        if (myMac != null && myMac.equals(mac)) {
                            knownFlag = 1;
                        } else {
                            knownFlag = 0;
                        }
                        values.put(knownColumn, knownFlag);
                    }
                    sd.insert("devices_info", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sd != null) {
                    sd.close();
                }
            }
        }
    }

    /**
     * Returns the subset of the given MACs whose devices_info row was updated within the last 24
     * hours (update_time later than now minus 86,400,000 ms). A null set yields an empty list, and
     * a query error yields whatever rows were read before it.
     */
    public final synchronized List<String> getInNeedQueryDeviceMac(Set<String> macs) {
        Cursor cursor = null;
        SQLiteDatabase sd = null;
        List<String> needQueryDevice = new ArrayList<>();
        if (macs != null) {
            // Builds a placeholder list with one "?" per MAC, so three MACs give "mac in (?,?,?)"
            // with the MACs bound as arguments rather than spliced into the SQL.
            String sql = "mac in (";
            String[] args = new String[macs.size()];
            int index = 0;
            for (String mac : macs) {
                if (index > 0) {
                    sql = sql + ",";
                }
                sql = sql + "?";
                // String.valueOf turns a null element into the text "null", so a null entry in the
                // set never binds SQL NULL.
                args[index] = String.valueOf(mac);
                index++;
            }
            // The cutoff is computed at call time; for example, at now = 100,000,000 ms only rows
            // with update_time above 13,600,000 match.
            sql = sql + ") and update_time>" + (System.currentTimeMillis() - 86400000);
            try {
                sd = dbHelper.getReadableDatabase();
                cursor = sd.query("devices_info", new String[]{"mac"}, sql, args, null, null, null);
                while (cursor.moveToNext()) {
                    needQueryDevice.add(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            }
        }
        return needQueryDevice;
    }

    /**
     * Returns those of the given MACs whose devices_info row has is_known=1. The IN list is built
     * the same way as in getInNeedQueryDeviceMac, and a null set gives an empty list.
     */
    public final synchronized List<String> selectKnownDevice(Set<String> macs) {
        Cursor cursor = null;
        SQLiteDatabase sd = null;
        List<String> knownDevice = new ArrayList<>();
        if (macs != null) {
            String sql = "mac in (";
            String[] args = new String[macs.size()];
            int index = 0;
            for (String mac : macs) {
                if (index > 0) {
                    sql = sql + ",";
                }
                sql = sql + "?";
                args[index] = String.valueOf(mac);
                index++;
            }
            sql = sql + ") and is_known=1";
            try {
                sd = dbHelper.getReadableDatabase();
                cursor = sd.query("devices_info", new String[]{"mac"}, sql, args, null, null, null);
                while (cursor.moveToNext()) {
                    knownDevice.add(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            }
        }
        return knownDevice;
    }

    /**
     * Makes sure a devices_info row exists for the given MAC, creating it as a known device named
     * "My Device" with category 1 when absent. An existing row is left untouched.
     */
    public final synchronized void checkMyDeviceInit(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            Cursor cursor = null;
            SQLiteDatabase sd = null;
            try {
                sd = dbHelper.getWritableDatabase();
                cursor = sd.query("devices_info", null, "mac=?", new String[]{mac}, null, null, null);
                // A row count of zero is the only case that writes; the query selects all columns
                // but only the count is used.
                if (cursor.getCount() <= 0) {
                    ContentValues values = new ContentValues();
                    values.put("mac", mac);
                    values.put("is_known", 1);
                    values.put("net_bios_name", "My Device");
                    values.put("category", 1);
                    values.put("update_time", System.currentTimeMillis());
                    sd.insert("devices_info", null, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
                throw th;
            }
        }
    }

    /**
     * Starts a scan round for an SSID: after making sure its table exists, it sets is_scaned to 0
     * on every row. Rows the scan then touches are set back to 1, and the rest are found later by
     * setOtherScaned.
     */
    public final synchronized void prepareScan(String ssid) {
        SQLiteDatabase sd = null;
        if (!TextUtils.isEmpty(ssid)) {
            try {
                sd = dbHelper.getWritableDatabase();
                WifiDevicesTables.checkWifidevicesTableCreate(sd, ssid);
                ContentValues values = new ContentValues();
                values.put("is_scaned", 0);
                // A null WHERE clause makes this update every row of the SSID's table.
                sd.update(WifiDevicesTables.getTable(ssid), values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sd != null) {
                    sd.close();
                }
            }
        }
    }

    /**
     * Returns true when the SSID's table has no row for the MAC with last_scan_tiem within the
     * last 5 minutes (300,000 ms). Returns false for empty arguments or any exception.
     */
    public final synchronized boolean needAutoScan(String ssid, String mac) {
        boolean needScan = false;
        if (!(TextUtils.isEmpty(ssid) || TextUtils.isEmpty(mac))) {
            Cursor cursor = null;
            SQLiteDatabase sd = null;
            try {
                sd = dbHelper.getReadableDatabase();
                WifiDevicesTables.checkWifidevicesTableCreate(sd, ssid);
                cursor = sd.query(WifiDevicesTables.getTable(ssid), new String[]{"mac"}, "mac=? and last_scan_tiem>" + (System.currentTimeMillis() - 300000), new String[]{mac}, null, null, null);
                // An empty result means no scan of this MAC in the window; for example, a device
                // last scanned 6 minutes ago gives 0 rows and so a true result.
                if (cursor.getCount() <= 0) {
                    needScan = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
                return false;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
                throw th;
            }
        }
        return needScan;
    }

    /**
     * Reads the last_scan_tiem stored for a MAC in the SSID's table. Returns 0 when there is no
     * row, and Long.MAX_VALUE for empty arguments or an exception, so callers can tell "never
     * scanned" apart from "lookup failed".
     */
    public final synchronized long getLastUpdateTime(String ssid, String mac) {
        long transactionTime;
        long time = Long.MAX_VALUE;
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(mac)) {
            return Long.MAX_VALUE;
        }
        Cursor cursor = null;
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getReadableDatabase();
            WifiDevicesTables.checkWifidevicesTableCreate(sd, ssid);
            cursor = sd.query(WifiDevicesTables.getTable(ssid), new String[]{"last_scan_tiem"}, "mac=?", new String[]{mac}, null, null, null);
            // Only the first matching row is read; if several rows share a MAC, the others are
            // ignored.
            if (cursor.moveToFirst()) {
                transactionTime = cursor.getLong(cursor.getColumnIndex("last_scan_tiem"));
            } else {
                transactionTime = 0;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (sd == null) {
                return transactionTime;
            }
            sd.close();
            return transactionTime;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            return time;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            throw th;
        }
    }

    /**
     * Records one finished scan for an SSID inside a single transaction: each scanned MAC is
     * marked online and scanned with its IP, scan time and a device_type. Existing rows are
     * updated, and missing rows are inserted, along with a devices_info row for MACs not already
     * known. If any step throws, the transaction ends without being marked successful, so none of
     * the writes are kept.
     */
    public final synchronized void setScanStatusFinish(HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> dictionary, String ssid, String myMac, String ip, Context context, boolean saveNew) {
        if (!(dictionary == null || TextUtils.isEmpty(ssid) || dictionary == null)) {
            SQLiteDatabase sd = null;
            Cursor cursor = null;
            // The known list is read through the public method before the transaction opens; it
            // takes the same monitor (Java locks are reentrant) and uses its own handle, so later
            // inserts in this loop do not change the list.
            List<String> list = selectKnownDevice(dictionary.keySet());
            try {
                sd = dbHelper.getWritableDatabase();
                sd.beginTransaction();
                String table = WifiDevicesTables.getTable(ssid);
                for (String mac : dictionary.keySet()) {
                    EventScanWifiDeviceUpdate.DeviceInfo scanInfo = dictionary.get(mac);
                    // Entries with an empty or null key are skipped, although cursor is still
                    // reset to null below.
                    if (mac != null && mac.length() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("status", 1);
                        values.put("is_scaned", 1);
                        values.put("last_scan_tiem", Long.valueOf(scanInfo.lastScanTime));
                        values.put("ip", scanInfo.ip);
                        // ip_int holds the numeric form of the address, or Long.MAX_VALUE when the
                        // IP is missing or malformed.
                        values.put("ip_int", Long.valueOf(ipToLong(scanInfo.ip)));
                        // device_type is 1 when the MAC is this device's (myMac), 2 when the
                        // scanned IP equals the ip argument, and 0 otherwise; the MAC check comes
                        // first, so a device matching both gets 1.
                        int type = 0;
                        if (mac.equals(myMac)) {
                            type = 1;
                        } else if (!(scanInfo.ip == null || !scanInfo.ip.equals(ip) || ip == null)) {
                            type = 2;
                        }
                        values.put("device_type", Integer.valueOf(type));
                        // Checks for an existing row in the SSID's table; first_scan_tiem is
                        // selected only to test whether a row exists, and it is never rewritten on
                        // update.
                        cursor = sd.query(table, new String[]{"first_scan_tiem"}, "mac=?", new String[]{mac}, null, null, null);
                        if (cursor.moveToFirst()) {
                            // For a type-2 device that is already stored, it is also marked known
                            // in devices_info and its new flag is cleared.
                            if (type == 2) {
                                ContentValues up_values = new ContentValues();
                                up_values.put("is_known", 1);
                                sd.update("devices_info", up_values, "mac=?", new String[]{mac});
                                values.put("is_new", 0);
                            }
                            sd.update(table, values, "mac=?", new String[]{mac});
                        } else {
                            values.put("mac", mac);
                            // A new row gets first_scan_tiem equal to this scan's time, so first
                            // and last scan times start out equal.
                            values.put("first_scan_tiem", Long.valueOf(scanInfo.lastScanTime));
                            // MACs already known skip the is_new setting and the devices_info
                            // insert; for the others, is_new is 0 when saveNew is false, 1 when
                            // saveNew is true and type is 0, and otherwise left unset.
                            if (!list.contains(mac)) {
                                if (!saveNew) {
                                    values.put("is_new", 0);
                                } else if (type == 0) {
                                    values.put("is_new", 1);
                                }
                                // The vendor is looked up from scanInfo.mac, not from the map key,
                                // and the result is written back into the caller's DeviceInfo
                                // object before it is classified.
                                scanInfo.vendor = VendorDatabase.getInstance(context).queryName(scanInfo.mac);
                                scanInfo.category = DeviceQueryManager.deviceClassify(scanInfo);
                                // Known is passed as type != 0, so this device or the ip-argument
                                // device gets is_known=1 in its new devices_info row.
                                insertDeviceRow(mac, sd, scanInfo.vendor, scanInfo.category, type != 0);
                            }
                            // Overrides any earlier is_new value: devices of type 1 or 2 are never
                            // flagged as new.
                            if (type != 0) {
                                values.put("is_new", 0);
                            }
                            sd.insert(table, null, values);
                        }
                        cursor.close();
                    }
                    cursor = null;
                }
                sd.setTransactionSuccessful();
                sd.endTransaction();
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    if (sd.isOpen() && sd.inTransaction()) {
                        sd.endTransaction();
                    }
                    sd.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    if (sd.isOpen() && sd.inTransaction()) {
                        sd.endTransaction();
                    }
                    sd.close();
                }
                throw th;
            }
        }
    }

    /**
     * Inserts rows only for scanned MACs missing from the SSID's table, all within one
     * transaction, and leaves existing rows unchanged. Each inserted device gets device_type 0,
     * equal first and last scan times, is_new set to 1 only when updateInfo is true, and a
     * devices_info row that is never marked known.
     */
    public final synchronized void saveScanNewDevices(Context ctx, Map<String, EventScanWifiDeviceUpdate.DeviceInfo> scannedMacs, String ssid, boolean updateInfo) {
        if (!TextUtils.isEmpty(ssid) && scannedMacs != null) {
            SQLiteDatabase sd = null;
            Cursor cursor = null;
            try {
                sd = dbHelper.getWritableDatabase();
                sd.beginTransaction();
                Set<String> storedMacs = scannedMacs.keySet();
                // Here the table name comes from the create-check's return value, which also makes
                // sure the table exists before the first query.
                String table = WifiDevicesTables.checkWifidevicesTableCreate(sd, ssid);
                for (String mac : storedMacs) {
                    cursor = sd.query(table, new String[]{"first_scan_tiem"}, "mac=?", new String[]{mac}, null, null, null);
                    // A count of zero means the MAC is not stored yet; for a MAC that already has
                    // a row the loop only closes the cursor.
                    if (cursor.getCount() <= 0) {
                        EventScanWifiDeviceUpdate.DeviceInfo scanInfo = scannedMacs.get(mac);
                        ContentValues values = new ContentValues();
                        values.put("mac", mac);
                        values.put("ip", scanInfo.ip);
                        values.put("ip_int", Long.valueOf(ipToLong(scanInfo.ip)));
                        values.put("status", 1);
                        values.put("is_scaned", 1);
                        values.put("device_type", 0);
                        values.put("last_scan_tiem", Long.valueOf(scanInfo.lastScanTime));
                        values.put("first_scan_tiem", Long.valueOf(scanInfo.lastScanTime));
                        int i = 0;
                        if (updateInfo) {
                            i = 1;
                        }
                        values.put("is_new", i);
                        sd.insert(table, null, values);
                        // Writes the looked-up vendor and the computed category back into the
                        // caller's DeviceInfo before saving them to devices_info.
                        scanInfo.vendor = VendorDatabase.getInstance(ctx).queryName(scanInfo.mac);
                        scanInfo.category = DeviceQueryManager.deviceClassify(scanInfo);
                        insertDeviceRow(mac, sd, scanInfo.vendor, scanInfo.category, false);
                    }
                    cursor.close();
                    cursor = null;
                }
                sd.setTransactionSuccessful();
                sd.endTransaction();
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    if (sd.isOpen() && sd.inTransaction()) {
                        sd.endTransaction();
                    }
                    sd.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    if (sd.isOpen() && sd.inTransaction()) {
                        sd.endTransaction();
                    }
                    sd.close();
                }
                throw th;
            }
        }
    }

    /**
     * Inserts a devices_info row through the caller's open handle, so it joins the caller's
     * transaction. Vendor and category are written only together, and only when a vendor name was
     * found; otherwise both columns are left out. Errors are logged and swallowed so the caller's
     * loop goes on.
     */
    private static void insertDeviceRow(String mac, SQLiteDatabase sd, String vendorName, int category, boolean known) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        values.put("is_known", Integer.valueOf(known ? 1 : 0));
        if (!TextUtils.isEmpty(vendorName)) {
            values.put("vendor", vendorName);
            values.put("category", Integer.valueOf(category));
        }
        try {
            sd.insert("devices_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a scan round: every row still at is_scaned=0, meaning not reached since prepareScan, is
     * marked scanned and set to status 0 (offline). Devices seen in the scan keep status 1.
     */
    public final synchronized void setOtherScaned(String ssid) {
        SQLiteDatabase sd = null;
        if (!TextUtils.isEmpty(ssid)) {
            try {
                sd = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("is_scaned", 1);
                values.put("status", 0);
                sd.update(WifiDevicesTables.getTable(ssid), values, "is_scaned=0", null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sd != null) {
                    sd.close();
                }
            }
        }
    }

    /**
     * Sets is_scaned to 1 on every row of the SSID's table, after making sure the table exists.
     * Unlike setOtherScaned, it leaves status alone, so no device is marked offline.
     */
    public final synchronized void resetScanFlag(String ssid) {
        SQLiteDatabase sd = null;
        if (!TextUtils.isEmpty(ssid)) {
            try {
                sd = dbHelper.getWritableDatabase();
                WifiDevicesTables.checkWifidevicesTableCreate(sd, ssid);
                ContentValues values = new ContentValues();
                values.put("is_scaned", 1);
                sd.update(WifiDevicesTables.getTable(ssid), values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sd != null) {
                    sd.close();
                }
            }
        }
    }

    /**
     * Counts rows in the SSID's table that are both online (status=1) and scanned (is_scaned=1).
     * Returns 0 for an empty SSID or any exception.
     */
    public final synchronized int getOnlineCount(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return 0;
        }
        Cursor cursor = null;
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getReadableDatabase();
            cursor = sd.query(WifiDevicesTables.getTable(ssid), new String[]{"mac"}, "status=1 and is_scaned=1", null, null, null, null);
            int count = cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
            if (sd == null) {
                return count;
            }
            sd.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            throw th;
        }
    }

    /**
     * Counts online devices in the SSID's table that have a devices_info row whose is_known is not
     * 1. Returns 0 for an empty SSID or an error.
     */
    public final synchronized int getStrangerCount(String ssid) {
        int count = 0;
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            SQLiteDatabase sd = null;
            try {
                sd = dbHelper.getReadableDatabase();
                String table = WifiDevicesTables.getTable(ssid);
                // Despite the left outer join, the WHERE test drops scan rows with no devices_info
                // match, because a missing row makes is_known NULL and NULL != 1 is not true in
                // SQL.
                cursor = sd.rawQuery("select " + table + ".mac from " + table + " left outer join devices_info on " + table + ".mac=devices_info.mac where devices_info.is_known!=1 and " + table + ".status=1", null);
                count = cursor.getCount();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
                throw th;
            }
        }
        return count;
    }

    /**
     * Same join and NULL behaviour as getStrangerCount, but counts offline rows (status=0),
     * meaning unknown devices not seen in the last scan round.
     */
    public final synchronized int getOfflineStrangerCount(String ssid) {
        int count = 0;
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            SQLiteDatabase sd = null;
            try {
                sd = dbHelper.getReadableDatabase();
                String table = WifiDevicesTables.getTable(ssid);
                cursor = sd.rawQuery("select " + table + ".mac from " + table + " left outer join devices_info on " + table + ".mac=devices_info.mac where devices_info.is_known!=1 and " + table + ".status=0", null);
                count = cursor.getCount();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                if (sd != null) {
                    sd.close();
                }
                throw th;
            }
        }
        return count;
    }

    /**
     * Counts rows with is_new=1 in the SSID's table, using the create-check's returned name so a
     * missing table is set up first. Returns 0 for an empty SSID or any exception.
     */
    public final synchronized int getWifiDeviceNewCount(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return 0;
        }
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            sd = dbHelper.getReadableDatabase();
            cursor = sd.query(WifiDevicesTables.checkWifidevicesTableCreate(sd, ssid), new String[]{"is_new"}, "is_new=1", null, null, null, null);
            int count = cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
            if (sd == null) {
                return count;
            }
            sd.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            throw th;
        }
    }

    /**
     * Clears the new flag for one MAC in the SSID's table. Empty arguments do nothing, and a MAC
     * with no row simply updates nothing.
     */
    public final synchronized void clearWifiDeviceNew(String mac, String ssid) {
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(mac)) {
            SQLiteDatabase sd = null;
            try {
                sd = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("is_new", Boolean.valueOf(false));
                sd.update(WifiDevicesTables.getTable(ssid), values, "mac=?", new String[]{mac});
                if (sd != null) {
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (sd != null) {
                    sd.close();
                }
            } catch (Throwable th) {
                if (sd != null) {
                    sd.close();
                }
                throw th;
            }
        }
    }

    /**
     * Returns which of the given MACs already have a row in the SSID's table. Returns null for a
     * null or empty set or an empty SSID, but a list (possibly partial) after a query error, so
     * callers must handle both.
     */
    public final synchronized List<String> getStoreDevice(Set<String> macs, String ssid) {
        Cursor cursor;
        if (macs == null || macs.size() <= 0 || TextUtils.isEmpty(ssid)) {
            return null;
        }
        List<String> storedDevice = new ArrayList<>();
        String sql = "mac in (";
        String[] args = new String[macs.size()];
        int index = 0;
        for (String mac : macs) {
            if (index > 0) {
                sql = sql + ",";
            }
            sql = sql + "?";
            args[index] = String.valueOf(mac);
            index++;
        }
        // The IN clause is built as in the other MAC-set queries, one bound "?" per MAC; the size
        // check above means it always has at least one entry.
        sql = sql + ")";
        cursor = null;
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getReadableDatabase();
            cursor = sd.query(WifiDevicesTables.getTable(ssid), new String[]{"mac"}, sql, args, null, null, null);
            while (cursor.moveToNext()) {
                storedDevice.add(cursor.getString(0));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            return storedDevice;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            return storedDevice;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            throw th;
        }
    }

    public static long ipToLong(String ip) {
        long ret = Long.MAX_VALUE;
        try {
            long[] ipBit = new long[4];
            // The three dot positions are found left to right; with fewer than three dots, or with
            // a null ip, the substring or parse calls throw and the method returns Long.MAX_VALUE.
            int index = ip.indexOf(".");
            int oIndex = ip.indexOf(".", index + 1);
            int oIndex1 = ip.indexOf(".", oIndex + 1);
            ipBit[0] = Long.parseLong(ip.substring(0, index));
            ipBit[1] = Long.parseLong(ip.substring(index + 1, oIndex));
            ipBit[2] = Long.parseLong(ip.substring(oIndex + 1, oIndex1));
            // Everything after the third dot is parsed as the last part, so a fourth dot makes
            // parsing fail and the address maps to Long.MAX_VALUE.
            ipBit[3] = Long.parseLong(ip.substring(oIndex1 + 1));
            // Each part is parsed as a long with no range check, so values above 255 still combine
            // and overlap into neighbouring bit ranges.
            ret = (((ipBit[0] << 24) + (ipBit[1] << 16)) + (ipBit[2] << 8)) + ipBit[3];
        } catch (Exception e) {
            // malformed or missing address: keep Long.MAX_VALUE
        }
        return ret;
    }

    /**
     * Adds scanned devices to the wifi_new_devices queue in one transaction and returns how many
     * rows were inserted. An existing entry only has its IP updated when the new IP is non-null
     * and differs from the stored one. On any exception the count becomes 0 and the transaction is
     * rolled back.
     */
    public final synchronized int saveNewDevices(Map<String, EventScanWifiDeviceUpdate.DeviceInfo> scannedMacs, String ssid) {
        int ret = 0;
        if (!TextUtils.isEmpty(ssid) && scannedMacs != null) {
            SQLiteDatabase sd = null;
            Cursor cursor = null;
            try {
                sd = dbHelper.getWritableDatabase();
                sd.beginTransaction();
                Set<String> storedMacs = scannedMacs.keySet();
                String[] columns = new String[]{"ip", "mac"};
                for (String mac : storedMacs) {
                    // The row key is the SSID followed directly by the MAC, with no separator; for
                    // example, SSID "Home" and MAC "aa:bb" give id "Homeaa:bb".
                    String id = ssid + mac;
                    EventScanWifiDeviceUpdate.DeviceInfo scanInfo = scannedMacs.get(mac);
                    ContentValues values = new ContentValues();
                    values.put("mac", mac);
                    values.put("ip", scanInfo.ip);
                    cursor = sd.query("wifi_new_devices", columns, "id=?", new String[]{id}, null, null, null);
                    if (cursor.moveToFirst()) {
                        // Column 0 is ip because the columns array lists ip first; a null scanned
                        // IP never overwrites the stored one.
                        if (!(scanInfo.ip == null || scanInfo.ip.equals(cursor.getString(0)))) {
                            sd.update("wifi_new_devices", values, "id=?", new String[]{id});
                        }
                    } else {
                        values.put("id", id);
                        values.put("ssid", ssid);
                        values.put("scan_time", Long.valueOf(scanInfo.lastScanTime));
                        sd.insert("wifi_new_devices", null, values);
                        // ret counts only rows that were inserted; IP updates to queued devices
                        // are not counted.
                        ret++;
                    }
                    cursor.close();
                    cursor = null;
                }
                sd.setTransactionSuccessful();
                sd.endTransaction();
            } catch (Exception e) {
                ret = 0;
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike: endTransaction without
                // setTransactionSuccessful rolls back, and on success the transaction has already
                // ended, so inTransaction is false and it is not ended twice.
                if (sd != null) {
                    if (sd.isOpen() && sd.inTransaction()) {
                        sd.endTransaction();
                    }
                    sd.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the number of queued wifi_new_devices rows for the SSID. Returns 0 for an empty SSID
     * or on a query error.
     */
    public final synchronized int getNewDeviceCount(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return 0;
        }
        int newDevice = 0;
        Cursor cursor = null;
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getReadableDatabase();
            cursor = sd.query("wifi_new_devices", new String[]{"mac"}, "ssid=?", new String[]{ssid}, null, null, null);
            newDevice = cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
            if (sd == null) {
                return newDevice;
            }
            sd.close();
            return newDevice;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            return newDevice;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
            throw th;
        }
    }

    /**
     * Drains the queue for an SSID: it reads every queued row into a map keyed by MAC, then
     * deletes those rows in the same transaction, so rows that were read and rows that were
     * deleted cannot differ. Returns null for an empty SSID, and an empty map (with the deletion
     * rolled back) when an exception occurs.
     */
    public final synchronized Map<String, EventScanWifiDeviceUpdate.DeviceInfo> popNewDevices(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        Map<String, EventScanWifiDeviceUpdate.DeviceInfo> result = new HashMap<>();
        try {
            sd = dbHelper.getWritableDatabase();
            sd.beginTransaction();
            String constraint = "ssid=?";
            String[] constraintArgs = new String[]{ssid};
            cursor = sd.query("wifi_new_devices", new String[]{"mac", "ip", "scan_time"}, constraint, constraintArgs, null, null, null);
            while (cursor.moveToNext()) {
                // Only mac, ip and lastScanTime are filled; the other DeviceInfo fields keep their
                // defaults.
                EventScanWifiDeviceUpdate.DeviceInfo scanInfo = new EventScanWifiDeviceUpdate.DeviceInfo();
                scanInfo.mac = cursor.getString(0);
                scanInfo.ip = cursor.getString(1);
                scanInfo.lastScanTime = cursor.getLong(2);
                // A later row with the same MAC replaces an earlier one in the map.
                result.put(scanInfo.mac, scanInfo);
            }
            // The delete reuses the same filter as the query, so exactly the SSID's queued rows
            // are removed.
            sd.delete("wifi_new_devices", constraint, constraintArgs);
            sd.setTransactionSuccessful();
            sd.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                sd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                if (sd.isOpen() && sd.inTransaction()) {
                    sd.endTransaction();
                }
                sd.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sd != null) {
                if (sd.isOpen() && sd.inTransaction()) {
                    sd.endTransaction();
                }
                sd.close();
            }
            throw th;
        }
        return result;
    }
}
