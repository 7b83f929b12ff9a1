/*
 * Saves simulated LAN scan results into the device store and reads them back through the content
 * provider, checking each device's type, known, new, online and remark fields. Every scan goes
 * through saveFinalScan, which first prepares the network with DeviceRepository.prepareScan and
 * then runs the save task on the test thread. readProvider queries the provider with the same
 * quoted SSID. A second test checks that a save against an unprepared network still leaves later
 * writes working.
 */
package com.zalvelor.networkbooster.data;

import android.content.Context;
import android.database.Cursor;

import com.zalvelor.networkbooster.database.DeviceInfo;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.manager.ScanResultSaveTask;

import com.zalvelor.networkbooster.AppSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The final update of a LAN scan saved by ScanResultSaveTask through DeviceRepository, as the
 * devices screen hands it on, and read back through DevicesProvider, as its list reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {
    /**
     * The quotes are part of the value: the same quoted string is passed to prepareScan, put in
     * the saved event and used in the provider query, so all three name one network.
     */
    private static final String SSID = "\"Home\"";
    /**
     * Passed to the save task as the phone's own MAC; the first test expects deviceType 1 for this
     * row.
     */
    private static final String ME = "02:00:00:00:00:01";
    private static final String ROUTER = "14:cc:20:00:00:02";
    private static final String STRANGER = "00:03:93:00:00:03";

    @Before
    public void resetSingletons() throws Exception {
        // Runs before each test, ahead of the DeviceRepository.getInstance calls the tests make.
        AppSingletons.reset();
    }

    private static EventScanWifiDeviceUpdate.DeviceInfo device(String mac, String ip) {
        EventScanWifiDeviceUpdate.DeviceInfo info = new EventScanWifiDeviceUpdate.DeviceInfo();
        info.mac = mac;
        info.ip = ip;
        info.lastScanTime = System.currentTimeMillis();
        return info;
    }

    /** Runs the save task the devices screen submits for the final update (loop -1) of a scan. */
    private static void saveFinalScan(Context context, EventScanWifiDeviceUpdate.DeviceInfo... devices) {
        EventScanWifiDeviceUpdate event = new EventScanWifiDeviceUpdate();
        event.loop = -1;
        event.ssid = SSID;
        event.gateway = "127.0.0.1";
        for (EventScanWifiDeviceUpdate.DeviceInfo device : devices) {
            // Keyed by MAC, so two devices given one MAC would collapse into a single entry.
            event.allDevices.put(device.mac, device);
        }
        // Must come before the task: the second test shows that a save for a network never
        // prepared fails.
        DeviceRepository.getInstance(context).prepareScan(SSID);
        // run() is called directly rather than handed to an executor, so the rows are written
        // before saveFinalScan returns and the reads after it see them; ME goes in as the local
        // MAC and event.gateway as the gateway IP.
        new ScanResultSaveTask(event, ME, true, event.gateway, true, context, null).run();
    }

    private static Map<String, DeviceInfo> readProvider(Context context) {
        Map<String, DeviceInfo> rows = new HashMap<>();
        // The SSID goes in the selection argument, and rows are collected by MAC, so the map holds
        // one entry per device.
        Cursor cursor = context.getContentResolver().query(DevicesProvider.CONTENT_URI, null, SSID, null, null);
        while (cursor.moveToNext()) {
            DeviceInfo info = new DeviceInfo(cursor);
            rows.put(info.mac, info);
        }
        cursor.close();
        return rows;
    }

    @Test
    public void scanIsSavedAndReadBackWithKnownRemarkAndNewFlags() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceRepository repository = DeviceRepository.getInstance(context);
        // Two calls with one context return the same repository object.
        assertSame(repository, DeviceRepository.getInstance(context));

        saveFinalScan(context, device(ME, "127.0.0.10"), device(ROUTER, "127.0.0.1"), device(STRANGER, "127.0.0.20"));
        repository.setDeviceRemark(STRANGER, "Living room TV");

        Map<String, DeviceInfo> rows = readProvider(context);
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(ME).deviceType);
        assertEquals(2, rows.get(ROUTER).deviceType);
        assertTrue(rows.get(ROUTER).isKnown);
        assertFalse(rows.get(ROUTER).isNew);
        DeviceInfo stranger = rows.get(STRANGER);
        assertFalse(stranger.isKnown);
        assertTrue(stranger.isNew);
        assertEquals("Living room TV", stranger.remark);
        // The vendor comes from assets/deviceVendor.dat through vendor.db.
        assertEquals("Apple", stranger.vendor);
        // Of the three rows only STRANGER is not known, so the count is 1.
        assertEquals(1, repository.getStrangerCount(SSID));

        // Marked known by the user, it is no longer a stranger; left out of the next scan, offline.
        repository.setDeviceKnow(STRANGER, true);
        // Clears the new flag for STRANGER on this SSID, so the read after the next scan can
        // expect isNew false.
        repository.clearWifiDeviceNew(STRANGER, SSID);
        // STRANGER is absent from this scan, yet its row stays in the provider with status 0,
        // while ME and ROUTER make up the online count of 2.
        saveFinalScan(context, device(ME, "127.0.0.10"), device(ROUTER, "127.0.0.1"));
        stranger = readProvider(context).get(STRANGER);
        assertTrue(stranger.isKnown);
        assertFalse(stranger.isNew);
        assertEquals(0, stranger.status);
        assertEquals(2, repository.getOnlineCount(SSID));
        assertEquals(0, repository.getStrangerCount(SSID));
    }

    @Test
    public void failedScanSaveLeavesTheDatabaseWritable() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceRepository repository = DeviceRepository.getInstance(context);
        // Without prepareScan the network's table is missing, so the save fails inside its
        // transaction.
        HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> scanned = new HashMap<>();
        scanned.put(STRANGER, device(STRANGER, "127.0.0.20"));
        // The quoted SSID "Unprepared" was never passed to prepareScan; the call must still return
        // without throwing, or the test fails here.
        repository.setScanStatusFinish(scanned, "\"Unprepared\"", ME, "127.0.0.1", context, false);
        // A true result shows the database still takes a write after the failed save.
        assertTrue(repository.setDeviceKnow(STRANGER, true));
    }
}
