package com.zalvelor.networkbooster.activity;

import java.lang.reflect.Field;

/**
 * The app's database singletons keep connections that Robolectric closes after each test; they
 * are dropped (or pointed at the new test's helper) before each test that reaches them.
 */
final class Singletons {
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

    static void reset() throws Exception {
        clear(com.zalvelor.networkbooster.dao.DaoSessionFactory.class, "helper");
        clear(com.zalvelor.networkbooster.database.DeviceRepository.class, "instance");
        clear(com.zalvelor.networkbooster.database.VendorDatabase.class, "inst");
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
