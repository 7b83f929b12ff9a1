/*
 * Writes rows into traffic.db through greenDAO sessions and reads them back through a second
 * session, TrafficManager and WifiConfigurationBeanReader. Cleaned-app rows are loaded, changed
 * and updated by package name. Traffic rows feed TrafficManager's per-day totals. Wi-Fi records
 * are filtered by SSID with a SelectionBuilder.
 */
package com.zalvelor.networkbooster.data;

import android.content.Context;

import com.zalvelor.networkbooster.dao.CleanedAppInfoDao;
import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.dao.SelectionBuilder;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanDao;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanReader;
import com.zalvelor.networkbooster.domain.AppCleanInfo;
import com.zalvelor.networkbooster.domain.DataUsageRecord;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.domain.WifiRecord;
import com.zalvelor.networkbooster.manager.TrafficManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * traffic.db through greenDAO and CoreContentProvider, as the blocker, the clean history, the
 * usage pages and the Wi-Fi screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficDbTest {

    /**
     * Only the SSID and the safe-test result vary; the fifth argument, 2048, is what
     * getHistorySpeed returns below, and the BSSID is the SSID with "-bssid" appended.
     */
    private static WifiRecord record(String ssid, int safeResult) {
        return new WifiRecord(ssid + "-bssid", ssid, null, 3, 2048L, 1L, safeResult, 1L, "2437", 1L, 1L,
                true, null, null, 0, 2, 1);
    }

    @Test
    public void rowsAreWrittenAndReadThroughDaosAndProvider() {
        Context context = RuntimeEnvironment.getApplication();
        // The session the test writes with; a second session, made with false, reads the
        // cleaned-app row back further down.
        DaoSession session = DaoSessionFactory.createDaoSession(context, true);

        // Cleaned apps, as NetworkBlocker counts them and CleanHistoryActivity lists them.
        CleanedAppInfoDao cleaned = session.getCleanedAppInfoDao();
        // load returns null for a package not yet stored.
        assertNull(cleaned.load("com.example.video"));
        // Starts at 1 clean and a max download speed of 300; the update below makes these 2 and
        // 900.
        cleaned.insert(new AppCleanInfo("com.example.video", 1L, 300L));
        AppCleanInfo again = cleaned.load("com.example.video");
        again.setCleanTimes(again.getCleanTimes() + 1L);
        again.setMaxDownloadSpeed(900L);
        cleaned.update(again);
        // Read through a separate session made with false, which must see the updated row.
        List<AppCleanInfo> all = DaoSessionFactory.createDaoSession(context, false).getCleanedAppInfoDao().loadAll();
        assertEquals(1, all.size());
        assertEquals(2L, all.get(0).getCleanTimes());
        assertEquals(Long.valueOf(900L), all.get(0).getMaxDownloadSpeed());

        // Mobile traffic: today from RANK_PRE_INFO, earlier days from TRAFFIC_INFO's day counters.
        session.getTrafficInfoDao().insert(new TrafficInfo("com.example.video/mobile", System.currentTimeMillis(), 0L, 0, "", "", "100|200|300"));
        session.getTrafficInfoDao().insert(new TrafficInfo("com.example.video/wifi", System.currentTimeMillis(), 0L, 0, "", "", "7|7|7"));
        // The 500 stored for this package here is day 0's total.
        session.getRankPreInfoDao().insert(new DataUsageRecord(null, "com.example.video", 500L, 1, 1, null, 0, 1));
        TrafficManager traffic = TrafficManager.getInstance(context);
        // Worked through: day 0 gives 500 from RANK_PRE_INFO, while day 1 gives 300 and day 2
        // gives 200 from the mobile counters, read from the last field backwards, so days 0 to 2
        // sum to 1000.
        assertEquals(500L, traffic.getTotalValue(Arrays.asList(0)));
        assertEquals(300L, traffic.getTotalValue(Arrays.asList(1)));
        assertEquals(500L + 300L + 200L, traffic.getTotalValue(Arrays.asList(0, 1, 2)));

        // Wi-Fi history, read back by SSID through the provider, as HomeFragment does.
        session.insert(record("Home", 1));
        session.insert(record("Cafe", 2));
        SelectionBuilder home = new SelectionBuilder();
        home.add(WifiConfigurationBeanDao.Properties.ssid.eq("Home"));
        // build() follows the last add and comes before the builder reaches the reader.
        home.build();
        List<WifiRecord> records = WifiConfigurationBeanReader.queryWifiConfigurationBean(context, home);
        assertEquals(1, records.size());
        assertEquals("Home", records.get(0).getSsid());
        assertEquals(Integer.valueOf(1), records.get(0).getSafeTestResult());
        assertEquals(Long.valueOf(2048L), records.get(0).getHistorySpeed());
        // Without conditions every record comes back, as the Wi-Fi list reads them.
        assertEquals(2, WifiConfigurationBeanReader.queryWifiConfigurationBean(context, new SelectionBuilder()).size());
    }
}
