/*
 * Exposes the app's SQLite tables through a content provider whose URI path is a table name. The
 * static matcher maps each name in tableNames to its array index, and getTableName turns that
 * index back into the name for every operation. Each call opens the database through
 * DaoSessionFactory's open helper and runs the plain SQLite operation. Writes notify observers of
 * the request URI, which refreshes the cursors that query registered on it. Unknown URIs throw
 * before the database is touched, while database failures are printed and reported as null or 0.
 */
package com.zalvelor.networkbooster.domain;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import de.greenrobot.dao.DaoLog;

import com.zalvelor.networkbooster.dao.DaoSessionFactory;

public class CoreContentProvider extends ContentProvider {
	
	private static final String[] tableNames = {
			"WIFI_CONFIGURATION_BEAN"
			};
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);		
	static {
		for( int i = 0; i < tableNames.length; i ++ ) {
			uriMatcher.addURI("com.zalvelor.networkbooster.provider", tableNames[i], i);
		}
	}
	
	/**
	 * Builds the same URI form the matcher accepts, so getContentUri("WIFI_CONFIGURATION_BEAN")
	 * can be passed straight to a ContentResolver call.
	 */
	public static Uri getContentUri( String tableName ) {
		return Uri.parse("content://com.zalvelor.networkbooster.provider" + "/" + tableName);  
	}
	
	@Override
	public boolean onCreate() {
		DaoLog.d( "Content Provider started: com.zalvelor.networkbooster.provider" );
		return true;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values ) {
		Uri ret = null;
		
		int uriType = uriMatcher.match( uri );		
		// Runs outside the try, so an unmatched URI throws IllegalArgumentException to the caller
		// instead of being caught and turned into a null result.
		final String tableName = getTableName( uriType, uri );		
		SQLiteDatabase db = DaoSessionFactory.getSQLiteOpenHelper( getContext() ).getWritableDatabase();		
		try {
			long id = db.insert( tableName, null, values );		
			// Path such as "WIFI_CONFIGURATION_BEAN/5", resolved under the provider authority; a
			// failed SQLiteDatabase.insert (-1) yields null.
			String path = tableName + "/" + id;		
			// Observers are notified even when db.insert returned -1.
			getContext().getContentResolver().notifyChange( uri, null );		
			ret = id == -1 ? null : Uri.parse( "content://com.zalvelor.networkbooster.provider/" + path );
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return ret;		
	}
	
	/**
	 * match yields -1 (NO_MATCH) for an unknown URI, which the lower bound rejects; any other code
	 * is an index into tableNames.
	 */
	private static String getTableName( int uriType, Uri uri ) {
		String ret = null;
		if( uriType >= tableNames.length || uriType < 0 ) {
			throw new IllegalArgumentException( "Unknown URI: " + uri );
		} else {
			ret = CoreContentProvider.tableNames[ uriType ];
		}
		return ret;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		int uriType = uriMatcher.match( uri );
		final String tableName = getTableName( uriType, uri );
		SQLiteDatabase db = DaoSessionFactory.getSQLiteOpenHelper( getContext() ).getWritableDatabase();
		try {
			rowsDeleted = db.delete( tableName, selection, selectionArgs );		
			getContext().getContentResolver().notifyChange( uri, null );
		} catch( Exception ex ) {
			ex.printStackTrace();
			// A failure is reported as zero rows, the same result as a selection that matched
			// nothing.
			rowsDeleted = 0;
		}		
		return rowsDeleted;
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
		int rowsUpdated = 0;
		int uriType = uriMatcher.match( uri );
		final String tableName = getTableName( uriType, uri );
		SQLiteDatabase db = DaoSessionFactory.getSQLiteOpenHelper( getContext() ).getWritableDatabase();
		try {
			rowsUpdated = db.update( tableName, values, selection, selectionArgs );
			getContext().getContentResolver().notifyChange( uri, null );
		} catch( Exception ex ) {
			ex.printStackTrace();
			rowsUpdated = 0;
		}
		return rowsUpdated;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		Cursor cursor = null;
		int uriType = uriMatcher.match( uri );
		final String tableName = getTableName( uriType, uri );
		// Reads use the readable database, while insert, delete and update open the writable one.
		SQLiteDatabase db = DaoSessionFactory.getSQLiteOpenHelper( getContext() ).getReadableDatabase();
		try {
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables( tableName );
			cursor = queryBuilder.query( db, projection, selection, selectionArgs, null, null, sortOrder );	
			// Ties the cursor to the request URI, so the notifyChange calls in the write methods
			// on that URI mark it for reload.
			cursor.setNotificationUri( getContext().getContentResolver(), uri );
		} catch( Exception ex ) {
			ex.printStackTrace();
			// Callers must handle a null cursor when the query fails.
			cursor = null;
		}
		return cursor;
	}

	@Override
	public final String getType(Uri uri) {
		// Every known table reports the directory type because this provider has no single-row
		// URIs; an unknown URI throws, as in the other methods.
		return "vnd.android.cursor.dir/" + getTableName( uriMatcher.match( uri ), uri );
	}

}
