/*
 * Feeds TrafficReportAdapter one day of per-app traffic, checks the row, then follows the row's
 * detail button into DataUsageDetailActivity. The started intent is written to a Parcel and read
 * back, so the TrafficRankInfo list goes through the same marshalling as a real activity start.
 * Sizes are compared through FileSizeUtils.formatFileSize, so the test does not fix its output
 * format.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.DataUsageDetailActivity;
import com.zalvelor.networkbooster.beans.DailyTrafficInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.utils.FileSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily data-usage report and its day detail, fed the way DataUsageActivity fills them: one
 * DailyTrafficInfo per day whose apps carry label, category and the day's mobile bytes (sysTraffic).
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficListsTest {

    private static TrafficRankInfo app(String label, int category, long bytes) {
        // The package is "com.example." plus the label, so each test app gets a distinct package.
        TrafficRankInfo info = new TrafficRankInfo("com.example." + label);
        info.label = label;
        info.category = category;
        info.sysTraffic = bytes;
        return info;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reportRowShowsTopAppsAndHandsTheDayToTheDetailScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TrafficRankInfo> apps = new ArrayList<>();
        apps.add(app("Video", 1, 150L * 1024 * 1024));
        apps.add(app("Maps", 2, 3 * 1024 * 1024));
        DailyTrafficInfo day = new DailyTrafficInfo();
        day.setDate("2026/12/15");
        // The day total is set by hand to 153 MB, the sum of the two apps' 150 MB and 3 MB.
        day.setTotalMoblie(153L * 1024 * 1024);
        day.setList(apps);

        // No plan (-1): the daily limit is 100 MB, so 153 MB is shown as over.
        TrafficReportAdapter adapter = new TrafficReportAdapter(activity, Collections.singletonList(day),
                new ArrayList<View>(), -1);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("2026/12/15", text(row, R.id.tv_date));
        View first = row.findViewById(R.id.item_one);
        assertEquals("Video", text(first, R.id.tv_name));
        assertEquals(FileSizeUtils.formatFileSize(activity, 150L * 1024 * 1024), text(first, R.id.tv_flow_size));
        // The tv_number view holds the rank, 1 for the larger app. With only two apps the third
        // slot is hidden.
        assertEquals("1", text(first, R.id.tv_number));
        assertEquals("Maps", text(row.findViewById(R.id.item_two), R.id.tv_name));
        assertEquals(View.GONE, row.findViewById(R.id.item_three).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.data_usage_flow_overtop),
                ((TextView) row.findViewById(R.id.tv_total_flow)).getCurrentTextColor());

        // "Check detail" starts the day detail, which gets the list back through a Parcel and
        // ranks every app (AppRankAdapter, maxCount 0) with its name and bytes.
        row.findViewById(R.id.ll_check_detail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataUsageDetailActivity.class.getName(), started.getComponent().getClassName());
        // The intent is written, the Parcel is rewound to position 0 and then read back. Without
        // setDataPosition(0), createFromParcel would start reading at the end of the written data.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unparcelled lazily with this class loader; without it the TrafficRankInfo
        // entries could not be recreated.
        received.setExtrasClassLoader(TrafficRankInfo.class.getClassLoader());
        DataUsageDetailActivity detail = Robolectric.buildActivity(DataUsageDetailActivity.class, received).setup().get();
        ListView ranking = (ListView) detail.findViewById(R.id.listView_detail);
        assertEquals(2, ranking.getAdapter().getCount());
        // Position 1 is Maps, the smaller app, so the detail list also puts the larger app first.
        View detailRow = ranking.getAdapter().getView(1, null, ranking);
        assertEquals("Maps", text(detailRow, R.id.tv_name));
        assertEquals(FileSizeUtils.formatFileSize(activity, 3 * 1024 * 1024), text(detailRow, R.id.tv_flow_size));
    }
}
