/*
 * Pins the rules behind screen texts with worked numbers: byte sizes, relative times and day
 * counts, signal percent plus a stored per-BSSID improvement, the language switch, global
 * preferences read by ApplicationEx, the RiseNumberTextView counter and ad clicks for installed
 * apps. Most checks are direct static calls. The language test depends on a singleton, the counter
 * on the main looper clock, and the ad test on the shadow package manager.
 */
package com.zalvelor.networkbooster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.zalvelor.networkbooster.AppSingletons;
import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.powerApp.RiseNumberTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * The rules the screens' texts rest on: sizes, times, signal percent, the language switch, and
 * the stored server answers the app class reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sizesAreSplitIntoNumberAndUnitIn1024Steps() {
        // Sizes divide by 1024 per unit: 12800 / 1024 = 12.5 gives "12.5KB", and 1258291 / 1048576
        // ≈ 1.2 gives "1.2MB". AppUtils keeps one decimal, while FileSizeUtils keeps two (1536
        // gives "1.50KB").
        assertEquals("512B", AppUtils.formatDataUseSize(512));
        assertEquals("12.5KB", AppUtils.formatDataUseSize(12800));
        assertEquals("1.2MB", AppUtils.formatDataUseSize(1258291));
        assertEquals("2.0GB", AppUtils.formatDataUseSize(2L * 1024 * 1024 * 1024));
        assertEquals("1.50KB", FileSizeUtils.formatFileSize(context, 1536));
        // The false flag drops the unit, which getFileSizeUnit supplies on its own.
        assertEquals("3.00", FileSizeUtils.formatFileSize(context, 3L * 1024 * 1024, false));
        assertEquals("MB", FileSizeUtils.getFileSizeUnit(context, 3L * 1024 * 1024));
        assertEquals("0B", FileSizeUtils.formatFileSize(context, 0));
    }

    @Test
    public void timesAndDays() {
        // now is read once, and each offset goes 1000 ms past a bucket boundary so rounding cannot
        // pull it back (5 min + 1 s reads "5 min ago").
        long now = System.currentTimeMillis();
        assertEquals("Just now", AppUtils.getDuringTime(context, now - 5000));
        assertEquals("5 min ago", AppUtils.getDuringTime(context, now - 5 * 60000L - 1000));
        assertEquals("3 h ago", AppUtils.getDuringTime(context, now - 3 * 3600000L - 1000));
        assertEquals("2 days ago", AppUtils.getDuringTime(context, now - 2 * 86400000L - 1000));
        assertEquals("Updated Just now", FileSizeUtils.updateResultTime(context, now));
        assertTrue(AppUtils.isToday(now));
        assertFalse(AppUtils.thisTimeIsToday(now - 86400000L));
        assertEquals(0, DateUtils.getDistanceInstallTime(now));
        // getCalculateTimeInMillis(3) gives a time that both getDistanceInstallTime and the
        // epoch-day difference count as 3 days back.
        assertEquals(3, DateUtils.getDistanceInstallTime(DateUtils.getCalculateTimeInMillis(3)));
        assertEquals(3, AppUtils.getTodayEpochDay() - AppUtils.getDayByTime(DateUtils.getCalculateTimeInMillis(3)));
        // GregorianCalendar months start at 0, so 2 is March and prints as "03".
        assertEquals("2024/03/09", DateUtils.formatDate(
                new java.util.GregorianCalendar(2024, 2, 9, 12, 0).getTimeInMillis(), "yyyy/MM/dd", Locale.US));
    }

    @Test
    public void signalPercentAndTheStoredImprovementOfThatNetworkOnly() {
        // Signal strength maps to a percent: -100 dBm is expected to give 0, -75 dBm 50, and -40
        // dBm is clamped to 100.
        assertEquals(0, AppUtils.levelPercent(-100));
        assertEquals(50, AppUtils.levelPercent(-75));
        assertEquals(100, AppUtils.levelPercent(-40));
        // The stored improvement applies only when KEY_BSSID matches the network asked about. For
        // "aa:bb" at -75 dBm that gives 50 + 20 = 70, while "cc:dd" stays at 50. commit() writes
        // synchronously, so the next call sees the values.
        context.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE).edit()
                .putString("KEY_BSSID", "aa:bb").putInt("improve", 20).commit();
        assertEquals(70, AppUtils.levelPercentAndSingleImprove(context, -75, "aa:bb"));
        assertEquals(50, AppUtils.levelPercentAndSingleImprove(context, -75, "cc:dd"));
        // -52 dBm plus the 20-point improvement would pass 100, so the result is capped.
        assertEquals(100, AppUtils.levelPercentAndSingleImprove(context, -52, "aa:bb"));
    }

    @Test
    public void languageSwitchIsSavedAndAppliedToTheResources() throws Exception {
        // the singleton outlives a test's application: bind it to this one
        AppSingletons.reset();
        // init must come before get(), because it binds the manager to this test's application.
        LanguageManager.init(context);
        LanguageManager manager = LanguageManager.get();
        // saveLanguage only stores the choice; refreshLanguage is what pushes it into the
        // application's resource configuration.
        manager.saveLanguage("zh");
        manager.refreshLanguage();
        assertEquals("zh", context.getResources().getConfiguration().locale.getLanguage());
        manager.saveLanguage("en");
        manager.refreshLanguage();
        assertEquals(Locale.ENGLISH, manager.getLocale());
        assertEquals("en", context.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void appClassReadsTheServerAnswersWhereSpeedTestUtilsStoresThem() {
        ApplicationEx app = ApplicationEx.getInstance();
        // Before anything is stored, the URL is the networkbooster.download.url system property if
        // set, else the first NetworkConfig speed-test URL, and the domain list is null.
        assertEquals(System.getProperty("networkbooster.download.url", NetworkConfig.speedTestUrls.get(0)), app.getTestHttpUrl());
        assertEquals(null, app.getListDomain());
        // These keys in the global setting preferences are what the getters below read back.
        app.getGlobalSettingPreference().edit().putString("speedtesturl", "http://127.0.0.1/f.bin")
                .putString("country", "DE")
                .putStringSet("checkdomainurls", new HashSet<String>(Arrays.asList("a.test", "b.test", "c.test")))
                .commit();
        assertEquals("http://127.0.0.1/f.bin", app.getTestHttpUrl());
        assertEquals("DE", app.getUserCountry());
        // The result is compared as a set because a stored string set keeps no order.
        assertEquals(new HashSet<String>(Arrays.asList("a.test", "b.test", "c.test")), new HashSet<String>(app.getListDomain()));
    }

    @Test
    public void junkCounterCountsUpToItsTarget_zeroIncluded() {
        RiseNumberTextView counter = new RiseNumberTextView(context);
        final int[] ends = {0};
        // Counts each onEndFinish call, so the final check shows that both runs ended.
        counter.setOnEnd(new com.zalvelor.networkbooster.powerApp.OnEndFinishListener() {
            @Override public void onEndFinish() { ends[0]++; }
        });
        // A target of 0 must still run to its end and show "0MB". Idling the looper clock for 500
        // ms runs well past the 100 ms duration.
        counter.withNumber(0).setDuration(100);
        counter.start();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("0MB", counter.getText().toString());
        counter.withNumber(120);
        counter.start();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("120MB", counter.getText().toString());
        // Two ends for two starts, so the run with a zero target reports its end too.
        assertEquals(2, ends[0]);
    }

    @Test
    public void adForAnInstalledAppWithoutLaunchScreenOpensItsPage() {
        // The package is installed with no launch activity, so switchJumpApp is expected to fall
        // back to opening the URL with ACTION_VIEW.
        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.example.widget";
        shadowOf(context.getPackageManager()).installPackage(pack);
        AdClickHelper.switchJumpApp(context, "com.example.widget", "https://example.com/widget");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/widget", opened.getDataString());
    }
}
