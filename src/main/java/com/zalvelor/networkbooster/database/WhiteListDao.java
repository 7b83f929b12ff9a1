package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDao extends BaseDao<WhiteListItem>
{
  /**
   * Synchronizes on dbHelper, the same lock as findAllItemPkgName; saveItem and deleteItem do not
   * take it.
   */
  public List<WhiteListItem> findAllItems()
  {
    synchronized (dbHelper)
    {
      List localArrayList = new ArrayList();
      SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
      Cursor localCursor = localSQLiteDatabase.query("white_list", null, null, null, null, null, null, null);
      for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
      {
        PackageInfo2 packageinfo = new PackageInfo2();
        WhiteListItem localWhiteListItem = new WhiteListItem();
        localWhiteListItem.setId(localCursor.getLong(localCursor.getColumnIndex("id")));
        localWhiteListItem.setTimestamp(localCursor.getLong(localCursor.getColumnIndex("timestamp")));
        localWhiteListItem.setType(localCursor.getInt(localCursor.getColumnIndex("type")));
        // In white_list, packagenames holds a single plain name, not the JSON used by
        // operation_record.
        packageinfo.setPackagsname(localCursor.getString(localCursor.getColumnIndex("packagenames")));
        localWhiteListItem.setPackageinfo(packageinfo);
        localWhiteListItem.setDescription(localCursor.getString(localCursor.getColumnIndex("description")));
        localArrayList.add(localWhiteListItem);
      }
      localCursor.close();
      return localArrayList;
    }
  }

  public List<String> findAllItemPkgName()
  {
    synchronized (dbHelper)
    {
      List localArrayList = new ArrayList();
      SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
      Cursor localCursor = localSQLiteDatabase.query("white_list", null, null, null, null, null, null, null);
      for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
      {
        // A row with a null packagenames adds null to the result.
        localArrayList.add(localCursor.getString(localCursor.getColumnIndex("packagenames")));
      }
      localCursor.close();
      return localArrayList;
    }
  }

  public void saveItem(WhiteListItem paramWhiteListItem)
  {
    SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("timestamp", Long.valueOf(paramWhiteListItem.getTimestamp()));
    localContentValues.put("type", Integer.valueOf(paramWhiteListItem.getType()));
    // A missing PackageInfo2 is stored as an empty string. The duplicate check below uses the same
    // value, so at most one such row exists.
    if (paramWhiteListItem.getPackageinfo() == null)
    {
      localContentValues.put("packagenames", "");
    }
    else
      localContentValues.put("packagenames", paramWhiteListItem.getPackageinfo().getPackagsname());
    // Inserts only when no row has this package name. An existing row keeps its old timestamp,
    // type and description.
    Cursor localCursor = localSQLiteDatabase.query("white_list", null, "packagenames=?", new String[] { localContentValues.getAsString("packagenames") }, null, null, null);
    if (!localCursor.moveToNext())
    {
      localContentValues.put("description", paramWhiteListItem.getDescription());
      localSQLiteDatabase.insert("white_list", null, localContentValues);
    }
    localCursor.close();
  }

  public void deleteItem(PackageInfo2 paramPackageInfo)
  {
    SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
    // Deletes every row with this package name; zero matches is not an error.
    localSQLiteDatabase.delete("white_list", "packagenames=?", new String[] { paramPackageInfo.getPackagsname() });
  }

  @Override
  public void createTable(SQLiteDatabase paramSQLiteDatabase) {
    paramSQLiteDatabase.execSQL("create table white_list(id integer primary key not null, timestamp integer not null,type integer not null, packagenames text, description text)");
  }
}
