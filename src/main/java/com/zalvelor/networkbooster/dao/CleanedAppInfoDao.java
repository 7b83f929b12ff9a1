/*
 * Maps AppCleanInfo objects to rows of the CLEANED_APP_INFO SQLite table through greenDAO, keyed
 * by the pname text rather than a row id. createTable and dropTable manage the schema, bindValues
 * writes an entity into a statement, and readKey and both readEntity methods read a row back. All
 * of them rely on one column order, 0 pname, 1 clean_times, 2 MAX_DOWNLOAD_SPEED, which Properties
 * records as ordinals.
 */
package com.zalvelor.networkbooster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalvelor.networkbooster.domain.AppCleanInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CLEANED_APP_INFO".
*/
public class CleanedAppInfoDao extends AbstractDao<AppCleanInfo, String> {

    public static final String TABLENAME = "CLEANED_APP_INFO";

    public CleanedAppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ...", so calling
        // it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLEANED_APP_INFO\" (" +
                "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: pname
                "\"clean_times\" INTEGER NOT NULL ," + // 1: cleanTimes
                "\"MAX_DOWNLOAD_SPEED\" INTEGER);"); // 2: maxDownloadSpeed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEANED_APP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppCleanInfo entity) {
        // Clearing first means a null maxDownloadSpeed leaves index 3 unbound, so NULL is stored
        // instead of a value left over from an earlier entity; a null pname also stays NULL, which
        // the NOT NULL primary key rejects.
        stmt.clearBindings();
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(1, pname);
        }
        stmt.bindLong(2, entity.getCleanTimes());
 
        Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
        if (maxDownloadSpeed != null) {
            stmt.bindLong(3, maxDownloadSpeed);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so offset + 0 is the
        // PNAME column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AppCleanInfo readEntity(Cursor cursor, int offset) {
        // clean_times is a NOT NULL column, so it is read as a primitive long without a null
        // check.
        AppCleanInfo entity = new AppCleanInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pname
            cursor.getLong(offset + 1), // cleanTimes
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // maxDownloadSpeed
        );
        return entity;
    }
    
    /**
     * Refills entity from the row; pname is the key and stays as it is.
     */
    @Override
    public void readEntity(Cursor cursor, AppCleanInfo entity, int offset) {
        entity.setCleanTimes(cursor.getLong(offset + 1));
        entity.setMaxDownloadSpeed(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }
    
    @Override
    protected String updateKeyAfterInsert(AppCleanInfo entity, long rowId) {
        // The key is the pname the caller set, so the SQLite rowId from the insert is not used.
        return entity.getPname();
    }
    
    @Override
    public String getKey(AppCleanInfo entity) {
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
     * Properties of entity AppCleanInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {

        public static final Property Pname = new Property(0, String.class, "pname", true, "PNAME");
        /**
         * The column name is the lowercase "clean_times" from createTable and must keep that exact
         * spelling to match it.
         */
        public static final Property CleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
        public static final Property MaxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
    }

}
