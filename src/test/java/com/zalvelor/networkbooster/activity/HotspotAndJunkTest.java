/*
 * Checks two screens reached through Navigator, each built from the intent Navigator starts on the
 * application. The hotspot test seeds the Wi-Fi manager's saved access point, then checks three
 * things: the form's prefilled SSID, the toast for a too-short password, and the client count
 * updated from a bus event. The junk test writes a file under external storage and waits for the
 * worker thread to show the result view. It then lets the main looper run on past delayed updates
 * before it reads the displayed size.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventWifiApClientsChanged;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portable hotspot form (as the home page opens it) and the junk size screen (as
 * Navigator.toJunkClean opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotAndJunkTest extends ScreenTestBase {

    @Test
    public void hotspotFormShowsTheSavedHotspotRejectsAShortPasswordAndCountsClients() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "CafeAP";
        saved.preSharedKey = "longpassword";
        // Invoked through reflection rather than a direct call. The configuration must be stored
        // before the activity is built, because the SSID field is checked right after setup.
        WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class).invoke(wifiManager, saved);

        Navigator.toPortableHotspot(app);
        PortableHotspotActivity hotspot = Robolectric.buildActivity(PortableHotspotActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("CafeAP", ((EditText) hotspot.findViewById(R.id.et_protable_ssid)).getText().toString());

        ((EditText) hotspot.findViewById(R.id.et_protable_pass)).setText("short");
        // "short" has five characters, and the expected result is the fill-password toast rather
        // than any other outcome.
        hotspot.findViewById(R.id.btn_open_protable).performClick();
        assertEquals(hotspot.getString(R.string.protable_fill_pass_prompt), ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().post(new EventWifiApClientsChanged(2));
        // The text is read only after the main looper is drained, so any work the event queued
        // there has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) hotspot.findViewById(R.id.tv_wifi_ap_connected_count)).getText().toString());
    }

    @Test
    public void junkScreenShowsTheSizeOfAndroidData() throws Exception {
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game");
        data.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(data, "cache.bin"), "rw")) {
            // setLength gives the file a length of 3,000,000 bytes without writing any data, which
            // is all a size scan sees.
            file.setLength(3000000L);
        }
        Application app = RuntimeEnvironment.getApplication();
        Navigator.toJunkClean(app, false);
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        View result = junk.findViewById(R.id.junclean_result);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // waitFor returns once the result view is visible; the extra six seconds of looper time
        // let delayed posts update the size text before it is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 3 MB found; sizes under 100 MB are shown 100 MB higher.
        assertEquals("103MB", ((TextView) junk.findViewById(R.id.junks_MB)).getText().toString());
    }
}
