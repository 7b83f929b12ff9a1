/*
 * Opens each dialog the Wi-Fi list uses for one network built by network, and checks what it shows
 * and hands back. The action sheet passes the tapped view and the same WifiInfo2 instance to its
 * OperateClickListener. The connect dialog gates its button on password length and reports through
 * an overridable onclick. The password dialog writes a configuration into WifiManager, whose
 * Robolectric shadow keeps it so the test can read it back.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.devicedialogs.OperateClickListener;
import com.zalvelor.networkbooster.devicedialogs.WifiDetailDialog;
import com.zalvelor.networkbooster.devicedialogs.WifiOperationDialog;
import com.zalvelor.networkbooster.devicedialogs.WifiPasswordDialog;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The dialogs the Wi-Fi list opens for one scanned network.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDialogsTest {

    /**
     * Only type and encryption mode vary between tests; the other fields are fixed so every dialog
     * has a name, signal, speed and frequency to show.
     */
    private static WifiInfo2 network(int type, int encryptionMode) {
        WifiInfo2 wifi = new WifiInfo2();
        wifi.setSsid("Cafe");
        wifi.setBssid("aa:bb:cc:dd:ee:ff");
        wifi.setLevel(-70);
        wifi.setType(type);
        wifi.setEncryptionMode(encryptionMode);
        wifi.setHistorySpeed(0L);
        wifi.setFrequency("2437");
        return wifi;
    }

    @Test
    public void actionSheetShowsTheSavedNetworkGroupAndPassesTheTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> taps = new ArrayList<>();
        // With type 1 the sheet shows save_password and hides connected and need_password.
        WifiInfo2 saved = network(1, 3);
        WifiOperationDialog dialog = new WifiOperationDialog(activity, saved, new OperateClickListener() {
            @Override
            public void onOperateClick(View v, WifiInfo2 network) {
                taps.add(v.getId());
                taps.add(network);
            }
        });
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.save_password).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.connected).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.need_password).getVisibility());

        // The tap reports the tapped view's id and the very same network object (assertSame, not
        // equals), then dismisses the sheet.
        dialog.findViewById(R.id.wifi_todo_connect).performClick();
        assertEquals(R.id.wifi_todo_connect, taps.get(0));
        assertSame(saved, taps.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectDialogWaitsForEightCharactersAndHandsThePasswordOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        // The anonymous subclass overrides onclick to record the password and code instead of
        // connecting.
        WifiDetailDialog dialog = new WifiDetailDialog(activity, network(3, 3)) {
            @Override
            public void onclick(WifiInfo2 wifiInfo, String password, int code) {
                calls.add(password);
                calls.add(code);
            }
        };
        dialog.show();
        View connect = dialog.findViewById(R.id.connect);
        EditText password = (EditText) dialog.findViewById(R.id.password_edittext);
        // Connect starts disabled. A 7-character password leaves it disabled and an 8-character
        // one enables it, re-checked on each setText.
        assertFalse(connect.isEnabled());
        password.setText("1234567");
        assertFalse(connect.isEnabled());
        password.setText("12345678");
        assertTrue(connect.isEnabled());

        connect.performClick();
        assertEquals("12345678", calls.get(0));
        // The code arrives as 3, boxed into an Integer, so it compares equal to the int literal
        // through assertEquals(Object, Object).
        assertEquals(3, calls.get(1));
    }

    @Test
    public void changedPasswordIsSavedAsTheNetworksConfiguration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiPasswordDialog dialog = new WifiPasswordDialog(activity, network(1, 3),
                new WifiConnectionHelper(activity), null);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText("new-secret");
        dialog.findViewById(R.id.connect).performClick();

        // The same WifiManager the dialog used holds exactly one configuration. Its SSID and
        // preSharedKey are wrapped in double quotes, the form WifiConfiguration uses for text
        // SSIDs and passphrases.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        assertEquals(1, configs.size());
        assertEquals("\"Cafe\"", configs.get(0).SSID);
        assertEquals("\"new-secret\"", configs.get(0).preSharedKey);
        assertFalse(dialog.isShowing());
    }
}
