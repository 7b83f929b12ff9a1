/*
 * Maps a network's BSSID to the name of its own device table and creates that table on demand, as
 * DevicesProvider.query does before reading it.
 */
package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public final class WifiDevicesTables {
	
	public static String getTable(String bssid) {
		String devicesTableName = "";
		// A null or empty BSSID gives the bare prefix wifi_devices_ as the table name.
		if (TextUtils.isEmpty(bssid)) {
			devicesTableName = DEVICES_TABLE_PREFIX;
		} else {
			bssid.replaceAll("\"", "");
			// In the BSSID's Base64 text, characters such as +, / and = become underscores and the
			// trailing line break is removed, so the result can serve as a table name. For
			// example, ab encodes to YWI= and yields wifi_devices_YWI_.
			devicesTableName = DEVICES_TABLE_PREFIX + new String(Base64.encode(bssid.getBytes(), Base64.DEFAULT))
					.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "_")
					.replaceAll("\n", "");
		}
		return devicesTableName ; 
	}

	public static void creaeteTableByName(String tableName, SQLiteDatabase db) {
		List<String> columns = new ArrayList<String>() ;
		// These columns sit at positions 0 to 9 of the provider's join, and DeviceInfo.fill reads
		// them by index.
		columns.add("_id integer primary key autoincrement");  
		columns.add("mac text UNIQUE");
		columns.add("ip text");
		columns.add("ip_int integer") ; 
		
		columns.add("first_scan_tiem integer") ; 
		columns.add("last_scan_tiem integer") ; 
		
		columns.add("status integer") ; 
		
		columns.add("is_scaned integer") ; 
		
		columns.add("device_type integer") ;
		columns.add("is_new integer") ;
		db.execSQL(DevicesDbHelper.newCreateTableSql(columns, tableName));
		columns.clear() ; 
	}

	public static String checkWifidevicesTableCreate(SQLiteDatabase db, String bssid) {
		String wifiDevicesTable = getTable(bssid) ; 
		if (!DevicesDbHelper.isTableExist(wifiDevicesTable, db)) {
			creaeteTableByName(wifiDevicesTable, db);
		}
		return wifiDevicesTable; 
	}
	
	private static final String DEVICES_TABLE_PREFIX = "wifi_devices_";
}
