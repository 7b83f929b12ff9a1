/*
 * Migrates an existing database from any earlier schema version to the current one. Starting from
 * the old version, it runs every later step in order: rebuild the Wi-Fi table, recreate the
 * RankPreInfo table, create CLEANED_APP_INFO, then rebuild that table with its new column.
 */
package com.zalvelor.networkbooster.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DaoUpgradeHelper extends DaoOpenHelper {

	public DaoUpgradeHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through so that every later migration step runs as well.
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			{
				// Rebuild WIFI_CONFIGURATION_BEAN with the encryption mode and connect state columns.
				Cursor cursor = db.query("WIFI_CONFIGURATION_BEAN", null, null, null, null, null, null);
				List<ContentValues> list = new ArrayList<ContentValues>();
				try {
				// Columns are copied by position 0 to 14, so the old table must share the new
				// one's leading column order; the two new columns start at 0.
				while (cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put(cursor.getColumnName(0), cursor.getString(0));
					values.put(cursor.getColumnName(1), cursor.getString(1));
					values.put(cursor.getColumnName(2), cursor.getString(2));
					values.put(cursor.getColumnName(3), Integer.valueOf(cursor.getInt(3)));
					values.put(cursor.getColumnName(4), Long.valueOf(cursor.getLong(4)));
					values.put(cursor.getColumnName(5), Long.valueOf(cursor.getLong(5)));
					values.put(cursor.getColumnName(6), Integer.valueOf(cursor.getInt(6)));
					values.put(cursor.getColumnName(7), Long.valueOf(cursor.getLong(7)));
					values.put(cursor.getColumnName(8), cursor.getString(8));
					values.put(cursor.getColumnName(9), Long.valueOf(cursor.getLong(9)));
					values.put(cursor.getColumnName(10), Long.valueOf(cursor.getLong(10)));
					// Stored as an integer, the flag becomes a Boolean with 0 as false and any
					// other value as true.
					values.put(cursor.getColumnName(11), Boolean.valueOf(cursor.getInt(11) != 0));
					values.put(cursor.getColumnName(12), Double.valueOf(cursor.getDouble(12)));
					values.put(cursor.getColumnName(13), Double.valueOf(cursor.getDouble(13)));
					values.put(cursor.getColumnName(14), Integer.valueOf(cursor.getInt(14)));
					values.put("LAST_ENCRYPTION_MODE", Integer.valueOf(0));
					values.put("last_connect_state", Integer.valueOf(0));
					list.add(values);
				}
				} finally {
					cursor.close();
				}
				WifiConfigurationBeanDao.dropTable(db, true);
				WifiConfigurationBeanDao.createTable(db, false);
				for (ContentValues values : list) {
					db.insert("WIFI_CONFIGURATION_BEAN", null, values);
				}
				// This table is recreated empty, so its old rows are not kept.
				RankPreInfoDao.dropTable(db, true);
				RankPreInfoDao.createTable(db, true);
			}
		case 7:
			// Version 7 databases have no CLEANED_APP_INFO yet; creating it here lets the next
			// step read it, and for it an empty table is simply rebuilt.
			CleanedAppInfoDao.createTable(db, false);
		case 8:
			DaoMaster.migrateCleanedAppInfo(db);
			break;
		// Any other old version leaves the database as it is.
		default:
			break;
		}
	}

}
