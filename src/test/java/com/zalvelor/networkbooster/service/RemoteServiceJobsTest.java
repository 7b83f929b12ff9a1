/*
 * Drives WifiRemoteService in Robolectric through the default EventBus. setUp resets the shared
 * singletons, installs a second app with a known uid whose received bytes the UidTraffic shadow
 * reports, and points the ARP reader at a temporary file. It then creates the service and connects
 * a transfer stub that collects, in toUi, every event the service sends toward the UI. Tests post
 * requests, EventTick or EventMarker on the bus, then poll toUi, the notification manager or a
 * content provider for the outcome. Static hooks changed in setUp are restored in tearDown, which
 * also destroys the service.
 */
package com.zalvelor.networkbooster.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.zalvelor.networkbooster.AppSingletons;
import com.zalvelor.networkbooster.activity.NewsToastActivity;
import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;
import com.zalvelor.networkbooster.database.HubiiDb;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventDeviceRefresh;
import com.zalvelor.networkbooster.eventbus.message.EventMarker;
import com.zalvelor.networkbooster.eventbus.message.EventMobilSignalStrengthsChanged;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.eventbus.message.EventTick;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficHisReports;
import com.zalvelor.networkbooster.manager.EventRelay;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.manager.ScanResultSaveTask;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;

import de.greenrobot.event.EventBus;
import me.dozen.dpreference.DPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote service's jobs, driven as the app drives them: requests arrive on the remote bus (as
 * ParcelableTransferStub posts them there), answers leave through the transport the UI connected
 * with onBind, and PushToolsBar turns the service's findings into notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RemoteServiceJobsTest.UidTraffic.class})
public class RemoteServiceJobsTest {
    private static final long MB = 1024L * 1024;
    private static final String OTHER_APP = "com.example.video";
    // The uid given to the installed package; UidTraffic.RX is keyed by it.
    private static final int OTHER_UID = 10123;

    /** Per-uid byte counters, which the stock shadow does not let a test set. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        static final Map<Integer, Long> RX = new HashMap<Integer, Long>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            Long bytes = RX.get(uid);
            // Any uid without an entry reports 0, so only the installed app ever shows traffic.
            return bytes == null ? 0 : bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Sent bytes are always 0, so an app's total equals its received bytes. That is why 3
            // MB received below is checked as a 3 MB total.
            return 0;
        }
    }

    private Context context;
    private ServiceController<WifiRemoteService> controller;
    // Copy-on-write because the service adds events from its own threads while awaitToUi iterates.
    // Each loop works on a snapshot and cannot hit a ConcurrentModificationException.
    private final List<Parcelable> toUi = new CopyOnWriteArrayList<Parcelable>();
    private File arpTable;

    @Before
    public void setUp() throws Exception {
        // Runs before the service is built and again in tearDown, so no shared instance carries
        // over between tests.
        AppSingletons.reset();
        context = RuntimeEnvironment.getApplication();
        UidTraffic.RX.clear();
        // With no settle delay, a scan reads the ARP table at once; tearDown puts back 1000.
        EventRelay.arpSettleMillis = 0;
        arpTable = File.createTempFile("arp", ".txt");
        // Scans and checkArp read the rows writeArp puts here instead of /proc/net/arp.
        WifiConnectionHelper.arpTablePath = arpTable.getPath();

        PackageInfo video = new PackageInfo();
        video.packageName = OTHER_APP;
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = OTHER_APP;
        video.applicationInfo.uid = OTHER_UID;
        // Installing the package lets the traffic collector map OTHER_UID to OTHER_APP.
        shadowOf(context.getPackageManager()).installPackage(video);

        // Only create() runs here; onStartCommand runs only in the foreground test.
        controller = Robolectric.buildService(WifiRemoteService.class).create();
        // The UI side connects its own stub, as LocalService does after binding; events reach it
        // parcelled, as across the process boundary.
        ParcelableTransferStub.connect(controller.get().onBind(new Intent()), new ParcelableTransferStub() {
            @Override
            public void transact(boolean sticky, Parcelable event) {
                // The sticky flag is ignored, so sticky and plain events end up in one list, in
                // the order they arrive.
                toUi.add(event);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the service first stops its threads before the static hooks below are reset.
        controller.destroy();
        EventBus.getDefault().removeAllStickyEvents();
        WifiConnectionHelper.arpTablePath = "/proc/net/arp";
        EventRelay.arpSettleMillis = 1000;
        arpTable.delete();
        AppSingletons.reset();
    }

    private void connect(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** Connected to "Home" as 127.0.0.1/24 behind gateway 127.0.0.2. */
    private void joinHome(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:00:00:02");
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setRssi(rssi);
        shadowOf(wifi()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.gateway = 0x0200007F;
        shadowOf(wifi()).setDhcpInfo(dhcp);
    }

    private void writeArp(String... rows) throws IOException {
        FileWriter writer = new FileWriter(arpTable);
        // The first line copies the column header of /proc/net/arp, so data rows start on the
        // second line as in the real table.
        writer.write("IP address       HW type     Flags       HW address            Mask     Device\n");
        for (String row : rows) {
            writer.write(row + "\n");
        }
        writer.close();
    }

    @SuppressWarnings("unchecked")
    private <T> T awaitToUi(Class<T> type, int loop) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Parcelable event : toUi) {
                if (type.isInstance(event) && (!(event instanceof EventScanWifiDeviceUpdate)
                        || ((EventScanWifiDeviceUpdate) event).loop == loop)) {
                    return (T) event;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Registered after the service, so it runs after the collector on the background thread. */
    public static class TickDone {
        final CountDownLatch done = new CountDownLatch(1);

        public void onEventBackgroundThread(EventTick event) {
            done.countDown();
        }
    }

    /** One alarm tick, waited for. */
    private void tick() throws InterruptedException {
        // A fresh subscriber is used for each tick. If the 10 s wait times out, the assertion
        // fails before unregister and the subscriber stays on the bus.
        TickDone tickDone = new TickDone();
        EventBus.getDefault().register(tickDone);
        EventBus.getDefault().post(new EventTick());
        assertTrue(tickDone.done.await(10, TimeUnit.SECONDS));
        EventBus.getDefault().unregister(tickDone);
    }

    /** Two alarm ticks around 3 MB of mobile data received by the other app. */
    private void collectThreeMobileMegabytes() throws InterruptedException {
        connect(ConnectivityManager.TYPE_MOBILE);
        // The first tick records 1000 bytes as the baseline. The second tick sees 1000 + 3 MB, and
        // the 3 MB difference is counted as mobile data because the active network is mobile.
        UidTraffic.RX.put(OTHER_UID, 1000L);
        tick();
        UidTraffic.RX.put(OTHER_UID, 1000L + 3 * MB);
        tick();
    }

    @Test
    public void trafficQueryIsAnsweredWithTheCollectedFigures() throws Exception {
        collectThreeMobileMegabytes();
        EventBus.getDefault().post(new EventQueryTrafficRankInfo(true));

        EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult result =
                awaitToUi(EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult.class, 0);
        assertNotNull(result);
        TrafficRankInfo video = null;
        // The loop keeps the last entry for OTHER_APP if there is more than one.
        for (TrafficRankInfo info : result.getResult()) {
            if (OTHER_APP.equals(info.getPname())) {
                video = info;
            }
        }
        assertNotNull(video);
        assertEquals(3 * MB, video.getTotalTraffic());
        assertEquals(3 * MB, video.getMobileTraffic());
        // Today and week both come to 3 MB because all the collected traffic falls on today.
        assertEquals(3 * MB, result.todayFlow);
        assertEquals(3 * MB, result.weekFlow);
    }

    @Test
    public void historyReportHasOneMapPerRequestedDay() throws Exception {
        // 2 MB of mobile data stored yesterday: the next tick moves it into the day history.
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
        // Each row holds 2 MB stamped a day ago: one under the package name and one under the
        // package name with /mobile.
        session.getTrafficInfoDao().insert(new TrafficInfo(OTHER_APP, yesterday, 2 * MB, 0, "", String.valueOf(2 * MB), ""));
        session.getTrafficInfoDao().insert(new TrafficInfo(OTHER_APP + "/mobile", yesterday, 2 * MB, 0, "", String.valueOf(2 * MB), ""));
        collectThreeMobileMegabytes();
        // Days 0 and 1 mean today and yesterday. The report holds one map per day in that order: 3
        // MB from the ticks for today and the 2 MB inserted above for yesterday.
        EventBus.getDefault().post(new EventTrafficHisReports(Arrays.asList(0, 1)));

        EventTrafficHisReports.EventTrafficHisReportsResult result =
                awaitToUi(EventTrafficHisReports.EventTrafficHisReportsResult.class, 0);
        assertNotNull(result);
        List<Map<String, Long>> days = (List<Map<String, Long>>) result.extras.getSerializable("resultList");
        assertEquals(2, days.size());
        assertEquals(Long.valueOf(3 * MB), days.get(0).get(OTHER_APP));
        assertEquals(Long.valueOf(2 * MB), days.get(1).get(OTHER_APP));
    }

    @Test
    public void lanScanOfLoopbackIsSavedAndShownThroughDevicesProvider() throws Exception {
        joinHome(-50);
        writeArp("127.0.0.2        0x1         0x2         aa:bb:cc:00:00:02     *        wlan0",
                "127.0.0.3        0x1         0x2         aa:bb:cc:00:00:03     *        wlan0",
                "127.0.0.4        0x1         0x0         00:00:00:00:00:00     *        wlan0",
                "127.0.1.7        0x1         0x2         aa:bb:cc:00:00:07     *        wlan0");
        // Quoted, as the SSID is used for the scan and the provider query here; the ARP verdict
        // test below looks up its row by the unquoted name.
        String ssid = "\"Home\"";
        DeviceRepository.getInstance(context).prepareScan(ssid);
        // The service echoes the scan flag 37 back in each update it sends.
        EventBus.getDefault().post(new EventDeviceRefresh(37));

        // A loop of -1 selects the update the service marks as the last batch.
        EventScanWifiDeviceUpdate last = awaitToUi(EventScanWifiDeviceUpdate.class, -1);
        assertNotNull(last);
        assertEquals(37, last.scanFlag);
        assertEquals(ssid, last.ssid);
        assertEquals("127.0.0.2", last.gateway);
        assertEquals(3, last.allDevices.size());
        // The devices screen saves the final batch, then lists the table through the provider.
        new ScanResultSaveTask(last, "02:00:00:00:00:01", true, last.gateway, false, context, null).run();
        Cursor cursor = context.getContentResolver().query(DevicesProvider.CONTENT_URI, null, ssid, null, null);
        Map<String, Integer> types = new HashMap<String, Integer>();
        while (cursor.moveToNext()) {
            types.put(cursor.getString(cursor.getColumnIndex("ip")), cursor.getInt(cursor.getColumnIndex("device_type")));
        }
        cursor.close();
        // The device's own address gets type 1, the gateway type 2 and the other host type 0.
        assertEquals(Integer.valueOf(1), types.get("127.0.0.1"));
        assertEquals(Integer.valueOf(2), types.get("127.0.0.2"));
        assertEquals(Integer.valueOf(0), types.get("127.0.0.3"));
        assertEquals(3, types.size());
        // Only the stranger was never stored for this Wi-Fi: it waits as a new device.
        assertEquals(1, DeviceRepository.getInstance(context).getNewDeviceCount(ssid));
    }

    @Test
    public void arpCheckSeesTheGatewayMacOnAnotherAddressAndTheVerdictIsStored() throws Exception {
        joinHome(-50);
        WifiConnectionHelper helper = new WifiConnectionHelper(context);
        writeArp("127.0.0.2        0x1         0x2         aa:bb:cc:00:00:02     *        wlan0",
                "127.0.0.3        0x1         0x2         aa:bb:cc:00:00:03     *        wlan0");
        // Each address has its own MAC and the gateway keeps the BSSID, so no attack is seen.
        assertFalse(helper.checkArp());
        writeArp("127.0.0.2        0x1         0x2         aa:bb:cc:00:00:03     *        wlan0",
                "127.0.0.3        0x1         0x2         AA:BB:CC:00:00:03     *        wlan0");
        assertTrue(helper.checkArp());

        // The screens store the verdict (3 = ARP attack) for the connected Wi-Fi; the home card
        // reads it back by the unquoted SSID.
        NetworkMonitor monitor = new NetworkMonitor();
        monitor.onCreate(context);
        // The verdict is stored for the connected Wi-Fi, which joinHome named Home.
        monitor.updateSafe(3);
        Cursor cursor = context.getContentResolver().query(
                com.zalvelor.networkbooster.domain.CoreContentProvider.getContentUri("WIFI_CONFIGURATION_BEAN"),
                null, "SSID=?", new String[]{"Home"}, null);
        assertTrue(cursor.moveToFirst());
        com.zalvelor.networkbooster.domain.WifiRecord record =
                com.zalvelor.networkbooster.dao.WifiConfigurationBeanReader.readWifiConfigurationBean(cursor, 0);
        cursor.close();
        assertEquals(Integer.valueOf(3), record.getSafeTestResult());
        // The row created for the verdict alone is not marked common and has no connections
        // counted.
        assertFalse(record.getIsCommonWifi());
        assertEquals(Integer.valueOf(0), record.getConnectTimes());
    }

    /** Pushes are only allowed 08:00-22:59 and a minute after the service started: noon it is. */
    private TimeZone pushHours() {
        // Takes the current UTC hour so an offset can be chosen that turns local time into noon.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone saved = TimeZone.getDefault();
        // The offset is 12 minus the UTC hour. For example, UTC 15:xx gives GMT-3 and a local time
        // of 12:xx. Offsets range from GMT-11 to GMT+12. If the hour rolls over before the check,
        // the local time becomes 13:xx, still inside the window.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
        // Backdated two minutes so the one-minute rule after the service starts is already met.
        controller.get().createTime = System.currentTimeMillis() - 120000L;
        return saved;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void weakSignalAtAMarkerPostsTheWeakSignalNotification() throws Exception {
        TimeZone saved = pushHours();
        try {
            joinHome(-50);
            EventBus.getDefault().post(new EventMarker());
            // At -50 dBm the marker leaves notification 2 unposted; at -85 dBm the next marker
            // posts it.
            assertNull(shadowOf(notifications()).getNotification(2));

            joinHome(-85);
            EventBus.getDefault().post(new EventMarker());
            assertNotNull(shadowOf(notifications()).getNotification(2));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void appUsingMuchMobileDataBetweenMarkersPostsTheMobileDataNotification() throws Exception {
        TimeZone saved = pushHours();
        // With a data plan set, the daily no-plan notice does not take the half-hour push slot.
        new DPreference(context, "com.powerwifi_dpref").setPrefLong("total_data_flow", 1024 * MB);
        try {
            collectThreeMobileMegabytes();
            EventBus.getDefault().post(new EventMarker());
            // 3 MB more stays under the 5 MB a marker interval allows.
            UidTraffic.RX.put(OTHER_UID, 1000L + 6 * MB);
            tick();
            EventBus.getDefault().post(new EventMarker());
            tick();
            assertNull(shadowOf(notifications()).getNotification(3));

            // From 1000 + 6 MB to 1000 + 12 MB is 6 MB since the last marker, over the limit, so
            // notification 3 is posted.
            UidTraffic.RX.put(OTHER_UID, 1000L + 12 * MB);
            tick();
            EventBus.getDefault().post(new EventMarker());
            // The notification is posted off the test thread, so it is polled for up to about 10
            // s.
            for (int i = 0; i < 400 && shadowOf(notifications()).getNotification(3) == null; i++) {
                Thread.sleep(25);
            }
            assertNotNull(shadowOf(notifications()).getNotification(3));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void newsToastOpensOnceTheAdRequestAnswersWithAFacebookAppInstalled() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(context.getPackageManager()).installPackage(facebook);
        HubiiArticle article = new HubiiArticle();
        article.ArticleId = "a1";
        article.Header = "Header";
        article.PublishedTime = System.currentTimeMillis();
        // A single article published now is stored under the us_en list, so the toast has a fresh
        // article to open.
        HubiiDb.getInstance(context).saveArticleList(Arrays.asList(article), "us_en");

        controller.get().newsManager.connectWifiNewsToast();
        // Idling runs the main-thread posts. The activity is started through the Application,
        // whose shadow records the intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toast = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull(toast);
        assertEquals(NewsToastActivity.class.getName(), toast.getComponent().getClassName());
    }

    @Test
    public void startCommandPutsTheServiceInTheForegroundWithItsNotification() {
        // Flags 0 and start id 1.
        controller.startCommand(0, 1);
        int id = shadowOf(controller.get()).getLastForegroundNotificationId();
        // Android refuses id 0: the service would stay in the background, with no notification.
        assertTrue(id != 0);
        assertNotNull(shadowOf(notifications()).getNotification(id));
    }

    @Test
    public void destroyedServiceLeavesNoScanThreadOrSignalListenerBehind() throws Exception {
        // The thread is read before destroy; after destroy it is joined for up to 5 s.
        Thread scan = controller.get().speedThread;
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        controller.destroy();
        try {
            scan.join(5000);
            assertFalse(scan.isAlive());

            // The signal changes after destroy. With no sticky signal event left afterwards, no
            // listener from the service turned this change into one.
            shadowOf(phone).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                    new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
                    new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
            assertNull(EventBus.getDefault().getStickyEvent(EventMobilSignalStrengthsChanged.class));
        } finally {
            // tearDown destroys the controller again, so it is given a freshly created service.
            controller = Robolectric.buildService(WifiRemoteService.class).create(); // for tearDown
        }
    }
}
