/*
 * Drives two UI paths that end in the whitelist table. One is the network-speed adapter's row plus
 * AppDetailDialog; the other is the battery-saver adapter's row tap plus the dialog it opens. Both
 * tests read the result back through WhiteListDao via stored, which scans every row because the
 * table is shared across tests. The battery-saver test also listens on the default EventBus, with
 * a LabelSubscriber registered only around the single click that should post.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.AppInfo2;
import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.devicedialogs.AppDetailDialog;
import com.zalvelor.networkbooster.devicedialogs.IgnoreButtonClickListener;
import com.zalvelor.networkbooster.eventbus.message.EventLabel;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The network-speed list with its ignore toggle, and the battery-saver grid with its whitelist
 * button: both end in the whitelist table.
 */
@RunWith(RobolectricTestRunner.class)
public class IgnoreActionsTest {

    /**
     * Collects the label of every EventLabel posted while it is registered. EventBus finds onEvent
     * by its name and public visibility, so renaming it or making it private stops delivery.
     */
    public static class LabelSubscriber {
        final List<String> labels = new ArrayList<>();

        public void onEvent(EventLabel event) {
            labels.add(event.label);
        }
    }

    /** The whitelist row of pkg (the table may hold rows other tests left). */
    static WhiteListItem stored(String pkg) {
        // Walks every row and returns the first whose package matches. A missing row throws
        // AssertionError with the package in the message, so the test fails rather than getting
        // null.
        for (WhiteListItem item : new WhiteListDao().findAllItems()) {
            if (pkg.equals(item.getPackageinfo().getPackagsname())) {
                return item;
            }
        }
        throw new AssertionError(pkg + " is not in the whitelist");
    }

    private static String text(View row, int id) {
        // Casts the found view to TextView, so the id must name a TextView in the row's layout.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void speedRowShowsSpeedsAndItsDialogAddsTheAppToTheIgnoreList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo2 app = new AppInfo2();
        app.setpName("com.example.video");
        app.setName("Video");
        app.setDownSpeed("1.2MB/s");
        app.setUpSpeed("20.0KB/s");
        View row = new NetworkSpeedAdapter(activity, Collections.singletonList(app))
                .getView(0, null, new FrameLayout(activity));
        assertEquals("Video", text(row, R.id.tv_name));
        assertEquals("1.2MB/s", text(row, R.id.tv_flow_size));
        assertEquals("20.0KB/s", text(row, R.id.tv_flow_size_upload));
        // An app whose ignore flag was never set gets an empty ignore mark.
        assertEquals("", text(row, R.id.ignore_text));

        // A one-element array lets the anonymous listener bump a count, since captured locals must
        // be effectively final.
        final int[] refreshed = {0};
        AppDetailDialog dialog = new AppDetailDialog(activity, app);
        dialog.setIgnoreButtonClickListener(new IgnoreButtonClickListener() {
            @Override
            public void onIgnoreButtonClick() {
                refreshed[0]++;
            }
        });
        dialog.show();
        assertEquals("Video", text(dialog.getWindow().getDecorView(), R.id.tv_app_name));
        // One tap writes a whitelist row of type 204, calls the listener once and dismisses the
        // dialog, as the next three asserts check.
        dialog.findViewById(R.id.add_to_ignore_list_layout).performClick();
        assertEquals(204, stored("com.example.video").getType());
        assertEquals(1, refreshed[0]);
        assertFalse(dialog.isShowing());

        // The screen reloads the flag from the table; the ignored app's dialog removes it again.
        app.setIgnoreApp(true);
        // A fresh dialog for the flagged app; the same layout tap now deletes the row. The check
        // uses findAllItemPkgName because stored would throw on a missing row.
        AppDetailDialog again = new AppDetailDialog(activity, app);
        again.show();
        again.findViewById(R.id.add_to_ignore_list_layout).performClick();
        assertFalse(new WhiteListDao().findAllItemPkgName().contains("com.example.video"));
    }

    @Test
    public void batterySaverWhitelistButtonSavesPostsAndDropsTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTrafficInfo app = new AppTrafficInfo();
        // The dialog title comes from packageName, while the whitelist row and the posted label
        // use processName, as the later asserts show.
        app.packageName = "Notes";
        app.processName = "com.example.notes";
        List<AppTrafficInfo> apps = new ArrayList<>();
        apps.add(app);
        BatterySaverAdapter adapter = new BatterySaverAdapter(activity, apps);
        // Tapping the row view itself opens the dialog; ShadowDialog.getLatestDialog returns the
        // most recently shown one.
        adapter.getView(0, null, new FrameLayout(activity)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Notes", text(dialog.getWindow().getDecorView(), R.id.battery_saver_dialog_title_text));
        // No memory figure was set on the app, so the line reads the memory label followed by ":
        // N/A".
        assertEquals(activity.getString(R.string.memory) + ": N/A",
                text(dialog.getWindow().getDecorView(), R.id.memory_info));

        LabelSubscriber subscriber = new LabelSubscriber();
        EventBus.getDefault().register(subscriber);
        // Unregistering in finally keeps the subscriber off the default bus even if the click
        // throws, so later tests can't feed its list.
        try {
            dialog.findViewById(R.id.battery_saver_dialog_add_layout).performClick();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(203, stored("com.example.notes").getType());
        assertEquals(Collections.singletonList("com.example.notes"), subscriber.labels);
        // The click also removes the app from the adapter's list, which is why apps is a mutable
        // ArrayList rather than a singletonList.
        assertEquals(0, adapter.getCount());
        assertFalse(dialog.isShowing());
    }
}
