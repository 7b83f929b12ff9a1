/*
 * Upgrade-capable helper with no cursor factory; close only logs a warning and leaves the database
 * open, so the shared instance stays usable.
 */
package com.zalvelor.networkbooster.dao;

import android.content.Context;
import android.util.Log;

/**
 * <p>
 * Description: 数据库帮助类
 * <p>
 */
final class TrafficDatabaseHelper extends DaoUpgradeHelper {

    public TrafficDatabaseHelper(Context context, String name) {
        super(context, name, null);
    }

    @Override
    public final synchronized void close() {
        Log.w("SQLiteOpenHelperManager", "使用close2来真正关闭数据库");
    }

}
