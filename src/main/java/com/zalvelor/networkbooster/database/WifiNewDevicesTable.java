/*
 * Creates the wifi_new_devices table, keyed by a text id, both for a new database and when
 * DevicesDbHelper upgrades from a version below 2.
 */
package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WifiNewDevicesTable {
	
	public static void createTable(SQLiteDatabase db) {
	
		List<String> columns = new ArrayList<String>() ;
		columns.add("id text primary key");  
		columns.add("mac text");
		columns.add("ip text");
		columns.add("ssid text") ; 
		columns.add("scan_time integer") ; 
		// IF NOT EXISTS keeps a repeated call from failing.
		db.execSQL(DevicesDbHelper.newCreateTableSql(columns, "wifi_new_devices"));
		columns.clear() ; 
	}
}
