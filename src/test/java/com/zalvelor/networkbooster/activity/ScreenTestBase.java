package com.zalvelor.networkbooster.activity;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests. The app's singletons keep the context and database connections of
 * the test that made them, which Robolectric closes after each test, so they are dropped (or
 * pointed at the new test's helper) before each test; the sticky events posted are cleared after.
 */
abstract class ScreenTestBase {
    /**
     * greenDAO loads these by name; listing them makes a build of only what the tests reach
     * include them.
     */
    static final Class<?>[] DAO_PROPERTIES = {
            com.zalvelor.networkbooster.dao.CleanedAppInfoDao$Properties.class,
            com.zalvelor.networkbooster.dao.RankPreInfoDao$Properties.class,
            com.zalvelor.networkbooster.dao.TrafficInfoDao$Properties.class,
            com.zalvelor.networkbooster.dao.TrafficRankInfoDao$Properties.class,
            com.zalvelor.networkbooster.dao.WifiConfigurationBeanDao$Properties.class};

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
        clear(com.zalvelor.networkbooster.dao.DaoSessionFactory.class, "helper");
        clear(com.zalvelor.networkbooster.database.DeviceRepository.class, "instance");
        clear(com.zalvelor.networkbooster.database.VendorDatabase.class, "inst");
        clear(com.zalvelor.networkbooster.database.OperatorDatabase.class, "mInstance");
        clear(com.zalvelor.networkbooster.database.HubiiDb.class, "instance");
        clear(com.zalvelor.networkbooster.manager.TrafficManager.class, "instance");
        clear(com.zalvelor.networkbooster.utils.LanguageManager.class, "instance");
        clear(com.zalvelor.networkbooster.weather.WeatherManager.class, "instance");
        clear(com.zalvelor.networkbooster.database.StatDbManager.class, "instance");
        com.zalvelor.networkbooster.database.StatDbManager.init(org.robolectric.RuntimeEnvironment.getApplication());
        Field f = com.zalvelor.networkbooster.database.BaseDao.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, com.zalvelor.networkbooster.database.StatDbManager.instance().getDBHelper());
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
