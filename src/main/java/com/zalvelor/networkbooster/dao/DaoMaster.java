/*
 * Defines the schema at version 9 for five DAOs: it creates all their tables, registers their
 * classes so each gets a DaoConfig, and hands that config map to every DaoSession it opens. The
 * open helpers call createAllTables on a fresh database and migrateCleanedAppInfo during upgrades.
 * The session factory builds one DaoMaster for each session request.
 */
package com.zalvelor.networkbooster.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper through DaoOpenHelper, so raising it makes Android call onUpgrade
     * with the old number on the next open.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Rebuilds CLEANED_APP_INFO with the MAX_DOWNLOAD_SPEED column, keeping the existing rows. */
    static void migrateCleanedAppInfo(SQLiteDatabase db) {
        // Only columns 0 (text) and 1 (integer) of each row are carried over; for example a row
        // ("a", 5) is reinserted as ("a", 5, 0). All rows are held in memory before the table is
        // dropped, since the drop destroys them.
        Cursor cursor = db.query("CLEANED_APP_INFO", null, null, null, null, null, null);
        List<ContentValues> list = new ArrayList<ContentValues>();
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put(cursor.getColumnName(0), cursor.getString(0));
            values.put(cursor.getColumnName(1), Long.valueOf(cursor.getLong(1)));
            values.put("MAX_DOWNLOAD_SPEED", Long.valueOf(0L));
            list.add(values);
        }
        cursor.close();
        CleanedAppInfoDao.dropTable(db, true);
        // Passing false is fine here because the table was just dropped.
        CleanedAppInfoDao.createTable(db, false);
        for (ContentValues values : list) {
            db.insert("CLEANED_APP_INFO", null, values);
        }
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TrafficInfoDao.createTable(db, ifNotExists);
        TrafficRankInfoDao.createTable(db, ifNotExists);
        WifiConfigurationBeanDao.createTable(db, ifNotExists);
        RankPreInfoDao.createTable(db, ifNotExists);
        CleanedAppInfoDao.createTable(db, ifNotExists);
    }
    
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class must be registered here, since DaoSession looks its config up by class
        // and calls clone on the result.
        registerDaoClass(TrafficInfoDao.class);
        registerDaoClass(TrafficRankInfoDao.class);
        registerDaoClass(WifiConfigurationBeanDao.class);
        registerDaoClass(RankPreInfoDao.class);
        registerDaoClass(CleanedAppInfoDao.class);
    }
    
    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
