/*
 * Persists TrafficInfo objects in the TRAFFIC_INFO table, keyed by the PNAME text and holding
 * PRE_TIME, PRE_VALUE, DOT_NUM and the text columns DOTS, HOURS and DAYS, all NOT NULL. The
 * greenDAO methods bind and read these seven columns in the order Properties lists.
 * getAllMobileTraffic scans the whole table with raw SQL, keeps only rows whose key ends in
 * "/mobile" and returns them with that suffix cut from the name.
 */
package com.zalvelor.networkbooster.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TRAFFIC_INFO".
*/
public class TrafficInfoDao extends AbstractDao<TrafficInfo, String> {

    public static final String TABLENAME = "TRAFFIC_INFO";

    public TrafficInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the table is created only when absent, so repeated calls do not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRAFFIC_INFO\" (" +
                "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: pname
                "\"PRE_TIME\" INTEGER NOT NULL ," + // 1: preTime
                "\"PRE_VALUE\" INTEGER NOT NULL ," + // 2: preValue
                "\"DOT_NUM\" INTEGER NOT NULL ," + // 3: dotNum
                "\"DOTS\" TEXT NOT NULL ," + // 4: dots
                "\"HOURS\" TEXT NOT NULL ," + // 5: hours
                "\"DAYS\" TEXT NOT NULL );"); // 6: days
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TrafficInfo entity) {
        // Clearing first keeps a null pname from reusing the previous entity's key; the unbound
        // NULL is then rejected by the NOT NULL primary key.
        stmt.clearBindings();
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(1, pname);
        }
        stmt.bindLong(2, entity.getPreTime());
        stmt.bindLong(3, entity.getPreValue());
        stmt.bindLong(4, entity.getDotNum());
        // The three text columns are NOT NULL and bound without checks, so dots, hours and days
        // must all be set before an insert or update.
        stmt.bindString(5, entity.getDots());
        stmt.bindString(6, entity.getHours());
        stmt.bindString(7, entity.getDays());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TrafficInfo readEntity(Cursor cursor, int offset) {
        TrafficInfo entity = new TrafficInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pname
            cursor.getLong(offset + 1), // preTime
            cursor.getLong(offset + 2), // preValue
            cursor.getInt(offset + 3), // dotNum
            cursor.getString(offset + 4), // dots
            cursor.getString(offset + 5), // hours
            cursor.getString(offset + 6) // days
        );
        return entity;
    }

    /**
     * Refills entity from the row; pname is the key and stays as it is.
     */
    @Override
    public void readEntity(Cursor cursor, TrafficInfo entity, int offset) {
        entity.setPreTime(cursor.getLong(offset + 1));
        entity.setPreValue(cursor.getLong(offset + 2));
        entity.setDotNum(cursor.getInt(offset + 3));
        entity.setDots(cursor.getString(offset + 4));
        entity.setHours(cursor.getString(offset + 5));
        entity.setDays(cursor.getString(offset + 6));
    }
    
    @Override
    protected String updateKeyAfterInsert(TrafficInfo entity, long rowId) {
        // The pname set by the caller is the key, so the insert's rowId is not used.
        return entity.getPname();
    }
    
    @Override
    public String getKey(TrafficInfo entity) {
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
     * 获取全部移动网络的流量信息（PNAME以"/mobile"结尾的记录）
     */
    public List<TrafficInfo> getAllMobileTraffic()
    {
    	List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
    	// The "/mobile" filter runs in Java rather than in SQL, so every row of the table is read
    	// on each call.
    	final String sql = "select * from " + TABLENAME;
    	SQLiteDatabase db = getSession().getDatabase();
    	Cursor cur = null;
    	try
    	{
    		cur = db.rawQuery(sql, null);
    		while (cur.moveToNext())
    		{
    			String tag = cur.getString(0);
    			// The suffix is tested on the trimmed key, so "com.example/mobile " with a
    			// trailing space still matches.
    			if (!TextUtils.isEmpty(tag) && tag.trim().endsWith("/mobile"))
    			{
    				// The package name is everything before the first "/mobile"; for
    				// "com.example.app/mobile" it is "com.example.app".
    				String pkgName = tag.substring(0, tag.indexOf("/mobile"));
    				// Columns are read by select * position, 1 PRE_TIME, 2 PRE_VALUE and 4 to 6
    				// the text columns; dotNum at position 3 is not copied.
    				TrafficInfo info = new TrafficInfo(pkgName);
    				info.setDots(cur.getString(4));
    				info.setHours(cur.getString(5));
    				info.setDays(cur.getString(6));
    				info.setPreTime(cur.getLong(1));
    				info.setPreValue(cur.getLong(2));
    				trafficInfos.add(info);
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		// On an error the list is still returned with the rows collected before the failure.
    		AppLog.error("nmlogs", "getAllMobileTraffic exception: " + e.getMessage());
    	}
    	finally
    	{
			if (null != cur)
			{
				cur.close();
			}
		}
    	return trafficInfos;
    }
    
    /**
     * Properties of entity TrafficInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {

        /**
         * Ordinals must stay in createTable's column order, because bindValues binds ordinal + 1
         * and readEntity reads offset + ordinal.
         */
        public static final Property Pname = new Property(0, String.class, "pname", true, "PNAME");
        public static final Property PreTime = new Property(1, long.class, "preTime", false, "PRE_TIME");
        public static final Property PreValue = new Property(2, long.class, "preValue", false, "PRE_VALUE");
        public static final Property DotNum = new Property(3, int.class, "dotNum", false, "DOT_NUM");
        public static final Property Dots = new Property(4, String.class, "dots", false, "DOTS");
        public static final Property Hours = new Property(5, String.class, "hours", false, "HOURS");
        public static final Property Days = new Property(6, String.class, "days", false, "DAYS");
    }

}
