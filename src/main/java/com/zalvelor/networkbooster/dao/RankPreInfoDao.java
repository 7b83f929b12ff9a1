/*
 * Stores DataUsageRecord objects in the RANK_PRE_INFO table with an autoincrement _id key and a
 * unique index over PNAME, DATA_TYPE and PRE_TYPE, so a package has at most one row per pair of
 * data type and pre type. Besides the greenDAO mapping methods, it adds raw-SQL helpers that look
 * up a row by that unique triple, set the uninstalled flag on all rows of a package, and collect
 * the distinct package names. The helpers take the database from the DAO session, log failures
 * through AppLog instead of throwing, and close their cursors in finally blocks.
 */
package com.zalvelor.networkbooster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.zalvelor.networkbooster.domain.DataUsageRecord;
import com.zalvelor.networkbooster.utils.AppLog;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RANK_PRE_INFO".
*/
public class RankPreInfoDao extends AbstractDao<DataUsageRecord, Long> {

    public static final String TABLENAME = "RANK_PRE_INFO";

    public RankPreInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RANK_PRE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PNAME\" TEXT NOT NULL ," + // 1: pname
                "\"DATA_VALUE\" INTEGER," + // 2: data_value
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 3: data_type
                "\"PRE_TYPE\" INTEGER NOT NULL ," + // 4: pre_type
                "\"DESC\" TEXT," + // 5: desc
                "\"IS_UNINSTALLED\" INTEGER DEFAULT 0 ," + // 6: is_uninstalled
                "\"IS_USERAPP\" INTEGER DEFAULT 0 );"); // 7: is_userapp
        // The unique index makes a second insert with the same PNAME, DATA_TYPE and PRE_TYPE fail,
        // which is why getRankPreInfoByUnique can expect at most one matching row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RANK_PRE_INFO_PNAME_DATA_TYPE_PRE_TYPE ON RANK_PRE_INFO" +
                " (\"PNAME\",\"DATA_TYPE\",\"PRE_TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK_PRE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DataUsageRecord entity) {
        // Without clearing, a null id, data_value, desc or flag would keep the previous entity's
        // binding instead of storing NULL.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so SQLite assigns the next autoincrement value, and
        // updateKeyAfterInsert then copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // pname is bound without a null check into a NOT NULL column, so callers must set it
        // before an insert or update.
        stmt.bindString(2, entity.getPname());
 
        Long data_value = entity.getData_value();
        if (data_value != null) {
            stmt.bindLong(3, data_value);
        }
        stmt.bindLong(4, entity.getData_type());
        stmt.bindLong(5, entity.getPre_type());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        Integer is_uninstalled = entity.getIs_uninstalled();
        // A null flag is stored as NULL, not as the column's DEFAULT 0, because the DEFAULT only
        // applies when a column is left out of the insert.
        if (is_uninstalled != null) {
            stmt.bindLong(7, is_uninstalled);
        }
 
        Integer is_userapp = entity.getIs_userapp();
        if (is_userapp != null) {
            stmt.bindLong(8, is_userapp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataUsageRecord readEntity(Cursor cursor, int offset) {
        DataUsageRecord entity = new DataUsageRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pname
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // data_value
            cursor.getInt(offset + 3), // data_type
            cursor.getInt(offset + 4), // pre_type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // is_uninstalled
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // is_userapp
        );
        return entity;
    }

    /**
     * Refills entity from the row. desc has no setter and keeps the value it was built with.
     */
    @Override
    public void readEntity(Cursor cursor, DataUsageRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPname(cursor.getString(offset + 1));
        entity.setData_value(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setData_type(cursor.getInt(offset + 3));
        entity.setPre_type(cursor.getInt(offset + 4));
        entity.setIs_uninstalled(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIs_userapp(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }
    
    @Override
    protected Long updateKeyAfterInsert(DataUsageRecord entity, long rowId) {
        // The new row id is written back into the entity so a later update or delete addresses the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataUsageRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * 根据唯一key获取保存的信息
     * @param pkg_name 应用程序的包名
     * @param dataType 数据类型
     * @return 返回值为null时表示不存在，否则表示存在
     */
    public DataUsageRecord getRankPreInfoByUnique(String pkg_name, int dataType)
    {
    	// Pre type 1 is fixed here, so getRankPreInfoByUnique("com.example", 2) queries PNAME
    	// "com.example", DATA_TYPE 2, PRE_TYPE 1.
    	return getRankPreInfoByUnique(pkg_name, dataType, 1);
    }

    /**
     * 根据唯一key获取保存的信息
     * @param pkg_name 应用程序的包名
     * @param dataType 数据类型
     * @param preType 类型
     * @return 返回值为null时表示不存在，否则表示存在
     */
    public DataUsageRecord getRankPreInfoByUnique(String pkg_name, int dataType, int preType)
    {
    	DataUsageRecord item = null;
    	// An empty package name or a zero type returns null without touching the database, so a
    	// type value of 0 can never be looked up.
    	if (TextUtils.isEmpty(pkg_name) || 0==dataType || 0==preType)
    	{
    		return item;
    	}
    	final String sql = "select * from " + TABLENAME + " where PNAME = ? and DATA_TYPE = ? and PRE_TYPE = ? ";
    	SQLiteDatabase db = getSession().getDatabase();
    	Cursor cur = null;
    	try
    	{
    		// The int arguments are turned into strings because rawQuery only accepts String
    		// selection arguments.
    		cur = db.rawQuery(sql, new String[]{ pkg_name, String.valueOf(dataType), String.valueOf(preType) });
    		// The unique index allows at most one match, so the loop runs once at most; with no
    		// match item stays null.
    		while (cur.moveToNext())
    		{
    			// Only pname, data_value, data_type and the two flags are filled, using select *
    			// positions 2, 6 and 7 that follow createTable's column order; id, pre_type and
    			// desc are not read.
    			item = new DataUsageRecord();
    			item.setPname(pkg_name);
    			item.setData_value(cur.getLong(2));
    			item.setData_type(dataType);
    			item.setIs_uninstalled(cur.getInt(6));
    			item.setIs_userapp(cur.getInt(7));
    		}
    	}
    	catch (Exception e)
    	{
    		// Any failure during the query is logged and reported as "not found" by returning
    		// null.
    		item = null;
    		AppLog.error("nmlogs", "getRankPreInfoByUnique exception: " + e.getMessage());
    	}
    	finally
    	{
			if (null != cur)
			{
				cur.close();
			}
		}
    	return item;
    }
    
    public void updateInstallStatus(String pkg_name, int is_uninstalled)
    {
    	// An empty package name returns without running any SQL.
    	if (TextUtils.isEmpty(pkg_name))
    		return;
    	// The update matches on PNAME alone, so it sets the flag on every row of that package
    	// across all data types and pre types.
    	final String sql = "update " + TABLENAME + " set IS_UNINSTALLED = ? where PNAME = ?";
        try 
        {
        	SQLiteDatabase db = getSession().getDatabase();
        	// The Integer and the String are bound in order to the two placeholders: first
        	// IS_UNINSTALLED, then PNAME.
        	Object bindArgs[] = {is_uninstalled, pkg_name};
        	db.execSQL(sql, bindArgs);
        }
        catch (Exception e)
        {
        	AppLog.error("nmlogs", "updateInstallStatus exception: " + e.getMessage());
    	}
    }
    
    /**
     * 获取表中包含的所有应用程序的包名
     */
    public Set<String> getPkgNameSet()
    {
    	// A set is used because one package can have several rows, one per type pair, and each
    	// name should appear once.
    	Set<String> pkgSet = new HashSet<String>();
    	final String sql = "select PNAME from " + TABLENAME + " ";
    	SQLiteDatabase db = getSession().getDatabase();
    	Cursor cur = null;
    	try
    	{
    		cur = db.rawQuery(sql, null);
    		while (cur.moveToNext())
    		{
    			pkgSet.add(cur.getString(0));
    		}
    	}
    	catch (Exception e)
    	{
    		// After an error the set still holds the names read so far, so the result may be
    		// partial rather than empty.
    		AppLog.error("nmlogs", "getPkgNameSet exception: " + e.getMessage());
    	}
    	finally
    	{
			if (null != cur)
			{
				cur.close();
			}
		}
    	return pkgSet;
    }

    /**
     * Properties of entity DataUsageRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {

        /**
         * Ordinals must follow createTable's column order, because bindValues binds ordinal + 1
         * and readEntity reads offset + ordinal.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Pname = new Property(1, String.class, "pname", false, "PNAME");
        public static final Property Data_value = new Property(2, Long.class, "data_value", false, "DATA_VALUE");
        public static final Property Data_type = new Property(3, int.class, "data_type", false, "DATA_TYPE");
        public static final Property Pre_type = new Property(4, int.class, "pre_type", false, "PRE_TYPE");
        public static final Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public static final Property Is_uninstalled = new Property(6, Integer.class, "is_uninstalled", false, "IS_UNINSTALLED");
        public static final Property Is_userapp = new Property(7, Integer.class, "is_userapp", false, "IS_USERAPP");
    }
}
