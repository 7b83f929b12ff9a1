package com.zalvelor.networkbooster.activity;

import android.os.Looper;

import com.zalvelor.networkbooster.AppSingletons;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the app's singletons are reset before each test (AppSingletons), and
 * the sticky events posted are cleared after.
 */
abstract class ScreenTestBase {
    @After
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Waits (up to 10 s) for the screens' worker threads; the main looper's clock follows real
     * time, so delayed posts come due.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void resetSingletons() throws Exception {
        AppSingletons.reset();
    }
}
