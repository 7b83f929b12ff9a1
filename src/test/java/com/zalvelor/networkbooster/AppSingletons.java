package com.zalvelor.networkbooster;

import java.lang.reflect.Field;

/**
 * The app's singletons keep the context and database connections of the test that made them,
 * which Robolectric closes after each test: tests drop them (or point them at the new test's
 * helper) between tests.
 */
public final class AppSingletons {
    private AppSingletons() {
    }

    public static void reset() throws Exception {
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
