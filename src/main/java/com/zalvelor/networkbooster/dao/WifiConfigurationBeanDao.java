/*
 * Maps WifiRecord objects to the WIFI_CONFIGURATION_BEAN table, keyed by the text RSSID column.
 * The table's 17 columns share one order everywhere: createTable, the Properties ordinals,
 * bindValues parameter indices (ordinal plus one) and readEntity cursor offsets. Adding or moving
 * a column therefore means changing all four together. greenDAO calls bindValues on inserts and
 * updates and the readEntity methods on queries. DaoMaster and the upgrade helper use the static
 * createTable and dropTable.
 */
package com.zalvelor.networkbooster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalvelor.networkbooster.domain.WifiRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WIFI_CONFIGURATION_BEAN".
*/
public class WifiConfigurationBeanDao extends AbstractDao<WifiRecord, String> {

    /**
     * Also used by WifiConfigurationBeanReader to build the URI for this table.
     */
    public static final String TABLENAME = "WIFI_CONFIGURATION_BEAN";

    /**
     * Built by DaoSession with its per-session config copy, which carries the identity scope.
     */
    public WifiConfigurationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of making execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Identifiers are quoted, so last_connect_state keeps its lower-case name exactly and
        // queries must use it as written; the trailing comments give each column's position.
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI_CONFIGURATION_BEAN\" (" + //
                "\"RSSID\" TEXT PRIMARY KEY NOT NULL ," + // 0: rSSID
                "\"SSID\" TEXT," + // 1: ssid
                "\"PASS_WORD\" TEXT," + // 2: passWord
                "\"CONNECT_TIMES\" INTEGER," + // 3: connectTimes
                "\"HISTORY_SPEED\" INTEGER," + // 4: historySpeed
                "\"HISTORY_SPEED_TIME\" INTEGER," + // 5: historySpeedTime
                "\"SAFE_TEST_RESULT\" INTEGER," + // 6: safeTestResult
                "\"SAFE_TEST_TIME\" INTEGER," + // 7: safeTestTime
                "\"FREQUENCY\" TEXT," + // 8: frequency
                "\"LAST_CONNECT_TIME\" INTEGER," + // 9: lastConnectTime
                "\"LAST_DAY_CONNECT_TIME\" INTEGER," + // 10: lastDayConnectTime
                "\"IS_COMMON_WIFI\" INTEGER," + // 11: isCommonWifi
                "\"LATITUDE\" REAL," + // 12: latitude
                "\"LONGITUDE\" REAL," + // 13: longitude
                "\"UPLOAD_FLAG\" INTEGER," + // 14: uploadflag
                "\"LAST_ENCRYPTION_MODE\" INTEGER," + // 15: lastEncryptionMode
                "\"last_connect_state\" INTEGER);"); // 16: lastConnectState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement does not fail when the table is missing; the upgrade
        // path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_CONFIGURATION_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WifiRecord entity) {
        // The statement is reused between entities, so clearing first makes every null field bind
        // as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null RSSID leaves the primary key unbound, which the NOT NULL constraint rejects.
        String rssid = entity.getRSSID();
        if (rssid != null) {
            stmt.bindString(1, rssid);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(3, passWord);
        }
 
        // Integer, Long and Boolean fields all bind through bindLong, since SQLite has one integer
        // storage type.
        Integer connectTimes = entity.getConnectTimes();
        if (connectTimes != null) {
            stmt.bindLong(4, connectTimes);
        }
 
        Long historySpeed = entity.getHistorySpeed();
        if (historySpeed != null) {
            stmt.bindLong(5, historySpeed);
        }
 
        Long historySpeedTime = entity.getHistorySpeedTime();
        if (historySpeedTime != null) {
            stmt.bindLong(6, historySpeedTime);
        }
 
        Integer safeTestResult = entity.getSafeTestResult();
        if (safeTestResult != null) {
            stmt.bindLong(7, safeTestResult);
        }
 
        Long safeTestTime = entity.getSafeTestTime();
        if (safeTestTime != null) {
            stmt.bindLong(8, safeTestTime);
        }
 
        String frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindString(9, frequency);
        }
 
        Long lastConnectTime = entity.getLastConnectTime();
        if (lastConnectTime != null) {
            stmt.bindLong(10, lastConnectTime);
        }
 
        Long lastDayConnectTime = entity.getLastDayConnectTime();
        if (lastDayConnectTime != null) {
            stmt.bindLong(11, lastDayConnectTime);
        }
 
        Boolean isCommonWifi = entity.getIsCommonWifi();
        if (isCommonWifi != null) {
            // The Boolean is stored as 1 or 0; for example an entity with isCommonWifi true binds
            // 1 at index 12, the parameter for column 11.
            stmt.bindLong(12, isCommonWifi ? 1L: 0L);
        }
 
        // Coordinates bind as doubles to match the REAL columns.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(13, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(14, longitude);
        }
 
        Integer uploadflag = entity.getUploadflag();
        if (uploadflag != null) {
            stmt.bindLong(15, uploadflag);
        }
 
        // The two newest fields take indices 16 and 17; rows migrated by the upgrade helper start
        // them at 0.
        Integer lastEncryptionMode = entity.getLastEncryptionMode();
        if (lastEncryptionMode != null) {
            stmt.bindLong(16, lastEncryptionMode);
        }
 
        Integer lastConnectState = entity.getLastConnectState();
        if (lastConnectState != null) {
            stmt.bindLong(17, lastConnectState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text column at the start of the entity's columns; offset lets the entity
        // begin partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WifiRecord readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its position, and a SQL NULL becomes a null field
        // rather than 0 or an empty value; any non-zero isCommonWifi reads back as true.
        WifiRecord entity = new WifiRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rSSID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // passWord
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // connectTimes
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // historySpeed
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // historySpeedTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // safeTestResult
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // safeTestTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // frequency
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // lastConnectTime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lastDayConnectTime
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isCommonWifi
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // latitude
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // longitude
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // uploadflag
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // lastEncryptionMode
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // lastConnectState
        );
        return entity;
    }
    
    /**
     * Refills entity from the row. WifiRecord is built through its constructor and has a setter
     * only for lastDayConnectTime, so that is the one field refreshed here.
     */
    @Override
    public void readEntity(Cursor cursor, WifiRecord entity, int offset) {
        entity.setLastDayConnectTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(WifiRecord entity, long rowId) {
        // The key is the RSSID text, not the SQLite row id, so rowId is ignored and the entity's
        // own value is returned.
        return entity.getRSSID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WifiRecord entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getRSSID() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity WifiRecord, for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its column position, Java type, field name, whether it is the
         * primary key, and the column name; only rssid is the key. These name columns in greenDAO
         * query conditions.
         */
        public final static Property rssid = new Property(0, String.class, "rSSID", true, "RSSID");
        public final static Property ssid = new Property(1, String.class, "ssid", false, "SSID");
        public final static Property passWord = new Property(2, String.class, "passWord", false, "PASS_WORD");
        public final static Property connectTimes = new Property(3, Integer.class, "connectTimes", false, "CONNECT_TIMES");
        public final static Property historySpeed = new Property(4, Long.class, "historySpeed", false, "HISTORY_SPEED");
        public final static Property historySpeedTime = new Property(5, Long.class, "historySpeedTime", false, "HISTORY_SPEED_TIME");
        public final static Property safeTestResult = new Property(6, Integer.class, "safeTestResult", false, "SAFE_TEST_RESULT");
        public final static Property safeTestTime = new Property(7, Long.class, "safeTestTime", false, "SAFE_TEST_TIME");
        public final static Property frequency = new Property(8, String.class, "frequency", false, "FREQUENCY");
        public final static Property lastConnectTime = new Property(9, Long.class, "lastConnectTime", false, "LAST_CONNECT_TIME");
        public final static Property lastDayConnectTime = new Property(10, Long.class, "lastDayConnectTime", false, "LAST_DAY_CONNECT_TIME");
        public final static Property isCommonWifi = new Property(11, Boolean.class, "isCommonWifi", false, "IS_COMMON_WIFI");
        public final static Property latitude = new Property(12, Double.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(13, Double.class, "longitude", false, "LONGITUDE");
        public final static Property uploadflag = new Property(14, Integer.class, "uploadflag", false, "UPLOAD_FLAG");
        public final static Property lastEncryptionMode = new Property(15, Integer.class, "lastEncryptionMode", false, "LAST_ENCRYPTION_MODE");
        /**
         * Its column name is lower case, matching the quoted name in createTable.
         */
        public final static Property lastConnectState = new Property(16, Integer.class, "lastConnectState", false, "last_connect_state");
    }

}
