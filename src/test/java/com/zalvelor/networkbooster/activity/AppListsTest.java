/*
 * Drives the three app-list screens through their `Navigator` entry points with one installed user
 * app, Chat. Each test builds the screen from the intent that `Navigator` recorded on the shadow
 * application or on a caller activity. The remote traffic answer and the database rows the screens
 * read are supplied directly: the clean history through the DAO session and `WhiteListDao`, and
 * the traffic result through `EventBus`. The speed list and the ignore list are then checked by
 * reading rows back from their `ListView` adapters.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.database.PackageInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.domain.AppCleanInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lists around the network speed screen: the per-app speed list (as the home page opens
 * it), the clean history (its footer button) and the ignore list (its "+" button). One user app,
 * Chat, is installed and running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest extends ScreenTestBase {
    /**
     * This package name ties together the installed package, the running process, the cleaned-app
     * row and the white-list entry.
     */
    private static final String CHAT = "com.example.chat";
    private Application app;

    /**
     * This runs before each test, so every screen sees Chat installed with the label "Chat"
     * through `nonLocalizedLabel`, which is the text the rows are checked against.
     */
    @Before
    public void installChat() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo pack = new PackageInfo();
        pack.packageName = CHAT;
        pack.versionName = "1.0";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = CHAT;
        pack.applicationInfo.uid = 10077;
        pack.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(pack);
    }

    @Test
    public void speedListShowsTheRunningApp() throws Exception {
        // The process name, the pid 4321 and a package list containing only Chat make Chat the one
        // running process the speed screen can list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(CHAT, 4321, new String[]{CHAT});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Navigator.toNetworkSpeed(app);
        ActivityController<NetworkSpeedActivity> controller =
                Robolectric.buildActivity(NetworkSpeedActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        NetworkSpeedActivity activity = controller.get();

        View getting = activity.findViewById(R.id.getting_speed);
        // The "getting speed" view hides once the first load is done, and only after that is the
        // adapter count meaningful.
        waitFor(() -> getting.getVisibility() == View.GONE);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The one app plus the footer.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Chat", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        // The total speed is shown by the UI half of the refresh.
        assertFalse(((TextView) activity.findViewById(R.id.network_speed_company)).getText().toString().isEmpty());
        // The activity is paused before the test returns, while the controller is still at hand.
        controller.pause();
    }

    @Test
    public void cleanHistoryListsCleanedAppsWithTheirIgnoreMark() {
        // A cleaned-app row for Chat gives the history screen one entry to list.
        DaoSessionFactory.createDaoSession(app, true).getCleanedAppInfoDao().insert(new AppCleanInfo(CHAT, 3, 2048L));
        WhiteListItem item = new WhiteListItem();
        item.setDescription("");
        item.setType(204);
        PackageInfo2 pkg = new PackageInfo2();
        pkg.setPackagsname(CHAT);
        item.setPackageinfo(pkg);
        // Saving Chat to the white list is what makes its history row carry the "ignored" mark
        // checked below.
        new WhiteListDao().saveItem(item);

        Navigator.toCleanHistory(app);
        CleanHistoryActivity activity = Robolectric.buildActivity(CleanHistoryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The remote service's answer to the traffic query the screen posts on resume.
        EventBus.getDefault().post(new EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult(
                Collections.singletonList(new TrafficRankInfo(CHAT))));

        ListView list = (ListView) activity.findViewById(R.id.clean_history_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.ignored), ((TextView) row.findViewById(R.id.ignore_text)).getText().toString());
        // With one row present, the empty-history view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_history).getVisibility());
    }

    @Test
    public void ignoreListMovesAnAppInAndOutOfTheWhiteList() {
        // A plain activity acts as the caller, so the for-result start is recorded on its shadow
        // rather than on the application.
        Activity speed = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toAppIgnoreList(speed, 0x64);
        AppIgnoreListActivity activity = Robolectric.buildActivity(AppIgnoreListActivity.class,
                shadowOf(speed).getNextStartedActivityForResult().intent).setup().get();
        ListView ignored = (ListView) activity.findViewById(R.id.lv_ignored_apps);
        ListView others = (ListView) activity.findViewById(R.id.lv_other_apps);
        assertEquals(0, ignored.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_ignored_apps).getVisibility());
        // Chat's row index is found rather than assumed, because the other-apps list may hold more
        // packages than Chat.
        int chat = position(others.getAdapter(), CHAT);

        // Clicking the row's OK area moves Chat into the white list, which the DAO lookup confirms
        // and both adapters reflect.
        others.getAdapter().getView(chat, null, others).findViewById(R.id.nowhite_list_item_ok_layout).performClick();
        assertTrue(new WhiteListDao().findAllItemPkgName().contains(CHAT));
        assertEquals(1, ignored.getAdapter().getCount());
        // A result of -1 shows Chat has left the other-apps list.
        assertEquals(-1, position(others.getAdapter(), CHAT));

        // Clicking the OK area on the single ignored row reverses the move, so the white list and
        // the ignored adapter are empty again.
        ignored.getAdapter().getView(0, null, ignored).findViewById(R.id.white_list_item_ok_layout).performClick();
        assertFalse(new WhiteListDao().findAllItemPkgName().contains(CHAT));
        assertEquals(0, ignored.getAdapter().getCount());
    }

    /**
     * Scans the adapter in order, casting each item to `AppUsageInfo`. It returns the first index
     * whose package matches, or -1 when no item does.
     */
    private static int position(ListAdapter adapter, String pkg) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (pkg.equals(((com.zalvelor.networkbooster.beans.AppUsageInfo) adapter.getItem(i)).getPackagsname())) {
                return i;
            }
        }
        return -1;
    }
}
