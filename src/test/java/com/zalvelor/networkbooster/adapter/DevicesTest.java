/*
 * Saves a finished LAN scan through DeviceRepository and reads it back via DevicesProvider, whose
 * query takes the SSID as its selection argument. The list adapter renders rows from that cursor,
 * and its button writes to the store and notifies a DeviceStatusListener. The info dialog clears
 * the new flag on show, toggles known and saves the remark on close; the manual scan result dialog
 * formats counts. The first two tests call saveScan, so the provider holds this device plus one
 * stranger for the SSID.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.AppSingletons;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.database.DeviceInfo;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;
import com.zalvelor.networkbooster.devicedialogs.DeviceInfoDialog;
import com.zalvelor.networkbooster.devicedialogs.ManualScanResultDialog;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.utils.DeviceResultView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list and dialogs of the "who is on my Wi-Fi" screen, over devices saved by a LAN scan.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * MAC of this device in the fake scan, passed to setScanStatusFinish as the device's own MAC.
     */
    private static final String ME = "02:00:00:00:00:01";

    /**
     * DeviceRepository is a process-wide singleton holding the database of the application it was
     * first made with; each Robolectric test has a new application and data folder, so the
     * singleton is dropped around every test here.
     */
    @Before
    @After
    public void dropRepositorySingleton() throws Exception {
        AppSingletons.reset();
    }

    /**
     * Walks every row of the SSID's cursor and keeps the row whose mac matches. It returns null if
     * none matches, and the last match if several do. Each call reads fresh from the provider, so
     * later checks see the stored state rather than an earlier object.
     */
    private static DeviceInfo readDevice(Activity activity, String ssid, String mac) {
        Cursor cursor = activity.getContentResolver().query(DevicesProvider.CONTENT_URI, null, ssid, null, null);
        DeviceInfo found = null;
        while (cursor.moveToNext()) {
            DeviceInfo info = new DeviceInfo(cursor);
            if (info.mac.equals(mac)) {
                found = info;
            }
        }
        cursor.close();
        return found;
    }

    private static EventScanWifiDeviceUpdate.DeviceInfo scanned(String mac, String ip) {
        EventScanWifiDeviceUpdate.DeviceInfo info = new EventScanWifiDeviceUpdate.DeviceInfo();
        info.mac = mac;
        info.ip = ip;
        // The current time is used, so the saved record carries a recent scan time.
        info.lastScanTime = System.currentTimeMillis();
        return info;
    }

    /** Saves a finished scan of ssid: this device and one new stranger. */
    private static void saveScan(Activity activity, String ssid, String stranger) {
        DeviceRepository repository = DeviceRepository.getInstance(activity);
        HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> scan = new HashMap<>();
        scan.put(ME, scanned(ME, "127.0.0.10"));
        scan.put(stranger, scanned(stranger, "127.0.0.20"));
        // The calls run in this order: prepare the SSID, store the finished scan map with this
        // device's MAC and a local IP, then mark the other scan for the SSID; rows are read back
        // only after all three.
        repository.prepareScan(ssid);
        repository.setScanStatusFinish(scan, ssid, ME, "127.0.0.1", activity, true);
        repository.setOtherScaned(ssid);
    }

    public static class KnownListener implements DeviceStatusListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onKnownStatusChange(String deviceMac, boolean isKnown) {
            calls.add(deviceMac + "=" + isKnown);
        }
    }

    @Test
    public void deviceRowShowsTheScanAndItsButtonMarksTheStrangerKnown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_devices_neo);
        String ssid = "\"Office\"";
        String stranger = "00:03:93:00:00:04";
        saveScan(activity, ssid, stranger);
        DeviceResultView header = new DeviceResultView(activity);
        header.setSSID(ssid);
        // The same quoted SSID string is used for saving, for the header and for this query, so
        // the cursor finds the rows just saved.
        Cursor cursor = activity.getContentResolver().query(DevicesProvider.CONTENT_URI, null, ssid, null, null);
        DeviceListAdapter adapter = new DeviceListAdapter(activity, cursor, header);
        KnownListener listener = new KnownListener();
        adapter.setOnDeviceItemListener(listener);
        assertEquals(2, adapter.getCount());
        View row = null;
        // The cursor's row order is not relied on, so both rows are built and the stranger's is
        // picked by its IP text.
        for (int i = 0; i < 2; i++) {
            View candidate = adapter.getView(i, null, new FrameLayout(activity));
            if ("127.0.0.20".equals(((TextView) candidate.findViewById(R.id.ip)).getText().toString())) {
                row = candidate;
            }
        }
        assertEquals("[ online ]", ((TextView) row.findViewById(R.id.tv_online_status)).getText().toString());
        TextView button = (TextView) row.findViewById(R.id.add);
        assertEquals(activity.getString(R.string.device_new), button.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_new_flag).getVisibility());

        // The click must store isKnown true with isNew cleared, and the listener must get exactly
        // one call for that MAC.
        button.performClick();
        DeviceInfo stored = readDevice(activity, ssid, stranger);
        assertTrue(stored.isKnown);
        assertFalse(stored.isNew);
        assertEquals(Collections.singletonList(stranger + "=true"), listener.calls);
    }

    @Test
    public void deviceDialogMarksKnownAndSavesTheRemarkOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String ssid = "\"Home\"";
        String mac = "00:03:93:00:00:03";
        saveScan(activity, ssid, mac);
        DeviceInfo stranger = readDevice(activity, ssid, mac);
        // A freshly scanned stranger is stored with isNew set, which showing the dialog then
        // clears.
        assertTrue(stranger.isNew);

        DeviceInfoDialog dialog = new DeviceInfoDialog(activity);
        dialog.setData(stranger, ssid);
        dialog.show();
        // Opening it clears the "new" mark; rows: category, vendor, IP, MAC, first and last scan.
        assertFalse(readDevice(activity, ssid, mac).isNew);
        ListView rows = (ListView) dialog.findViewById(R.id.lv_infos);
        assertEquals(6, rows.getAdapter().getCount());
        TextView known = (TextView) dialog.findViewById(R.id.tv_known);
        assertEquals(activity.getString(R.string.device_strange), known.getText().toString());

        // The tap flips the label from the stranger text to the known text and stores isKnown at
        // once, before the dialog closes.
        known.performClick();
        assertEquals(activity.getString(R.string.device_know), known.getText().toString());
        assertTrue(readDevice(activity, ssid, mac).isKnown);

        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Living room TV");
        dialog.findViewById(R.id.btn_close).performClick();
        // The looper is drained after the close click so that any queued save has run before the
        // remark is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Living room TV", readDevice(activity, ssid, mac).remark);
    }

    @Test
    public void manualScanResultShowsTheCountsAndWarnsOfNewDevices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManualScanResultDialog dialog = new ManualScanResultDialog(activity);
        dialog.setData(5, 1, 2, 1, System.currentTimeMillis());
        dialog.show();
        assertEquals(activity.getString(R.string.device_manual_result_content, 5),
                ((TextView) dialog.findViewById(R.id.tv_result_online)).getText().toString());
        assertEquals(activity.getString(R.string.device_manual_result_content, 2),
                ((TextView) dialog.findViewById(R.id.tv_result_offlione_stranger)).getText().toString());
        // For this data set the icon must be drawn in the red colour parsed here.
        assertEquals(Color.parseColor("#ff4628"),
                ((TextView) dialog.findViewById(R.id.font_icon_view)).getCurrentTextColor());
    }
}
