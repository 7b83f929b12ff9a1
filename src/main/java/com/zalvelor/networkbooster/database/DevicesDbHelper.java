/*
 * Opens devices_neo.db at version 2. It creates devices_info and wifi_new_devices up front and
 * brings older databases up to date, while per-network tables are created later through
 * WifiDevicesTables.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public final class DevicesDbHelper extends SQLiteOpenHelper{
	
	public DevicesDbHelper(Context context) {
		super(context, "devices_neo.db", null , 2);
	}
	@Override
	public final void onCreate(SQLiteDatabase db) {
		DevicesInfoTable.creaeteTable(db) ;
		WifiNewDevicesTable.createTable(db) ; 
	} 

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			WifiNewDevicesTable.createTable(db) ; 
			// Each existing per-network table is found by its wifi_devices_ prefix in
			// sqlite_master. It gets an is_new column, which is then set to 0 on all its rows.
			Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
			while (c.moveToNext()) {
				String tableName = c.getString(0);
				if (tableName != null && tableName.startsWith("wifi_devices_")) {
					// The declared type contains INT, so SQLite gives the column integer affinity.
					db.execSQL("alter table " + tableName + " add column is_new interger;");
					ContentValues cv = new ContentValues();
					cv.put("is_new", 0);
					db.update(tableName, cv, null, null);
				}
			}
			c.close();
		}
	 }

	/**
	 * Builds a CREATE TABLE IF NOT EXISTS statement from the column definitions.
	 * @param columns
	 * @param tableName
	 * @return
	 */
	public static String newCreateTableSql(List<String>columns, String tableName) {
		// Example: columns "a int" and "b text" with table t give CREATE TABLE IF NOT EXISTS t (a
		// int,b text). An empty list gives only the prefix and the name, with no column list.
		StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName).append(" ");
		for(int i=0; i < columns.size(); i++) {
			if(i == 0) {
				sb.append("(");
			}
			sb.append(columns.get(i));
			if(i == columns.size()-1) {
				sb.append(")");
			} else {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	/**
	 * 检测表是否存在
	 * @param tableName
	 * @param mDb
	 * @return
	 */
	public static boolean isTableExist(String tableName, SQLiteDatabase mDb){
		boolean result = false;
		// A null name or database gives false without querying. Otherwise the name is bound as an
		// argument, and any matching row means true.
		if(tableName == null || mDb  == null){
			return false;
		}
		String sql = "select name from sqlite_master where type='table' and name=?";
		Cursor c = mDb.rawQuery(sql, new String[] { tableName });
		if(c.getCount() > 0){
			result = true;
		}
		c.close();
		return result;
	}
}
