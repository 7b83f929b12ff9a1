package com.zalvelor.networkbooster.adapter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.AppIgnoreListActivity;
import com.zalvelor.networkbooster.database.WhiteListDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ignore-list editor: its two lists of IgnoreListAdapter rows move an app across and store it.
 */
@RunWith(RobolectricTestRunner.class)
public class IgnoreListScreenTest {

    private static View row(AppIgnoreListActivity screen, int listId, String label) {
        ListView list = (ListView) screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = (TextView) row.findViewById(listId == R.id.lv_other_apps
                    ? R.id.nowhite_list_item_text_name : R.id.white_list_item_text_name);
            if (label.equals(name.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void addButtonMovesTheAppToTheIgnoredListAndStoresIt() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        AppIgnoreListActivity screen = Robolectric.buildActivity(AppIgnoreListActivity.class).setup().get();
        View other = row(screen, R.id.lv_other_apps, "Game");
        assertEquals(screen.getString(R.string.user_task),
                ((TextView) other.findViewById(R.id.nowhite_list_item_text_diff)).getText().toString());
        other.findViewById(R.id.nowhite_list_item_ok_layout).performClick();

        assertTrue(new WhiteListDao().findAllItemPkgName().contains("com.example.game"));
        View ignored = row(screen, R.id.lv_ignored_apps, "Game");
        assertEquals(null, row(screen, R.id.lv_other_apps, "Game"));
        ignored.findViewById(R.id.white_list_item_ok_layout).performClick();
        assertFalse(new WhiteListDao().findAllItemPkgName().contains("com.example.game"));
        assertEquals(null, row(screen, R.id.lv_ignored_apps, "Game"));
    }
}
