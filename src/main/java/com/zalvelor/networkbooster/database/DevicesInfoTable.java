/*
 * Creates the devices_info table, which holds per-device details keyed by a unique MAC address.
 */
package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class DevicesInfoTable {
public static void creaeteTable(SQLiteDatabase db) {
		
		List<String> columns = new ArrayList<String>() ;
		// The order of these columns sets positions 10 to 19 in the provider's join, which
		// DeviceInfo.fill reads by index.
		columns.add("_id integer primary key autoincrement");
		columns.add("mac text UNIQUE") ;
		columns.add("remark text");
		columns.add("is_known integer");
		columns.add("update_time integer") ; 
		columns.add("host_name text") ;  
		columns.add("net_bios_name text") ;  
		columns.add("net_bios_domain text") ;  
		 
		columns.add("vendor text") ;  
		columns.add("category integer") ; 
		
		// IF NOT EXISTS makes a repeated call do nothing.
		db.execSQL(DevicesDbHelper.newCreateTableSql(columns, DEVICES_INFO_TABLE)); 
		columns.clear() ; 
	}
	
	public static final String DEVICES_INFO_TABLE  = "devices_info" ; 
}
