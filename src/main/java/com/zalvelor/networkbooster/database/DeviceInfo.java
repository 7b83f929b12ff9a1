/*
 * Holds one scanned network device and formats its scan times for display. It is filled by column
 * position from a cursor whose rows join a wifi_devices_ table with devices_info.
 */
package com.zalvelor.networkbooster.database;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceInfo{
	
	/**
	 * One shared formatter for the scan times, giving the abbreviated English month, day, year,
	 * 12-hour time and AM/PM marker.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM d, yyyy h:mm aa", Locale.ENGLISH);
	
	public String mac = "" ; 
	public String ip = "" ; 
	public long firstScanTime = 0l ; 
	public long lastScanTime = 0l ;
	public int status = 0 ; 
	
	public int isScaned = 0 ; 
	
	public int deviceType = 0 ;
	
	public boolean isNew = false ;
	
	/**  ------- devices info -------- */
	public String remark = "" ; 
	
	public boolean isKnown = false ; 
	
	public long updateTime = 0 ; 
	public String hostName = "" ; 
	public String netBiosName = "" ;
	public String netBiosDomain = "" ;
	public String vendor = "" ;
	public int category = 0 ; 
	
	
	public DeviceInfo() {
		
	}
	
	public DeviceInfo(Cursor cursor) {
		fill(cursor) ; 
	}

	public final String getFirstScanTime() {
		return DATE_FORMAT.format( new Date(firstScanTime)) ; 
	}
	

	public final String getUpdateScanTime(){
		return DATE_FORMAT.format( new Date(lastScanTime)) ;
	}
	
	public final void fill(Cursor cursor) {
		if ( cursor != null ) {
			// Positions 1 to 9 follow the wifi_devices_ columns and 12 to 19 the devices_info
			// columns, in the order select * returns them in DevicesProvider.query. Changing
			// either table's column order shifts these positions.
			mac = cursor.getString(1);
			ip = cursor.getString(2);
			firstScanTime = cursor.getLong(4) ; 
			lastScanTime = cursor.getLong(5) ; 
			status = cursor.getInt(6) ; 
			isScaned = cursor.getInt(7);
			deviceType = cursor.getInt(8) ;
			// A stored 1 means true; any other value means false.
			isNew = (cursor.getInt(9) == 1) ? true : false ; 
			
			remark = cursor.getString(12) ; 
			isKnown = (cursor.getInt(13) == 1) ? true : false ; 
			updateTime = cursor.getLong(14);
			hostName = cursor.getString(15) ; 
			netBiosName = cursor.getString(16) ;
			netBiosDomain = cursor.getString(17) ;
			vendor = cursor.getString(18) ;
			category = cursor.getInt(19) ; 
		}else {
			// A null cursor resets every field to the same defaults the field declarations give.
			mac = ""  ;
			ip= ""  ;
			firstScanTime= 0l  ; 
			lastScanTime= 0l  ;
			status= 0  ; 
			isScaned= 0  ;
			deviceType= 0  ;
			isNew = false ;
			remark= ""  ; 
			isKnown = (false) ; 
			updateTime= 0  ;
			hostName = ""  ; 
			netBiosName = ""  ;
			netBiosDomain = ""  ;
			vendor = ""  ;
			category = 0  ; 
		}
	}
	
	

}
