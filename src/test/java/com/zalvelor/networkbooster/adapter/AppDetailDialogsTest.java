/*
 * Checks three app dialogs built over a plain Activity. A traffic-rank row posts its position as
 * EventPosition and opens the app dialog, whose stop item starts the system app-details screen. A
 * day-report dialog shows one app's bytes and starts an uninstall. The clean-history dialog adds
 * an app to the ignore list and removes it again, updating the stored whitelist, the app object,
 * the caller's map and the listener. Each started intent is read from the Robolectric shadow of
 * whichever context started it.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.ApplicationInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.devicedialogs.CleanHistoryDialog;
import com.zalvelor.networkbooster.devicedialogs.IgnoreListener;
import com.zalvelor.networkbooster.devicedialogs.TrafficReportDialog;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventPosition;
import com.zalvelor.networkbooster.utils.FileSizeUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app detail dialogs the traffic, day-report and clean-history screens open for one app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailDialogsTest {

    /**
     * Records each posted EventPosition's index in order. It is registered only around the row
     * taps, so posts from other code are not caught.
     */
    public static class PositionSubscriber {
        final List<Integer> posted = new ArrayList<>();

        public void onEvent(EventPosition event) {
            posted.add(event.getPosstion());
        }
    }

    /**
     * Reads a dialog TextView's text as a String. An id missing from the dialog ends in a
     * NullPointerException rather than an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rankRowTapOpensTheAppDialogAndPostsItsIndex() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses this test app's own package name, which the dialog shows as a running app. The 2048
        // passed here is the value expected as carrier usage.
        TrafficRankInfo self = new TrafficRankInfo(activity.getPackageName(), 0, 0, 0, 0, 2048, 0, 0, 0);
        self.setTotalTraffic(5000);
        self.label = "Booster";
        self.selected = true;
        TrafficRankInfo system = new TrafficRankInfo();
        system.label = "Android OS";
        system.category = 1;
        List<TrafficRankInfo> list = new ArrayList<>();
        // The system row is added first, so it sits at position 0 and the app at position 1, the
        // index the tap must post.
        list.add(system);
        list.add(self);
        PositionSubscriber subscriber = new PositionSubscriber();
        List<Integer> posted = subscriber.posted;
        EventBus.getDefault().register(subscriber);
        try {
            TrafficRankAdapter adapter = new TrafficRankAdapter(activity, list, true);
            // The app row is built before any tap so the same view can be clicked later; each
            // getView gets a fresh parent.
            View row = adapter.getView(1, null, new FrameLayout(activity));

            // A system aggregate row does nothing on tap; the installed app opens its dialog.
            adapter.getView(0, null, new FrameLayout(activity)).performClick();
            assertTrue(posted.isEmpty());
            row.performClick();
            assertEquals(1, (int) posted.get(0));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Booster", text(dialog, R.id.tv_app_name));
        // The expected text is formatted with the same helper and the same 2048 bytes, so the
        // check holds in any locale.
        assertEquals(FileSizeUtils.formatFileSize(activity, 2048), text(dialog, R.id.tv_carrier_usage));
        // Running: "stop" opens the system app-info screen, where the user can force-stop it.
        dialog.findViewById(R.id.ll_stop_app).performClick();
        Intent details = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
        // The stop item also dismisses the dialog after starting the details screen.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dayReportDialogShowsTheDaysBytesAndUninstalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrafficRankInfo info = new TrafficRankInfo("com.example.video");
        info.label = "Video";
        // 7 * 1024 * 1024 bytes set as sysTraffic is the figure the day report must show as
        // carrier usage.
        info.sysTraffic = 7 * 1024 * 1024;
        // With selected false, the stop row must show the stopped text and be disabled.
        info.selected = false;
        TrafficReportDialog dialog = new TrafficReportDialog(activity, false, info);
        dialog.show();
        assertEquals("Video", text(dialog, R.id.tv_app_name));
        assertEquals(FileSizeUtils.formatFileSize(activity, 7 * 1024 * 1024), text(dialog, R.id.tv_carrier_usage));
        assertEquals(activity.getString(R.string.stopped_app), text(dialog, R.id.tv_stop));
        assertFalse(dialog.findViewById(R.id.ll_stop_app).isEnabled());

        dialog.findViewById(R.id.ll_uninstall_app).performClick();
        // Unlike the rank dialog's intent, the uninstall intent is started from the activity, so
        // it is read from the activity's shadow, not the application's.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.video", uninstall.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cleanHistoryIgnoreToggleStoresTheAppAndRemovesItAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationInfo2 app = new ApplicationInfo2();
        app.setpName("com.example.chat");
        app.setName("Chat");
        Map<String, String> ignoreMap = new HashMap<>();
        // A one-element array lets the anonymous listener count its calls, because a captured
        // local must be effectively final.
        final int[] calls = {0};
        IgnoreListener listener = new IgnoreListener() {
            @Override
            public void onClickIgnoreButton() {
                calls[0]++;
            }
        };

        CleanHistoryDialog dialog = new CleanHistoryDialog(activity, app, ignoreMap);
        dialog.setListener(listener);
        dialog.show();
        assertEquals("Chat", text(dialog, R.id.tv_app_name));
        assertEquals(activity.getString(R.string.add_to_ignore_list), text(dialog, R.id.add_to_ignore_list_text));
        dialog.findViewById(R.id.add_to_ignore_list_layout).performClick();

        // Reads the stored whitelist entry for the package; 204 is the type the dialog is expected
        // to store.
        assertEquals(204, IgnoreActionsTest.stored("com.example.chat").getType());
        assertTrue(app.isIgnore());
        assertEquals("com.example.chat", ignoreMap.get("com.example.chat"));
        assertEquals(1, calls[0]);
        assertFalse(dialog.isShowing());

        // A new dialog over the same app and map reads the ignored state when it is built, so its
        // label switches to the remove text.
        CleanHistoryDialog again = new CleanHistoryDialog(activity, app, ignoreMap);
        again.show();
        assertEquals(activity.getString(R.string.remove_from_ignore_list), text(again, R.id.add_to_ignore_list_text));
        again.findViewById(R.id.add_to_ignore_list_layout).performClick();
        // Removal is checked in three places: the package must be gone from the stored names, the
        // app flag cleared and the map emptied.
        assertFalse(new WhiteListDao().findAllItemPkgName().contains("com.example.chat"));
        assertFalse(app.isIgnore());
        assertTrue(ignoreMap.isEmpty());
    }
}
