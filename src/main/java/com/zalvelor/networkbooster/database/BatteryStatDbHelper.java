/*
 * Opens the battery stats database. It creates its tables through DAOs from DaoFactory and, on
 * upgrade from version 1, rebuilds two schedule tables.
 */
package com.zalvelor.networkbooster.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BatteryStatDbHelper extends SQLiteOpenHelper {

	private final static String TAG = BatteryStatDbHelper.class.getSimpleName(); ; 
	
	/**
	 * Type codes handed one by one to DaoFactory.createItemDao when the tables are first created.
	 */
	private int [] itemTypes = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8 }; 
	
	public BatteryStatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// create tables
		ItemDao itemDao = null ; 
		for ( int i = 0 ; i < itemTypes.length ; i ++ ) {
			itemDao = DaoFactory.getInstance().createItemDao(itemTypes[i]) ;
			// A failure for one type is printed and the loop goes on with the next type, so the
			// remaining tables are still attempted.
			try {
				itemDao.createTable(db) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a database at version 1 is changed. Each table is dropped, with any drop error
		// printed and ignored, and is then recreated by the DAO for type 7 or 8 when the factory
		// returns one.
		if (oldVersion == 1) {
	    	try {
	    		db.execSQL("drop table scheduletime;");
	    	} catch (Exception e) {
	    		e.printStackTrace();
			}
	    	ItemDao itemDao = DaoFactory.getInstance().createItemDao(7); 
			if (itemDao != null) {
				itemDao.createTable(db);
			}
	    	try {
	    		db.execSQL("drop table schedulepower;");
	    	} catch (Exception e) {
	    		e.printStackTrace();
			}
			itemDao = DaoFactory.getInstance().createItemDao(8) ;
			if (itemDao != null) {
				itemDao.createTable(db);
			}
	    }
	}
	
}
