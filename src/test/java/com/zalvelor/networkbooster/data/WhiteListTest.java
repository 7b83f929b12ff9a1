/*
 * Saves, lists and deletes ignore-list entries through WhiteListDao. It also checks that
 * BatteryStatDbHelper upgrades a version-1 database to version 2. Entries are matched by package
 * name: a second save of one package adds no row, and a delete needs only the name.
 */
package com.zalvelor.networkbooster.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalvelor.networkbooster.database.BatteryStatDbHelper;
import com.zalvelor.networkbooster.database.PackageInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ignore list as the app dialogs write it and the speed screen and blocker read it
 * (battery_stat.db, opened by ApplicationEx through StatDbManager).
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

    /**
     * Every entry gets type 204 and a PackageInfo2 with only its package name set.
     */
    private static WhiteListItem item(String pkg) {
        WhiteListItem item = new WhiteListItem();
        item.setDescription("");
        item.setTimestamp(System.currentTimeMillis());
        item.setType(204);
        PackageInfo2 info = new PackageInfo2();
        info.setPackagsname(pkg);
        item.setPackageinfo(info);
        return item;
    }

    @Test
    public void appIsSavedOnceFoundAndDeleted() {
        WhiteListDao dao = new WhiteListDao();
        dao.saveItem(item("com.example.chat"));
        // The repeat save of com.example.chat is expected not to add a row, so two entries remain.
        dao.saveItem(item("com.example.chat"));
        dao.saveItem(item("com.example.maps"));

        List<WhiteListItem> items = dao.findAllItems();
        assertEquals(2, items.size());
        assertEquals(204, items.get(0).getType());
        assertTrue(dao.findAllItemPkgName().contains("com.example.chat"));

        PackageInfo2 chat = new PackageInfo2();
        chat.setPackagsname("com.example.chat");
        // Only the package name is set, and that is enough to remove the entry.
        dao.deleteItem(chat);
        List<String> left = dao.findAllItemPkgName();
        assertEquals(1, left.size());
        assertEquals("com.example.maps", left.get(0));
    }

    @Test
    public void databaseOfVersionOneIsUpgraded() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate file name keeps this test away from the app's own battery_stat.db.
        SQLiteDatabase old = context.openOrCreateDatabase("battery_stat_v1.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table scheduletime (id integer)");
        old.setVersion(1);
        // Closed at version 1 before the helper opens it, so the helper finds 1 and must upgrade
        // to 2.
        old.close();
        // StatDbManager opens its database at version 2.
        SQLiteDatabase db = new BatteryStatDbHelper(context, "battery_stat_v1.db", null, 2).getWritableDatabase();
        // SQLiteOpenHelper records the new version only after onUpgrade returns, so 2 here means
        // the upgrade ran over the old scheduletime table without throwing.
        assertEquals(2, db.getVersion());
        db.close();
    }
}
