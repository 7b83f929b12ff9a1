/*
 * Checks that result-page views fill their TextViews, lists and buttons from their inputs:
 * SpFailedView, BoostResultView and the DeviceResultView header. Each view is built on an activity
 * and finds its children by id in that activity's content, so the content has to be set before the
 * view is constructed. The first two tests use the real activity_save_result layout. The device
 * test builds a small hierarchy by hand that holds just the ids the header looks up.
 */
package com.zalvelor.networkbooster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.SaveResultActivity;
import com.zalvelor.networkbooster.view.BatteryProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The result-page panels and the device-scan header, filled from their inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultViewsTest {

    /**
     * get() creates the activity without running its lifecycle, so the layout is set by hand here.
     * finish() then still shows up as isFinishing.
     */
    private SaveResultActivity resultPage() {
        SaveResultActivity activity = Robolectric.buildActivity(SaveResultActivity.class).get();
        activity.setContentView(R.layout.activity_save_result);
        return activity;
    }

    @Test
    public void failurePanelShowsTipsOfItsKind_andItsButtonActs() {
        SaveResultActivity activity = resultPage();
        SpFailedView failed = new SpFailedView(activity);
        // With kind 4 and a result info (a 6000 ms test and a site URL), the panel is expected to
        // show the site-error subtitle and tips.
        failed.fillView(4, new SpeedTestResultInfo(6000, "http://127.0.0.1/x.bin"));

        assertEquals(activity.getString(R.string.speedtest_site_error_spfailed_header_subtitle),
                ((TextView) activity.findViewById(R.id.tv_header_subtitle)).getText().toString());
        // The adapter has one row for each entry of the tips string array.
        assertEquals(activity.getResources().getStringArray(R.array.speedtest_site_error_spfailed_content).length,
                ((ListView) activity.findViewById(R.id.lv_content)).getAdapter().getCount());
        Button button = (Button) activity.findViewById(R.id.btn_optimize);
        // One click sends the site feedback: a success toast appears and the button is disabled,
        // so the feedback cannot be sent twice.
        button.performClick();
        // feedback about the site: once, then the button is off
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.speedtest_feedback_spfailed_action_success), ShadowToast.getTextOfLatestToast());

        // a lost network: the button leads home and closes the result page
        failed.fillView(3, null);
        assertEquals(activity.getString(R.string.speedtest_disconnect_spfailed_title),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostHeadShowsFreedShareOf1000MB_between3And50Percent() {
        SaveResultActivity activity = resultPage();
        BoostResultView boost = new BoostResultView(activity);
        boost.setContent(3, 0L);
        TextView percent = (TextView) activity.findViewById(R.id.description_percent);
        assertEquals("3%", percent.getText().toString());
        boost.setContent(3, 1048576000L / 5);
        assertEquals("20%", percent.getText().toString());
        boost.setContent(3, 1048576000L);
        assertEquals("50%", percent.getText().toString());
        boost.setContent(1, 0L);
        assertEquals("100%", percent.getText().toString());
    }

    @Test
    public void deviceHeaderSumsUpTheNetwork() {
        // setup() runs the full lifecycle so the activity has a window before its content is
        // replaced.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        root.setId(R.id.ll_device_prompt_info);
        LinearLayout column = new LinearLayout(activity);
        root.addView(column);
        // These are the four text fields the header reads; the header keeps references to them.
        int[] texts = {R.id.tv_main_title, R.id.tv_sub_title, R.id.tv_progress_hint, R.id.tv_result_time};
        for (int id : texts) {
            TextView tv = new TextView(activity);
            tv.setId(id);
            column.addView(tv);
        }
        LinearLayout progress = new LinearLayout(activity);
        progress.setId(R.id.ll_header_device_progress);
        // A null AttributeSet is passed because the bar is created in code, with no XML.
        BatteryProgressBar bar = new BatteryProgressBar(activity, null);
        bar.setId(R.id.device_progress);
        progress.addView(bar);
        column.addView(progress);
        LinearLayout action = new LinearLayout(activity);
        action.setId(R.id.ll_header_device_action);
        Button detect = new Button(activity);
        detect.setId(R.id.btn_detect);
        action.addView(detect);
        column.addView(action);
        activity.setContentView(root);

        // The header is created after setContentView so that its id lookups find the views built
        // above.
        DeviceResultView header = new DeviceResultView(activity);
        // no scan yet: no time, and asking for it must not fail
        assertEquals(0L, header.getLastUpdateTime());
        // The SSID is passed in quotes, yet the title is expected to read "Home", so the header
        // strips the quotes.
        header.setSSID("\"Home\"");
        header.setHeaderProgressMode();
        assertEquals(activity.getString(R.string.device_scan_status_scanning),
                header.progressHint.getText().toString());
        // No device scan ran, so the result mode for this BSSID counts zero devices online.
        header.setHeaderResultMode("00:11:22:33:44:55");
        assertEquals(0, header.onlineCount);
        assertEquals("0 devices online on Home", header.mainTitle.getText().toString());
    }
}
