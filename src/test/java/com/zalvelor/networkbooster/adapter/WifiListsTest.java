/*
 * Starts the real MainActivity on its Wi-Fi page and takes WifiConnectFragment from the pager, so
 * the Wi-Fi adapters get the host they expect. WifiListAdapter is checked for a label row and a
 * network row whose detail tap opens a sheet. WifiOffAdapter is checked for two cards. Its
 * Wi-Fi-off card turns Wi-Fi on. Its plan card reads the plan from DPreference, and a tap moves
 * the pager to page 2.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.MainActivity;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.home.WifiConnectFragment;
import com.zalvelor.networkbooster.utils.FileSizeUtils;

import me.dozen.dpreference.DPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi page's lists, hosted by WifiConnectFragment on the main screen's pager.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiListsTest {

    /** The main screen opened on its Wi-Fi page; the pager's page 1 is the Wi-Fi fragment. */
    private static MainActivity mainOnWifiPage() {
        // The fragment_index extra picks the pager's starting page.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment_index", 1)).setup().get();
    }

    private static WifiConnectFragment host(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The pager must have 3 pages and be on page 1. The fragment is taken from the adapter's
        // getItem(1) rather than searched for in the fragment manager.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        return (WifiConnectFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(1);
    }

    @Test
    public void networkRowShowsSafetyAndSpeedAndOpensTheActionSheet() {
        MainActivity activity = mainOnWifiPage();
        WifiInfo2 label = new WifiInfo2();
        // A label item shows only its text and hides item_linearLayout.
        label.setIsLabel(true);
        label.setLabelText("Saved networks");
        WifiInfo2 cafe = new WifiInfo2();
        cafe.setSsid("Cafe");
        cafe.setType(1);
        cafe.setStatus(2);
        cafe.setLevel(-55);
        cafe.setSafeTestResult(5);
        // 1258291 is about 1.2 * 1024 * 1024 (1258291.2), so the speed shows as "1.2MB/s". The
        // safe test result puts the wifi_safe string first in the state line.
        cafe.setHistorySpeed(1258291L);
        List<WifiInfo2> items = new ArrayList<>();
        items.add(label);
        items.add(cafe);
        WifiListAdapter adapter = new WifiListAdapter(items, activity, host(activity));

        View labelRow = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Saved networks", ((TextView) labelRow.findViewById(R.id.label)).getText().toString());
        assertEquals(View.GONE, labelRow.findViewById(R.id.item_linearLayout).getVisibility());
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("Cafe", ((TextView) row.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(activity.getString(R.string.wifi_safe) + ", " + activity.getString(R.string.speed) + "1.2MB/s",
                ((TextView) row.findViewById(R.id.wifi_state)).getText().toString());

        // Only the wifi_detail view opens the sheet; getLatestDialog fetches it to check the
        // network name.
        row.findViewById(R.id.wifi_detail).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Cafe", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void wifiOffCardsTurnWifiOnAndShowTheStoredPlan() {
        MainActivity activity = mainOnWifiPage();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off in the shadow before the adapter is built, so card 0 is the
        // Wi-Fi-closed card.
        wifi.setWifiEnabled(false);
        WifiOffAdapter adapter = new WifiOffAdapter(activity, host(activity));
        View card = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(activity.getString(R.string.wifi_closed),
                ((TextView) card.findViewById(R.id.speed_boost_title)).getText().toString());
        card.performClick();
        // Tapping the card turns Wi-Fi back on in the same WifiManager.
        assertTrue(wifi.isWifiEnabled());

        // A plan as the data-plan screen stores it: 250 of 1000 MB used.
        DPreference plan = new DPreference(activity, "com.powerwifi_dpref");
        // The preference file name and keys must match what the adapter reads; the values are in
        // bytes.
        plan.setPrefLong("total_data_flow", 1000L * 1024 * 1024);
        plan.setPrefLong("use_data_flow", 250L * 1024 * 1024);
        View planCard = adapter.getView(1, null, new FrameLayout(activity));
        // 250 of 1000 MB is 25 percent, passed as the format argument. The describe line shows
        // 1000 - 250 = 750 MB through formatFileSize. Html.fromHtml strips markup on both sides of
        // the comparison.
        assertEquals(Html.fromHtml(activity.getString(R.string.data_plan_overused_title, 25)).toString(),
                ((TextView) planCard.findViewById(R.id.speed_boost_title)).getText().toString());
        assertEquals(Html.fromHtml(activity.getString(R.string.data_plan_left_content,
                FileSizeUtils.formatFileSize(activity, 750L * 1024 * 1024))).toString(),
                ((TextView) planCard.findViewById(R.id.speed_boost_describe)).getText().toString());
        // Its tap goes to the main screen (close_item), which shows the data-usage page.
        planCard.performClick();
        // After the tap the main screen's pager is on page 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
