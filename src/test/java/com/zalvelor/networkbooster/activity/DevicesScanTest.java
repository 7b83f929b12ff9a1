/*
 * Runs the device scan screen on a shadow Wi-Fi connection to "HomeNet". The remote LAN scan is
 * played by posting `EventScanWifiDeviceUpdate` events. The test first waits for the screen to
 * start its own scan, then posts one update in progress and one closing update with the same three
 * devices. It then waits for the scan status to return to idle and for the list to show all three
 * rows.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device scan, opened as the home page opens it (Navigator.toDevices) on the Wi-Fi "HomeNet".
 * The remote service's LAN scan is played by posting its updates for the scan the screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesScanTest extends ScreenTestBase {

    /**
     * This runs before each test. It sets the Wi-Fi SSID, the phone's MAC and a completed
     * supplicant state, and makes Wi-Fi the active connected network, so the screen sees a
     * connected network to scan.
     */
    @Before
    public void connectToHomeNet() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds one scan update. A loop of -1 marks the closing update with progress 100 of 100, and
     * any other loop reports 50. The devices go into a map keyed by MAC, so all three must keep
     * distinct MACs to give three entries. The first MAC is the phone's own, and the second IP
     * equals the gateway.
     */
    private static EventScanWifiDeviceUpdate update(int loop, String ssid) {
        EventScanWifiDeviceUpdate update = new EventScanWifiDeviceUpdate();
        update.loop = loop;
        update.scanFlag = 37;
        update.ssid = ssid;
        update.gateway = "127.0.0.1";
        update.maxProgress = 100;
        update.progress = loop == -1 ? 100 : 50;
        String[][] devices = {{"02:00:00:00:00:01", "127.0.0.10"}, {"14:cc:20:00:00:02", "127.0.0.1"}, {"00:03:93:00:00:03", "127.0.0.20"}};
        for (String[] d : devices) {
            EventScanWifiDeviceUpdate.DeviceInfo device = new EventScanWifiDeviceUpdate.DeviceInfo();
            device.mac = d[0];
            device.ip = d[1];
            device.lastScanTime = System.currentTimeMillis();
            update.allDevices.put(device.mac, device);
        }
        return update;
    }

    @Test
    public void firstVisitScansAndListsTheFoundDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.toDevices(app);
        DevicesNeoActivity devices = Robolectric.buildActivity(DevicesNeoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first visit to a network scans by itself.
        waitFor(() -> devices.detectStatus == 1);

        // The SSID is posted with quotes, as it is written here, for the screen to match against
        // the connected network.
        EventBus.getDefault().post(update(0, "\"HomeNet\""));
        EventBus.getDefault().post(update(-1, "\"HomeNet\""));
        // The closing update returns the status to 0, and only then are the list and header read.
        waitFor(() -> devices.detectStatus == 0);

        ListView list = (ListView) devices.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        String title = ((TextView) devices.findViewById(R.id.tv_main_title)).getText().toString();
        assertTrue(title, title.contains("HomeNet"));
        // The header counts all three posted devices as online, including the phone and the
        // gateway.
        assertEquals(3, devices.headerView.onlineCount);
    }
}
