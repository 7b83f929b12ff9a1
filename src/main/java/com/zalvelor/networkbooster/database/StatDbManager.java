/*
 * Holds the single battery stats helper (battery_stat.db, version 2) that the BaseDao subclasses
 * share.
 */
package com.zalvelor.networkbooster.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatDbManager  {

	private static StatDbManager instance ; 
	
	private SQLiteOpenHelper dbHelper;
	
	private String dbName = "battery_stat.db" ; 
	private int dbVersion = 2 ; 
	
    private StatDbManager(Context context) {
		dbHelper = new BatteryStatDbHelper(context, dbName, null, dbVersion)  ; 
	}
	
    /**
     * Only the first call builds the instance, and later calls ignore their context. Until it
     * runs, instance() returns null.
     */
    public static void init(Context context) {
    	if (instance == null ) { 
    		instance = new StatDbManager(context) ; 
    	}
    }
    
    public static StatDbManager instance() {
    	return instance ; 
    }
    
    public final SQLiteOpenHelper getDBHelper() { 
    	return dbHelper ; 
    }

}
