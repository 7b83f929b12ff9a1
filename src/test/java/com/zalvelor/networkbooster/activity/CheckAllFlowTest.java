/*
 * Runs the check screen twice through `Navigator.toCheckAll`, once for the security check and once
 * for the speed test, each until it hands off to `SaveResultActivity`. System properties and the
 * global setting preferences point every network step at loopback or an IP literal. The speed test
 * also serves a download from a local `HttpServer` while setting the shadow byte counter.
 * `resultOf` waits for the hand-off, checks that the check screen finished, and returns the intent
 * so the result page can be built from it and its text checked.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check screen as the home page starts it (Navigator.toCheckAll): the security check and the
 * speed test, each run to the result page. Every address the checks reach is on 127.0.0.1 (or an
 * IP literal, which needs no lookup).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAllFlowTest extends ScreenTestBase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Clearing both properties after each test keeps the overridden hosts from reaching later
     * tests.
     */
    @After
    public void restore() {
        System.clearProperty("networkbooster.dnscheck.host");
        System.clearProperty("networkbooster.httpscheck.url");
    }

    private static Intent resultOf(CheckAllActivity check) throws InterruptedException {
        // `peek` leaves the intent in place while `waitFor` polls, and the `get` call below
        // consumes it.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        // The check screen must finish as it hands off, so the result page replaces it rather than
        // stacking on it.
        assertTrue(check.isFinishing());
        Intent result = shadowOf(check).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void securityCheckPassingAllStepsShowsTheSecureResult() throws Exception {
        // An IP literal needs no DNS lookup, so the DNS step runs without a resolver.
        System.setProperty("networkbooster.dnscheck.host", "8.8.8.8");
        // Nothing answers there: no hijacked certificate, so the SSL step passes.
        System.setProperty("networkbooster.httpscheck.url", "http://127.0.0.1:1/");
        // With 2 as the last argument the screen runs the security check, whose result carries
        // `start_from` 3.
        Navigator.toCheckAll(app, 1, 2);
        CheckAllActivity check = Robolectric.buildActivity(CheckAllActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The security check shows its five steps as list rows as soon as the screen is set up.
        assertEquals(5, ((android.widget.ListView) check.findViewById(R.id.lstInfo)).getAdapter().getCount());

        Intent result = resultOf(check);
        assertEquals(3, result.getIntExtra("start_from", -1));
        assertTrue(result.getBooleanExtra("security_test_success", false));
        SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(page.getString(R.string.security_check_success),
                ((TextView) page.findViewById(R.id.speed_test_success_text)).getText().toString());
    }

    @Test
    public void speedTestDownloadsFromTheServerAndShowsTheSpeed() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // speed test URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/test.bin", exchange -> {
            byte[] chunk = new byte[32 * 1024];
            // A length of 0 makes `HttpServer` send the body chunked, with no fixed length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // 2.5 s of download; the phone's byte counter follows what is sent.
                for (int i = 1; i <= 25; i++) {
                    out.write(chunk);
                    out.flush();
                    ShadowTrafficStats.setTotalRxBytes(i * chunk.length);
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the server thread see the interrupt when
                // `stop` ends the exchange early.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        try {
            // What SpeedTestUtils.getSwitchFromServer stores from the app's server.
            ((ApplicationEx) app).getGlobalSettingPreference().edit()
                    .putString("speedtesturl", "http://127.0.0.1:" + server.getAddress().getPort() + "/test.bin")
                    .putStringSet("checkdomainurls", new HashSet<>(Arrays.asList("127.0.0.1", "127.0.0.2", "127.0.0.3")))
                    .commit();
            // With 1 as the last argument the screen runs the speed test, whose result carries
            // `start_from` 2.
            Navigator.toCheckAll(app, 1, 1);
            CheckAllActivity check = Robolectric.buildActivity(CheckAllActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

            Intent result = resultOf(check);
            assertEquals(2, result.getIntExtra("start_from", -1));
            assertTrue(result.getBooleanExtra("speed_test_success", false));
            // A positive speed shows the measurement saw the counter rise during the download.
            assertTrue(result.getLongExtra("http_speed", 0) > 0);
            SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
            assertTrue(((TextView) page.findViewById(R.id.speed_test_success_text)).getText().length() > 0);
        } finally {
            // The server stops at once and the byte counter is reset, so neither carries over into
            // other tests.
            server.stop(0);
            ShadowTrafficStats.restoreDefaults();
        }
    }
}
