/*
 * Content provider that serves one network's device list under a single URI. The selection string
 * names the network, and that network's table is created if missing and joined with devices_info.
 * Insert only notifies observers; delete and update return 0.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class  DevicesProvider  extends ContentProvider{
	private DevicesDbHelper dbHelper;
	public static final Uri CONTENT_URI = Uri.parse("content://com.zalvelor.networkbooster/wifi_devices_info");
	
	@Override
	public boolean onCreate() {
		dbHelper = new DevicesDbHelper(getContext());
		return dbHelper != null;
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursorWithJoinTable = null;
		// Any other URI, or an error while querying, gives a null cursor. projection,
		// selectionArgs and sortOrder are not used.
		if (uri.equals(CONTENT_URI)) {
			try {
				// A writable database is opened because the table for this network may have to be
				// created first.
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				WifiDevicesTables.checkWifidevicesTableCreate( db ,  selection) ; 
				String tableName = WifiDevicesTables.getTable(selection) ;
				// Rows are ordered by device_type and status descending, then by latest first
				// scan, then by ip_int ascending. A device without a devices_info row still
				// appears through the left outer join.
				String strQueryTablesInfoWithJoin = "select * from " + tableName 
						+ " left outer join "
						+ DevicesInfoTable.DEVICES_INFO_TABLE
						+ " on " 	+ tableName + "." + "mac" + "=" + DevicesInfoTable.DEVICES_INFO_TABLE + "." + "mac"
						+ " order by " + tableName + "." + "device_type" + " DESC, "  + tableName + "." + "status" + " DESC, " + tableName + "." + "first_scan_tiem" + " DESC, " + tableName + "." + "ip_int" + " ASC" ;
				cursorWithJoinTable = db.rawQuery(strQueryTablesInfoWithJoin, null);
				// Registering the URI lets a notifyChange on it, such as the one insert sends,
				// tell holders of this cursor that the data changed.
				cursorWithJoinTable.setNotificationUri(getContext().getContentResolver(), uri);
			} catch (Exception e) {
				e.printStackTrace() ; 
			}
		}
		return cursorWithJoinTable ; 
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		getContext().getContentResolver().notifyChange(uri, null);
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
}
