/*
 * Shared base for the battery-stat DAOs. The static helper is read from StatDbManager when the
 * class loads, so StatDbManager.init must run before any subclass is used.
 */
package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseDao<E> implements ItemDao<E> {
	
	private static int instanceCount = 0 ;
	private static Set<BaseDao> allDaos = new HashSet<BaseDao> () ;
	
	protected static SQLiteOpenHelper dbHelper = StatDbManager.instance().getDBHelper()  ; 
	
	public BaseDao() {
	}
	
}
