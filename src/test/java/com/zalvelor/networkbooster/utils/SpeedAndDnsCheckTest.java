/*
 * Runs SpeedTestUtils.httpGetSpeedTest against an in-process HttpServer on a free loopback port,
 * and DnsSpeedChecker against localhost. Both report asynchronously. The speed test's listener
 * releases its latch on either the result or the connect-exception callback, whichever comes
 * first. The DNS listener must be called on the main looper, so the test keeps idling that looper
 * while it polls. The server is created in @Before and stopped in @After, so each test gets a
 * fresh port.
 */
package com.zalvelor.networkbooster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The two checks of the check screen: the HTTP download speed test (SpeedTestUtils) against a
 * server of the test's own on 127.0.0.1, and the DNS latency check (DnsSpeedChecker).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedAndDnsCheckTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Despite the path name, the handler sends 16 chunks of 64 KiB, which is 1 MiB of zeros
        // with an exact Content-Length, so the download ends quickly.
        server.createContext("/100MB.bin", exchange -> {
            byte[] chunk = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, 16 * chunk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 16; i++) {
                    out.write(chunk);
                }
            }
        });
        server.createContext("/missing.bin", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static class Listener implements SpeedTestListener {
        /**
         * The count of one means whichever terminal callback fires first releases the waiter, and
         * the other field stays null, which the test asserts.
         */
        final CountDownLatch done = new CountDownLatch(1);
        SpeedTestResultInfo result, error;
        /**
         * -1 marks that testResult has not run yet.
         */
        long usedTime = -1;

        @Override public void pointerAnimation(long speed) {}
        @Override public void currentSpeed(long speed) {}
        @Override public void testResult(long usedTime, long speed, SpeedTestResultInfo info) {
            this.usedTime = usedTime;
            result = info;
            done.countDown();
        }
        @Override public void handleConnectException(SpeedTestResultInfo info) {
            error = info;
            done.countDown();
        }
    }

    @Test
    public void downloadEndsWithResult_andErrorAnswerEndsWithConnectException() throws Exception {
        Listener ok = new Listener();
        SpeedTestUtils.httpGetSpeedTest(base + "/100MB.bin", ok, 3000);
        assertTrue(ok.done.await(10, TimeUnit.SECONDS));
        assertNull(ok.error);
        assertNotNull(ok.result);
        // The reported time must fall within the 3000 ms limit that was passed in.
        assertTrue(ok.usedTime >= 0 && ok.usedTime < 3000);
        // 3000 ms is the mobile-data test; the site is the URL tested
        assertTrue(ok.result.isMobileOrWifi);
        assertEquals(base + "/100MB.bin", ok.result.siteName);

        Listener notFound = new Listener();
        SpeedTestUtils.httpGetSpeedTest(base + "/missing.bin", notFound, 6000);
        assertTrue("a 404 must end the test", notFound.done.await(10, TimeUnit.SECONDS));
        assertNull(notFound.result);
        // With a 6000 ms limit the error info is expected to carry isMobileOrWifi false, the
        // opposite of the 3000 ms run.
        assertEquals(false, notFound.error.isMobileOrWifi);
    }

    @Test
    public void dnsCheckReportsOnTheMainThreadAfterThreeLookups() throws Exception {
        // One-element arrays let the anonymous listener hand back values and the calling thread.
        final long[] got = {-1, -1};
        final Thread[] on = new Thread[1];
        DnsSpeedChecker checker = new DnsSpeedChecker(new DnsCheckListener() {
            @Override
            public void onSpeedDnsCheckSuccess(long averageLatency, long totalLatency) {
                got[0] = averageLatency;
                got[1] = totalLatency;
                on[0] = Thread.currentThread();
            }
        });
        // Three lookups are made, which is why both the response count and the success count are
        // expected to be 3.
        checker.startCheck("localhost", "localhost", "localhost");
        // Polls for up to 5 s, idling the main looper every 10 ms so that a result posted to it
        // gets delivered, and stops as soon as the callback has run.
        long end = System.currentTimeMillis() + 5000;
        while (on[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        assertEquals(3, checker.responseCount);
        assertEquals(3, checker.successCount);
        // The total of the three latencies can be no less than their average, and neither value
        // may be negative.
        assertTrue(got[0] >= 0 && got[1] >= got[0]);
    }
}
