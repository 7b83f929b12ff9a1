/*
 * Stores a whitelist of package names in the white_list table, one row per name, with a timestamp,
 * type and description. saveItem inserts only names not already present, deleteItem removes rows
 * by name, and the two find methods read every row; the readers lock on the BaseDao dbHelper while
 * the writers do not.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDao extends BaseDao<WhiteListItem>
{
  public List<WhiteListItem> findAllItems()
  {
    synchronized (dbHelper)
    {
      List items = new ArrayList();
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      Cursor cursor = db.query("white_list", null, null, null, null, null, null, null);
      // Each row becomes a WhiteListItem whose single package name is wrapped in a new
      // PackageInfo2; an empty table gives an empty list.
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
      {
        PackageInfo2 packageinfo = new PackageInfo2();
        WhiteListItem item = new WhiteListItem();
        item.setId(cursor.getLong(cursor.getColumnIndex("id")));
        item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        packageinfo.setPackagsname(cursor.getString(cursor.getColumnIndex("packagenames")));
        item.setPackageinfo(packageinfo);
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        items.add(item);
      }
      cursor.close();
      return items;
    }
  }

  public List<String> findAllItemPkgName()
  {
    synchronized (dbHelper)
    {
      List pkgNames = new ArrayList();
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      Cursor cursor = db.query("white_list", null, null, null, null, null, null, null);
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
      {
        // Names come back in query order, with no deduplication beyond what saveItem enforces.
        pkgNames.add(cursor.getString(cursor.getColumnIndex("packagenames")));
      }
      cursor.close();
      return pkgNames;
    }
  }

  public void saveItem(WhiteListItem item)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("timestamp", Long.valueOf(item.getTimestamp()));
    values.put("type", Integer.valueOf(item.getType()));
    if (item.getPackageinfo() == null)
    {
      // A missing package is stored as an empty name, so at most one such row can exist.
      values.put("packagenames", "");
    }
    else
      values.put("packagenames", item.getPackageinfo().getPackagsname());
    Cursor cursor = db.query("white_list", null, "packagenames=?", new String[] { values.getAsString("packagenames") }, null, null, null);
    // An existing row with the same name is left unchanged, so its timestamp, type and description
    // are not refreshed.
    if (!cursor.moveToNext())
    {
      values.put("description", item.getDescription());
      db.insert("white_list", null, values);
    }
    cursor.close();
  }

  public void deleteItem(PackageInfo2 packageInfo)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Removes every row whose name matches and reports nothing about how many were removed.
    db.delete("white_list", "packagenames=?", new String[] { packageInfo.getPackagsname() });
  }

  @Override
  public void createTable(SQLiteDatabase db) {
    db.execSQL("create table white_list(id integer primary key not null, timestamp integer not null,type integer not null, packagenames text, description text)");
  }
}
