package com.zalvelor.networkbooster.adapter;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.DataMonitorSettingActivity;
import com.zalvelor.networkbooster.utils.FileSizeUtils;

import me.dozen.dpreference.DPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The data-plan setting screen confirms through WarningDialog; the Wi-Fi-off plan card then shows
 * the stored plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanWarningTest {

    @Test
    public void confirmedPlanIsStoredAndShownOnThePlanCard() {
        DataMonitorSettingActivity screen = Robolectric.buildActivity(DataMonitorSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_total_data_plane)).setText("1000");
        ((EditText) screen.findViewById(R.id.et_use_data_plane)).setText("250");
        screen.findViewById(R.id.save_button).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_data_monitor_change),
                ((TextView) warning.findViewById(R.id.warning_content)).getText().toString());
        warning.findViewById(R.id.ok_button).performClick();
        assertFalse(warning.isShowing());

        DPreference prefs = new DPreference(screen, "com.powerwifi_dpref");
        assertEquals(1000L * 1024 * 1024, prefs.getPrefLong("total_data_flow", 0));
        assertEquals(250L * 1024 * 1024, prefs.getPrefLong("use_data_flow", 0));

        // Card 1 with a plan: 25% used, 750 MB left.
        View card = new WifiOffAdapter(screen, null).getView(1, null, new FrameLayout(screen));
        assertEquals(Html.fromHtml(screen.getString(R.string.data_plan_overused_title, 25)).toString(),
                ((TextView) card.findViewById(R.id.speed_boost_title)).getText().toString());
        assertEquals(Html.fromHtml(screen.getString(R.string.data_plan_overused_content,
                FileSizeUtils.formatFileSize(screen, 750L * 1024 * 1024))).toString(),
                ((TextView) card.findViewById(R.id.speed_boost_describe)).getText().toString());
    }

    @Test
    public void unreadableInputGetsAnOkOnlyWarningAndStoresNothing() {
        DataMonitorSettingActivity screen = Robolectric.buildActivity(DataMonitorSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_total_data_plane)).setText("");
        screen.findViewById(R.id.save_button).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, warning.findViewById(R.id.cancel_button).getVisibility());
        assertEquals(screen.getString(R.string.ok_string),
                ((TextView) warning.findViewById(R.id.ok_button)).getText().toString());
        warning.findViewById(R.id.ok_button).performClick();
        assertFalse(warning.isShowing());
        assertTrue(new DPreference(screen, "com.powerwifi_dpref").getPrefLong("total_data_flow", -7) == -7);
    }
}
