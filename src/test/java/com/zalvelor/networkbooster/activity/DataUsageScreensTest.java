/*
 * Drives the data usage report, its day detail and the data plan setting the way the home page and
 * the report open them. The report is fed by posting the remote service's reply on `EventBus`,
 * then the first row's "check detail" click opens the detail from the intent the report recorded.
 * The plan setting is checked through its dialogs, by clicking OK on each and reading the values
 * back from the `DPreference` store the screen writes to.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficHisReports;

import de.greenrobot.event.EventBus;
import me.dozen.dpreference.DPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data usage report (as the home page opens it), its day detail (the row's "check detail"),
 * and the data plan setting (as the report's set-plan link opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageScreensTest extends ScreenTestBase {

    @Test
    public void reportListsTheRemoteDaysAndTheDetailListsTheDaysApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The report is opened with a ready SIM on the telephony shadow.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Navigator.toDataUsageReport(app);
        DataUsageActivity report = Robolectric.buildActivity(DataUsageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The remote service's answer: today's mobile bytes per package.
        HashMap<String, Long> today = new HashMap<>();
        // This is 5 × 1024 × 1024 = 5242880 bytes for the app's own package on a single day.
        today.put(app.getPackageName(), 5L * 1024 * 1024);
        ArrayList<HashMap<String, Long>> days = new ArrayList<>();
        days.add(today);
        Bundle extras = new Bundle();
        // The list of daily maps goes under "resultList" in the result bundle. Its one map gives
        // the report one day row, and that day one app in the detail.
        extras.putSerializable("resultList", days);
        EventBus.getDefault().post(new EventTrafficHisReports.EventTrafficHisReportsResult(extras));

        final View loading = report.findViewById(R.id.loading_layout);
        // The loading view hides once the posted reply has been handled, so the list is read only
        // after that.
        waitFor(() -> loading.getVisibility() == View.GONE);
        ListView list = (ListView) report.findViewById(R.id.listview_report);
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ll_check_detail).performClick();
        // The detail intent carries the day as its "date" extra, which the detail screen shows as
        // its title.
        Intent detailIntent = shadowOf(report).getNextStartedActivity();
        DataUsageDetailActivity detail = Robolectric.buildActivity(DataUsageDetailActivity.class, detailIntent).setup().get();
        ListView apps = (ListView) detail.findViewById(R.id.listView_detail);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals(detailIntent.getStringExtra("date"), ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void planSettingRejectsAnEmptyFieldAndSavesMegabytesAsBytes() {
        // A plain activity plays the report, so the for-result start is recorded on its shadow.
        Activity report = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toDataMonitorSetting(report, 1);
        Intent intent = shadowOf(report).getNextStartedActivityForResult().intent;
        DataMonitorSettingActivity setting = Robolectric.buildActivity(DataMonitorSettingActivity.class, intent).setup().get();
        // This reads the same preference file the setting screen saves to, so the stored values
        // can be checked directly.
        DPreference prefs = new DPreference(setting, "com.powerwifi_dpref");
        EditText total = (EditText) setting.findViewById(R.id.et_total_data_plane);
        EditText used = (EditText) setting.findViewById(R.id.et_use_data_plane);

        // An empty total shows the error dialog instead of saving.
        total.setText("");
        setting.findViewById(R.id.save_button).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.dialog_data_monitor_errordata),
                ((TextView) error.findViewById(R.id.warning_content)).getText().toString());
        error.findViewById(R.id.ok_button).performClick();
        // The default -2 comes back, so nothing was stored for the total.
        assertEquals(-2L, prefs.getPrefLong("total_data_flow", -2L));

        // Values are entered in megabytes: 1000 is stored as 1048576000 bytes and 100 as
        // 104857600.
        total.setText("1000");
        used.setText("100");
        setting.findViewById(R.id.save_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.dialog_data_monitor_change),
                ((TextView) confirm.findViewById(R.id.warning_content)).getText().toString());
        // Only confirming the change dialog writes the values and finishes the screen.
        confirm.findViewById(R.id.ok_button).performClick();
        assertEquals(1000L * 1024 * 1024, prefs.getPrefLong("total_data_flow", -2L));
        assertEquals(100L * 1024 * 1024, prefs.getPrefLong("use_data_flow", -2L));
        assertTrue(setting.isFinishing());
    }
}
