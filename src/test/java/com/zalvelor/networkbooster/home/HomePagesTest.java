/*
 * Starts MainActivity under Robolectric with a faked Wi-Fi connection and scan list, then drives
 * its home, Wi-Fi and data-usage pages. It posts the events the remote service would post and
 * reads back view texts, visibilities, list rows and started activities. connectToHomeNet sets up
 * the WifiManager and ConnectivityManager shadows before each test. clearBus removes sticky events
 * afterwards, because the default bus outlives a test. Each post or click is followed by idle() or
 * a polling wait, so tasks queued on the main looper have run before the assertions.
 */
package com.zalvelor.networkbooster.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.MainActivity;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshSpeed;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three pages of MainActivity, started as SplashActivity starts it, on a phone connected to
 * the Wi-Fi "HomeNet". The remote service's part (connection type, device scan, traffic ranking)
 * is played by posting its events on the bus, as it would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private Context context;
    private MainActivity activity;

    @Before
    public void connectToHomeNet() {
        context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Built through the shadow with SSID, BSSID, signal and a COMPLETED supplicant state, then
        // installed as the current connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:00:00:0a");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // Five results: HomeNet at -50 dBm, the open Cafe at -60, Office twice at -80 and -55, and
        // a nameless open network at -40; the Wi-Fi page test expects the nameless one dropped
        // although it is strongest, and Office listed once.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:0a", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:0b", "[ESS]", -60, 2437),
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:0c", "[WPA2-PSK-CCMP][ESS]", -80, 5180),
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:0d", "[WPA2-PSK-CCMP][ESS]", -55, 5180),
                ShadowScanResult.newInstance("", "02:00:00:00:00:0e", "[ESS]", -40, 2412)));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reported as the active network, so connectivity queries see Wi-Fi as connected.
        shadowOf(cm).setActiveNetworkInfo(wifiNetwork());
    }

    @After
    public void clearBus() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static NetworkInfo wifiNetwork() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    private void startApp() {
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then runs the tasks those steps queued.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("height", 1920)).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the pages' worker threads finish and their results reach the main thread. */
    private void waitFor(View view, int visibility) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about 5 seconds; if the visibility never comes
        // it returns quietly and the caller's assertions fail instead.
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first attached fragment of the requested type; if none is found, an
        // AssertionError names the type.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private String text(int id) {
        // Looks the id up only inside HomeFragment's view.
        return ((TextView) page(HomeFragment.class).getView().findViewById(id)).getText().toString();
    }

    /** The texts of every row the list shows, each row's visible TextViews as "|a|b|". */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder("|");
            // A null convertView makes the adapter build each row afresh; callers look for
            // "|name|" so that a name cannot match part of a longer text.
            collect(adapter.getView(i, null, list), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone TextViews add nothing; groups are walked depth first in child order, so
        // texts appear in view-tree order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void homePageShowsTheWifiStateDevicesAndTodaysData() {
        // The security check stored its verdict for HomeNet, as CheckAllActivity does.
        NetworkMonitor store = new NetworkMonitor();
        store.onCreate(context);
        store.updateSafe(5);
        startApp();
        // Posted after startup, as the service would post it; being sticky, it also stays on the
        // bus until clearBus removes it.
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged(wifiNetwork()));
        EventScanWifiDeviceUpdate scan = new EventScanWifiDeviceUpdate();
        // Three distinct MACs give the count of 3 in the device text; the DeviceInfo fields are
        // left empty.
        scan.allDevices.put("02:00:00:00:00:01", new EventScanWifiDeviceUpdate.DeviceInfo());
        scan.allDevices.put("02:00:00:00:00:02", new EventScanWifiDeviceUpdate.DeviceInfo());
        scan.allDevices.put("02:00:00:00:00:03", new EventScanWifiDeviceUpdate.DeviceInfo());
        EventBus.getDefault().postSticky(scan);
        EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult traffic =
                new EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult(new ArrayList<TrafficRankInfo>());
        // 5 × 1024 × 1024 = 5,242,880 bytes for both today and week; the report text must end with
        // that size as FileSizeUtils formats it.
        traffic.todayFlow = traffic.weekFlow = 5L * 1024 * 1024;
        // A plain post, not sticky, so it reaches only subscribers registered at this moment and
        // must follow startApp.
        EventBus.getDefault().post(traffic);
        idle();

        assertEquals("HomeNet is safe", text(R.id.text_wifi_checked_activity_main));
        assertEquals("Safe", text(R.id.tv_wifi_safe));
        assertEquals(View.VISIBLE, page(HomeFragment.class).getView().findViewById(R.id.wifiView).getVisibility());
        assertEquals("3 devices are sharing this Wi-Fi", text(R.id.tv_wifi_device2));
        assertTrue(text(R.id.tv_report_des), text(R.id.tv_report_des)
                .endsWith(FileSizeUtils.formatFileSize(context, 5L * 1024 * 1024)));
    }

    @Test
    public void homePageShowsTheOperatorAndSpeedTestOnMobileData() {
        startApp();
        EventConnectionTypeChanged mobile = new EventConnectionTypeChanged(wifiNetwork());
        // The NetworkInfo still says Wi-Fi, yet the page is expected to follow networkType and
        // extra, showing "Carrier 4G" and hiding the device-share view.
        mobile.networkType = 8196;
        mobile.extra = "Carrier";
        EventBus.getDefault().postSticky(mobile);
        idle();

        assertEquals("Carrier 4G", text(R.id.text_wifi_checked_activity_main));
        assertEquals("4G speed test", text(R.id.optimize_text));
        assertEquals(View.GONE, page(HomeFragment.class).getView().findViewById(R.id.wifi_devices_share).getVisibility());
    }

    @Test
    public void homeMenuButtonOpensTheSideDrawer() {
        startApp();
        page(HomeFragment.class).getView().findViewById(R.id.rl_sideslip_menu).performClick();
        // The drawer slides in as frames are drawn.
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, so each draw covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms advance the main looper by one second in all, with a draw after
        // each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.left_drawer)));
    }

    @Test
    public void homeButtonAndCardsOpenTheirScreens() {
        startApp();
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged(wifiNetwork()));
        idle();
        // ids and screens are paired by index and must stay the same length and order.
        int[] ids = {R.id.small_circle, R.id.speed_booster, R.id.personal_hotspot, R.id.anti_rub_network,
                R.id.data_usage_report, R.id.network_speed};
        String[] screens = {"CheckAllActivity", "SpeedBoostActivity", "PortableHotspotActivity", "DevicesNeoActivity",
                "DataUsageActivity", "NetworkSpeedActivity"};
        for (int i = 0; i < ids.length; i++) {
            page(HomeFragment.class).getView().findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals("com.zalvelor.networkbooster.activity." + screens[i],
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wifiPageListsNearbyNetworksInGroups() throws InterruptedException {
        startApp();
        WifiConnectFragment wifiPage = page(WifiConnectFragment.class);
        ListView list = (ListView) wifiPage.getView().findViewById(R.id.wifi_connect_listview);
        // Waits up to about 5 seconds for the list to fill, as waitFor does for a visibility.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }

        List<String> rows = rows(list);
        // One entry per name (the strongest), none without a name: open networks, then those
        // needing a password, each group under its label and strongest first.
        List<String> expected = Arrays.asList("Open Wi-Fi", "Cafe", "Password needed", "HomeNet", "Office");
        // Worked through: Cafe at -60 is the only named open network, and HomeNet at -50 ranks
        // ahead of Office, whose stronger entry is -55; the row count is checked first, with the
        // full list in the message.
        assertEquals(rows.toString(), expected.size(), rows.size());
        for (int i = 0; i < expected.size(); i++) {
            assertTrue(rows.get(i), rows.get(i).contains("|" + expected.get(i) + "|"));
        }

        // The live speed the remote service measures goes to the header, download and upload apart.
        EventBus.getDefault().post(new EventRefreshSpeed(3L << 20, 2L << 10));
        View header = wifiPage.getView();
        // Number and unit sit in two TextViews; joined, they must equal formatDataUseSize plus
        // "/s".
        assertEquals(AppUtils.formatDataUseSize(3L << 20) + "/s",
                ((TextView) header.findViewById(R.id.network_speed_num)).getText().toString()
                        + ((TextView) header.findViewById(R.id.wifi_connect_now_speed_company)).getText());
        assertEquals(AppUtils.formatDataUseSize(2L << 10) + "/s",
                ((TextView) header.findViewById(R.id.network_upload_speed_num)).getText().toString()
                        + ((TextView) header.findViewById(R.id.network_upload_speed_company)).getText());
    }

    @Test
    public void dataUsagePageRanksAppsByTraffic() throws InterruptedException {
        // The "android" package gets a signature of its own, different from the one both apps
        // share.
        Signature platform = new Signature("0a0b");
        install("android", "Android", platform);
        install("com.example.video", "Video", new Signature("0c0d"));
        install("com.example.chat", "Chat", new Signature("0c0d"));
        startApp();
        DataUsageFragment usagePage = page(DataUsageFragment.class);

        List<TrafficRankInfo> ranking = new ArrayList<>();
        ranking.add(traffic("com.example.chat", 10));
        ranking.add(traffic("com.example.video", 50));
        // Not installed, so its row is expected to show the data_usage_android_del text instead of
        // a label.
        ranking.add(traffic("com.example.removed", 1));
        EventBus.getDefault().post(new EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult(ranking));
        // The loading view turning GONE marks the ranked list as shown.
        waitFor(usagePage.loadingLayout, View.GONE);

        // The last tab's list; rows are expected largest first, after the header at index 0: Video
        // with 50 MiB, Chat with 10, then the removed package with 1.
        List<String> rows = rows(usagePage.listViews[usagePage.tabCount - 1]);
        assertEquals(4, rows.size()); // the list header, then three rows
        assertTrue(rows.get(1), rows.get(1).contains("|Video|") && rows.get(1).contains("|" + size(50) + "|"));
        assertTrue(rows.get(2), rows.get(2).contains("|Chat|") && rows.get(2).contains("|" + size(10) + "|"));
        assertTrue(rows.get(3), rows.get(3).contains("|" + context.getString(R.string.data_usage_android_del) + "|"));
    }

    private String size(long megabytes) {
        // Formats megabytes << 20 bytes; for example, 50 gives 52,428,800 bytes.
        return FileSizeUtils.formatFileSize(context, megabytes << 20);
    }

    private void install(String packageName, String label, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static TrafficRankInfo traffic(String packageName, long megabytes) {
        // The same byte count goes to the constructor's second argument and to setTotalTraffic.
        TrafficRankInfo info = new TrafficRankInfo(packageName, megabytes << 20, 0, 0, 0, 0, 0, 0, 0);
        info.setTotalTraffic(megabytes << 20);
        return info;
    }
}
