/*
 * Creates the battery_usage table and reads single rows from it by package name or by uid, using
 * the helper shared through BaseDao.
 */
package com.zalvelor.networkbooster.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BatteryUsageDao extends BaseDao<BatteryUsage> {

	private final static String TAG = BatteryUsageDao.class.getSimpleName(); ;
	
	public BatteryUsageDao() {
		super();
	}
	
	@Override
	public void createTable(SQLiteDatabase db) {
		final String strCreateTable = "create table battery_usage(id integer primary key not null, uid integer not null," +
				"name text not null, package_name text, current_energy integer, total_energy integer)" ;
		db.execSQL(strCreateTable);
	}
	
	public BatteryUsage findByPkgName(String pkgName) {
		BatteryUsage bu = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The package name is bound as an argument. When several rows match, only the first row
		// the cursor returns is read, and no match gives null.
		Cursor c = db.query("battery_usage", null, "package_name=?", new String[]{pkgName}, null, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			bu = new BatteryUsage();
			// Columns are looked up by name, so the column order in the create statement does not
			// affect these reads.
			bu.id = c.getLong(c.getColumnIndex("id"));
			bu.uid = c.getInt(c.getColumnIndex("uid"));
			bu.name = c.getString(c.getColumnIndex("name"));
			bu.packageName = c.getString(c.getColumnIndex("package_name"));
			bu.currentEnergy = c.getLong(c.getColumnIndex("current_energy"));
			bu.totalEnergy = c.getLong(c.getColumnIndex("total_energy"));
			c.close();
		}
		return bu ; 
	}
	
	public BatteryUsage findItemByUid(int uid) {
		BatteryUsage bu = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The uid is an int, so it is written straight into the selection text. As above, the
		// first matching row is returned, or null.
		Cursor c = db.query("battery_usage", null, "uid="+uid, null, null, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			bu = new BatteryUsage();
			bu.id = c.getLong(c.getColumnIndex("id"));
			bu.uid = c.getInt(c.getColumnIndex("uid"));
			bu.name = c.getString(c.getColumnIndex("name"));
			bu.packageName = c.getString(c.getColumnIndex("package_name"));
			bu.currentEnergy = c.getLong(c.getColumnIndex("current_energy"));
			bu.totalEnergy = c.getLong(c.getColumnIndex("total_energy"));
			c.close();
		}
		return bu ; 
	}

}
