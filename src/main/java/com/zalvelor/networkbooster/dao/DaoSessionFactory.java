/*
 * Hands out DAO sessions over one process-wide helper for the file traffic.db, opening it readable
 * or writable per request.
 */
package com.zalvelor.networkbooster.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DaoSessionFactory {

    /**
     * volatile makes the double-checked creation below publish a fully built helper; the context
     * of the first caller is the one kept.
     */
    private static volatile TrafficDatabaseHelper helper;

    public static SQLiteOpenHelper getSQLiteOpenHelper(Context context) {
        if (helper == null) {
            synchronized (DaoSessionFactory.class) {
                if (helper == null) {
                    helper = new TrafficDatabaseHelper(context, "traffic.db");
                }
            }
        }
        return helper;
    }

    public static DaoSession createDaoSession(Context context, boolean writable) {
        // Each call builds a new DaoMaster and a Session-scoped DaoSession; any failure to open
        // the database yields null, so callers must check the result.
        synchronized (DaoSessionFactory.class) {
            try {
                SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper(context);
                SQLiteDatabase writableDatabase;
                if (writable) {
                    writableDatabase = sqLiteOpenHelper.getWritableDatabase();
                } else {
                    writableDatabase = sqLiteOpenHelper.getReadableDatabase();
                }
                DaoMaster daoMaster = new DaoMaster(writableDatabase);
                return daoMaster.newSession();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
