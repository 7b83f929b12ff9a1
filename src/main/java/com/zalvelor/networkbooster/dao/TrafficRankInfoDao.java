/*
 * Persists TrafficRankInfo objects in TRAFFIC_RANK_INFO, one row per PNAME key with eight NOT NULL
 * long counters whose names split them by wifi or mobi, foreground or background, and rx or tx.
 * Writing goes through bindValues, reading through readKey and the two readEntity methods. Each of
 * them addresses a column by the index its Properties entry holds, so the column list in
 * createTable, the bind indexes and the cursor offsets must be changed together.
 */
package com.zalvelor.networkbooster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalvelor.networkbooster.domain.TrafficRankInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TRAFFIC_RANK_INFO".
*/
public class TrafficRankInfoDao extends AbstractDao<TrafficRankInfo, String> {

    public static final String TABLENAME = "TRAFFIC_RANK_INFO";

    public TrafficRankInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the table is created only when absent, so repeated calls do not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRAFFIC_RANK_INFO\" (" +
                "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: pname
                "\"WIFI_FOREGROUND_RX\" INTEGER NOT NULL ," + // 1: wifiForegroundRx
                "\"WIFI_FOREGROUND_TX\" INTEGER NOT NULL ," + // 2: wifiForegroundTx
                "\"WIFI_BACKGROUND_RX\" INTEGER NOT NULL ," + // 3: wifiBackgroundRx
                "\"WIFI_BACKGROUND_TX\" INTEGER NOT NULL ," + // 4: wifiBackgroundTx
                "\"MOBI_FOREGROUND_RX\" INTEGER NOT NULL ," + // 5: mobiForegroundRx
                "\"MOBI_FOREGROUND_TX\" INTEGER NOT NULL ," + // 6: mobiForegroundTx
                "\"MOBI_BACKGROUND_RX\" INTEGER NOT NULL ," + // 7: mobiBackgroundRx
                "\"MOBI_BACKGROUND_TX\" INTEGER NOT NULL );"); // 8: mobiBackgroundTx
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TrafficRankInfo entity) {
        // Clearing first stops the previous entity's key from staying bound when pname is null;
        // the unbound NULL then fails the NOT NULL primary key.
        stmt.clearBindings();
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(1, pname);
        }
        // SQLiteStatement indexes start at 1, so the counter with ordinal n is bound at n + 1;
        // WifiForegroundRx, ordinal 1, goes to index 2.
        stmt.bindLong(2, entity.getWifiForegroundRx());
        stmt.bindLong(3, entity.getWifiForegroundTx());
        stmt.bindLong(4, entity.getWifiBackgroundRx());
        stmt.bindLong(5, entity.getWifiBackgroundTx());
        stmt.bindLong(6, entity.getMobiForegroundRx());
        stmt.bindLong(7, entity.getMobiForegroundTx());
        stmt.bindLong(8, entity.getMobiBackgroundRx());
        stmt.bindLong(9, entity.getMobiBackgroundTx());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TrafficRankInfo readEntity(Cursor cursor, int offset) {
        // Only pname is checked for null; the eight counters are NOT NULL columns and are read as
        // primitive longs.
        TrafficRankInfo entity = new TrafficRankInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pname
            cursor.getLong(offset + 1), // wifiForegroundRx
            cursor.getLong(offset + 2), // wifiForegroundTx
            cursor.getLong(offset + 3), // wifiBackgroundRx
            cursor.getLong(offset + 4), // wifiBackgroundTx
            cursor.getLong(offset + 5), // mobiForegroundRx
            cursor.getLong(offset + 6), // mobiForegroundTx
            cursor.getLong(offset + 7), // mobiBackgroundRx
            cursor.getLong(offset + 8) // mobiBackgroundTx
        );
        return entity;
    }

    /**
     * Refills entity from the row; pname is the key and stays as it is.
     */
    @Override
    public void readEntity(Cursor cursor, TrafficRankInfo entity, int offset) {
        entity.setWifiForegroundRx(cursor.getLong(offset + 1));
        entity.setWifiForegroundTx(cursor.getLong(offset + 2));
        entity.setWifiBackgroundRx(cursor.getLong(offset + 3));
        entity.setWifiBackgroundTx(cursor.getLong(offset + 4));
        entity.setMobiForegroundRx(cursor.getLong(offset + 5));
        entity.setMobiForegroundTx(cursor.getLong(offset + 6));
        entity.setMobiBackgroundRx(cursor.getLong(offset + 7));
        entity.setMobiBackgroundTx(cursor.getLong(offset + 8));
    }
    
    @Override
    protected String updateKeyAfterInsert(TrafficRankInfo entity, long rowId) {
        // The key is the caller's pname, so the SQLite rowId from the insert is discarded.
        return entity.getPname();
    }
    
    @Override
    public String getKey(TrafficRankInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getPname();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Properties of entity TrafficRankInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {

        /**
         * The fourth argument marks Pname as the primary key; the ordinals 0 to 8 give each field
         * its bind index (ordinal + 1) and cursor position (offset + ordinal).
         */
        public static final Property Pname = new Property(0, String.class, "pname", true, "PNAME");
        public static final Property WifiForegroundRx = new Property(1, long.class, "wifiForegroundRx", false, "WIFI_FOREGROUND_RX");
        public static final Property WifiForegroundTx = new Property(2, long.class, "wifiForegroundTx", false, "WIFI_FOREGROUND_TX");
        public static final Property WifiBackgroundRx = new Property(3, long.class, "wifiBackgroundRx", false, "WIFI_BACKGROUND_RX");
        public static final Property WifiBackgroundTx = new Property(4, long.class, "wifiBackgroundTx", false, "WIFI_BACKGROUND_TX");
        public static final Property MobiForegroundRx = new Property(5, long.class, "mobiForegroundRx", false, "MOBI_FOREGROUND_RX");
        public static final Property MobiForegroundTx = new Property(6, long.class, "mobiForegroundTx", false, "MOBI_FOREGROUND_TX");
        public static final Property MobiBackgroundRx = new Property(7, long.class, "mobiBackgroundRx", false, "MOBI_BACKGROUND_RX");
        public static final Property MobiBackgroundTx = new Property(8, long.class, "mobiBackgroundTx", false, "MOBI_BACKGROUND_TX");
    }

}
