/*
 * Plain holder for one battery_usage row; id and uid stay -1 until filled from a row.
 */
package com.zalvelor.networkbooster.database;

public final class BatteryUsage {
	
	public long id = -1 ;  //  int64 primary key
	public int uid = -1 ;
	public String name = "" ;  
	public String packageName = "" ; 
	public long currentEnergy = 0 ;  
	public long totalEnergy = 0L ;  
}
