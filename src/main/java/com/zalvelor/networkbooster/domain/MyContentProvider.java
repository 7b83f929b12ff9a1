/*
 * Serves the WIFI_CONFIGURATION_BEAN table through two URI shapes: the collection path
 * WifiConfigurationBean, matched as code 0, and WifiConfigurationBean/<digits>, matched as code 1,
 * where the number is compared with the rssid column. Every operation gets its database from the
 * static daoSession, which other code must assign before the provider is used, because getDatabase
 * throws while it is null. Writes notify observers of the request URI, and query registers its
 * cursor on that URI so it sees those changes. Unmatched URIs throw IllegalArgumentException
 * rather than returning an empty result.
 */
package com.zalvelor.networkbooster.domain;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.greenrobot.dao.DaoLog;

import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.WifiConfigurationBeanDao;

public class MyContentProvider extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://com.zalvelor.networkbooster.domain.provider/WifiConfigurationBean");
    /**
     * Shared by all instances and assigned elsewhere; getDatabase reads it on every call, so
     * setting it back to null makes later operations fail.
     */
    public static DaoSession daoSession;

    /**
     * The single-row URI filters on this column, so the trailing number of a code-1 URI is
     * compared against rssid values.
     */
    private static final String idColumn = WifiConfigurationBeanDao.Properties.rssid.columnName;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.zalvelor.networkbooster.domain.provider", "WifiConfigurationBean", 0);
        // The "#" wildcard matches digits only, so the last path segment used in the id clauses
        // below is always numeric.
        uriMatcher.addURI("com.zalvelor.networkbooster.domain.provider", "WifiConfigurationBean/#", 1);
    }

    @Override
    public boolean onCreate() {
        DaoLog.d("Content Provider started: " + contentUri);
        return true;
    }

    protected SQLiteDatabase getDatabase() {
        if (daoSession == null)
            throw new IllegalStateException("DaoSession must be set during content provider is active");
        return daoSession.getDatabase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        // Only the collection URI accepts inserts; an item URI such as .../WifiConfigurationBean/5
        // falls to the default branch and throws.
        switch (uriMatcher.match(uri)) {
            case 0:
                id = getDatabase().insert("WIFI_CONFIGURATION_BEAN", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Full URI "content://<authority>/WifiConfigurationBean/<id>"; it uses the URI
        // path name, not the table name.
        String path = contentUri + "/" + id;
        // Observers are notified even if the insert returned -1, and in that case the returned URI
        // ends in "/-1".
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.parse(path);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        String id;

        int type = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();

        switch (type) {
            case 0:
                rowsDeleted = db.delete("WIFI_CONFIGURATION_BEAN", selection, selectionArgs);
                break;
            case 1:
                id = uri.getLastPathSegment();
                // For .../WifiConfigurationBean/7 with selection "a=?", the clause becomes "<rssid
                // column>=7 and a=?" and selectionArgs bind only the caller's placeholders; with
                // an empty selection only the id clause is used and the args are dropped.
                if (TextUtils.isEmpty(selection))
                    rowsDeleted = db.delete("WIFI_CONFIGURATION_BEAN", idColumn + "=" + id, null);
                else
                    rowsDeleted = db.delete("WIFI_CONFIGURATION_BEAN", idColumn + "=" + id + " and " + selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        String id;

        int type = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();

        switch (type) {
            case 0:
                rowsUpdated = db.update("WIFI_CONFIGURATION_BEAN", values, selection, selectionArgs);
                break;
            case 1:
                id = uri.getLastPathSegment();
                // Builds the same combined id-and-selection clause as delete does for a code-1
                // URI.
                if (TextUtils.isEmpty(selection))
                    rowsUpdated = db.update("WIFI_CONFIGURATION_BEAN", values, idColumn + "=" + id, null);
                else
                    rowsUpdated = db.update("WIFI_CONFIGURATION_BEAN", values, idColumn + "=" + id + " and " + selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 0:
                queryBuilder.setTables("WIFI_CONFIGURATION_BEAN");
                break;
            case 1:
                queryBuilder.setTables("WIFI_CONFIGURATION_BEAN");
                // SQLiteQueryBuilder joins this appended clause with the caller's selection using
                // AND, so the selection can only narrow the result to within the chosen row.
                queryBuilder.appendWhere(idColumn + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
        SQLiteDatabase db = getDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // The write methods notify the URI they were given, so this cursor hears about changes
        // made through the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        String ret;
        // Code 0 reports a directory MIME type and code 1 a single-item type, following Android's
        // vnd.android.cursor convention for content URIs.
        switch (uriMatcher.match(uri)) {
            case 0:
                ret = "vnd.android.cursor.dir/WifiConfigurationBean";
                break;
            case 1:
                ret = "vnd.android.cursor.item/WifiConfigurationBean";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return ret;
    }
}
