/*
 * Checks two paths of the Wi-Fi engine under Robolectric. In the first,
 * WifiConnectionHelper.handleEvent turns system broadcast intents into WifiStateListener
 * callbacks. In the second, NetworkMonitor writes a per-network record that
 * WifiConfigurationBeanReader reads back through a SelectionBuilder query. The record test needs a
 * fixed order: the shadow WifiManager gets its scan results and connection info first, then
 * monitor.onCreate runs, then the state, password and speed updates, and only then the query.
 */
package com.zalvelor.networkbooster.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalvelor.networkbooster.AppSingletons;
import com.zalvelor.networkbooster.dao.SelectionBuilder;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanDao;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanReader;
import com.zalvelor.networkbooster.domain.WifiRecord;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.manager.WifiStateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi engine as the Wi-Fi page uses it: broadcasts turned into listener callbacks, and the
 * per-Wi-Fi record the page and the home card read back.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiEngineTest {

    @Before
    public void setUp() throws Exception {
        // Clears the process-wide singletons so that no test starts with state bound to an earlier
        // test's application.
        AppSingletons.reset();
    }

    /** Records the callbacks by name. */
    static class Recorder implements WifiStateListener {
        /**
         * Names are appended in call order, and assertEquals on the whole list checks order and
         * count, so an extra, missing or repeated callback fails the test.
         */
        final List<String> calls = new ArrayList<String>();

        public void onEnabled() { calls.add("enabled"); }
        public void onEnabling() { calls.add("enabling"); }
        public void onDisabled() { calls.add("disabled"); }
        public void onDisabling() { calls.add("disabling"); }
        public void onConnecting() { calls.add("connecting"); }
        public void onScanning() { calls.add("scanning"); }
        public void onUnknown() { calls.add("unknown"); }
        public void onScanResultAvailable() { calls.add("scan"); }
        public void onConnected(NetworkInfo info) { calls.add("connected"); }
        public void onObtainAddress() { calls.add("address"); }
        public void onDisconnected() { calls.add("disconnected"); }
        public void onPasswordError() { calls.add("password"); }
    }

    /**
     * The coarse State is CONNECTED only for DetailedState CONNECTED, so DISCONNECTED is sent with
     * coarse CONNECTING. The expected "disconnected" callback therefore shows the helper goes by
     * the detailed state.
     */
    private static Intent networkState(NetworkInfo.DetailedState state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void broadcastsBecomeListenerCallbacks() {
        // Events go straight into handleEvent, so no receiver registration is involved.
        WifiConnectionHelper helper = new WifiConnectionHelper(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        helper.setWifiStateListener(recorder);

        helper.handleEvent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        helper.handleEvent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        helper.handleEvent(networkState(NetworkInfo.DetailedState.AUTHENTICATING));
        // A supplicant change that carries ERROR_AUTHENTICATING is expected to become
        // onPasswordError.
        helper.handleEvent(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        helper.handleEvent(networkState(NetworkInfo.DetailedState.OBTAINING_IPADDR));
        helper.handleEvent(networkState(NetworkInfo.DetailedState.CONNECTED));
        helper.handleEvent(networkState(NetworkInfo.DetailedState.DISCONNECTED));
        helper.handleEvent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        // A supplicant change without an error is no password error.
        helper.handleEvent(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));

        // Nine intents were sent but eight names are expected. AUTHENTICATING maps to "connecting"
        // and OBTAINING_IPADDR to "address", and the final supplicant intent without an error adds
        // nothing.
        assertEquals(java.util.Arrays.asList("enabled", "scan", "connecting", "password", "address", "connected",
                "disconnected", "disabling"), recorder.calls);
    }

    @Test
    public void recordKeepsPasswordByBssidAndCountsOneConnectDayAtATime() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The access point's capabilities and its 2437 MHz frequency are what the record's
        // expected encryption mode and "2.4GHZ" band come from.
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "aa:bb:cc:00:00:09";
        cafe.capabilities = "[WPA2-PSK-CCMP][ESS]";
        cafe.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(cafe));
        // The connection info uses the bare SSID with a COMPLETED supplicant, while updateState
        // gets the quoted form, and the query on the bare name must still find exactly one record.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);

        // onCreate must run before any update call, because it receives the context the monitor
        // works with.
        NetworkMonitor monitor = new NetworkMonitor();
        monitor.onCreate(context);
        // As the Wi-Fi page does: a typed password (state 1), then the connection (state 2, twice).
        monitor.updateState("\"Cafe\"", 1);
        monitor.updatePassword("aa:bb:cc:00:00:09", "secret99");
        monitor.updateState("\"Cafe\"", 2);
        // The second state-2 call on the same day must not raise the connect count, which is why 1
        // is expected below.
        monitor.updateState("\"Cafe\"", 2);
        // updateSpeed takes no network name, so it applies to the network the monitor is currently
        // tracking.
        monitor.updateSpeed(123456L);

        SelectionBuilder query = new SelectionBuilder();
        query.add(WifiConfigurationBeanDao.Properties.ssid.eq("Cafe"));
        // build() is called after the conditions are added and before the builder goes to the
        // reader.
        query.build();
        List<WifiRecord> records = WifiConfigurationBeanReader.queryWifiConfigurationBean(context, query);
        // The password stored by BSSID and the states stored by SSID have to end up in one row,
        // not two.
        assertEquals(1, records.size());
        WifiRecord record = records.get(0);
        assertEquals("secret99", record.getPassWord());
        assertEquals(Integer.valueOf(2), record.getLastConnectState());
        assertEquals(Integer.valueOf(3), record.getLastEncryptionMode());
        assertEquals("2.4GHZ", record.getFrequency());
        assertEquals(Integer.valueOf(1), record.getConnectTimes());
        // One connect day does not make the network a common one.
        assertFalse(record.getIsCommonWifi());
        assertEquals(Long.valueOf(123456L), record.getHistorySpeed());
        assertTrue(record.getLastConnectTime() > 0);
        // No safety test ran here, and the field is expected to hold 0.
        assertEquals(Integer.valueOf(0), record.getSafeTestResult());
    }
}
