/*
 * Runs the CheckAllActivity speed test in Robolectric against an in-process HttpServer. Its root
 * context is served by StubServer, and its /broken context answers every request with 500. A
 * filter on the root context wraps each response body so that every bulk write adds to a byte
 * counter, which is then set as the device's total received bytes in ShadowTrafficStats. The app's
 * measured speed therefore comes from what the server really sent. setUp points the speed-test URL
 * and the stub's rate at the server, posts a sticky mobile connection and waits for the DNS
 * domains. runSpeedTest then polls the screen until it starts SaveResultActivity, and each test
 * checks that result intent.
 */
package com.zalvelor.networkbooster.servers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.CheckAllActivity;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.activity.SaveResultActivity;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.utils.SpeedTestUtils;
import com.zalvelor.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed test (on mobile data: a 3 s download) against the stub server on 127.0.0.1: the test
 * address and DNS domains fetched as MainActivity fetches them, the domains resolved, the file
 * downloaded at a pace the server keeps, and the figures handed to the result page; and a server
 * error ending on the error page. The device's byte counter counts what the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestServerTest {
    /**
     * Pace passed to the stub as stubserver.rate. The download test accepts any speed from a tenth
     * of this value up to twice it.
     */
    private static final int RATE = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Atomic because the server's threads write it while the app reads the shadowed counter. It
     * keeps growing for the whole test, settings replies included.
     */
    private final AtomicLong sent = new AtomicLong();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The filter sits only on the root context, so bytes sent from /broken are not counted.
        server.createContext("/", new StubServer(null, null, null)).getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                // The request stream stays as it is and only the response stream is wrapped. This
                // has to happen before chain.doFilter so that the handler writes through the
                // wrapper.
                exchange.setStreams(null, new FilterOutputStream(exchange.getResponseBody()) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        // Writing straight to out skips FilterOutputStream's byte-by-byte default.
                        // Only these bulk writes are counted; bytes sent one at a time through
                        // write(int) are not.
                        out.write(b, off, len);
                        // The cast keeps the low 32 bits, so a running total past
                        // Integer.MAX_VALUE would wrap around.
                        ShadowTrafficStats.setTotalRxBytes((int) sent.addAndGet(len));
                    }
                });
                chain.doFilter(exchange);
            }

            @Override
            public String description() {
                return "received-bytes counter";
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        // The app fetches its speed-test switch, test address and DNS domains from this path on
        // the stub.
        System.setProperty("networkbooster.speedtest.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/view/portal/api.php");
        System.setProperty("stubserver.rate", String.valueOf(RATE));
        // A connected LTE mobile network, posted sticky so that screens which register later still
        // receive it. On mobile data the download runs for 3 s.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged(mobile));

        // The fetch is asynchronous. The loop waits up to 200 × 25 ms for the domain list; on a
        // timeout the list is still null and size() throws instead of the assertion failing.
        SpeedTestUtils.getSwitchFromServer(app);
        for (int i = 0; i < 200 && ((ApplicationEx) app).getListDomain() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, ((ApplicationEx) app).getListDomain().size());
    }

    @After
    public void tearDown() {
        // Removes the sticky mobile connection so it does not carry over into other tests.
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty("networkbooster.speedtest.url");
        System.clearProperty("stubserver.rate");
        server.stop(0);
    }

    /** Runs the speed test screen until it opens its result page. */
    private Intent runSpeedTest() throws Exception {
        Activity check = Robolectric.buildActivity(CheckAllActivity.class, Navigator.getCheckAllIntent(app, 1, 1, false, null, false))
                .setup().get();
        // Up to 600 × 25 ms, about 15 s. idleFor also advances the looper clock, so the screen's
        // delayed posts and timers fire. peek leaves the intent in place for
        // getNextStartedActivity below.
        for (int i = 0; i < 600 && shadowOf(check).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        Intent result = shadowOf(check).getNextStartedActivity();
        assertNotNull("no result page", result);
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("start_from", -1));
        return result;
    }

    @Test
    public void downloadGivesTheSpeedOfTheServersPace() throws Exception {
        Intent result = runSpeedTest();
        assertTrue(result.getBooleanExtra("speed_test_success", false));
        long speed = result.getLongExtra("http_speed", 0);
        // The band runs from RATE / 10 = 104857 to RATE * 2 = 2097152 and is wide because of
        // pacing and timing jitter in a test JVM.
        assertTrue("speed " + speed, speed > RATE / 10 && speed < RATE * 2);
    }

    @Test
    public void serverErrorEndsOnTheErrorPage() throws Exception {
        // Overriding the saved speedtesturl sends the download to /broken, which answers 500 and
        // is not counted by the filter.
        String broken = "http://127.0.0.1:" + server.getAddress().getPort() + "/broken";
        ((ApplicationEx) app).getGlobalSettingPreference().edit().putString("speedtesturl", broken).commit();
        Intent result = runSpeedTest();
        assertFalse(result.getBooleanExtra("speed_test_success", true));
        // The result page is built from the failure intent to check that it shows the failed
        // header.
        Activity page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.speedtest_spfailed_header_title),
                ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
    }
}
