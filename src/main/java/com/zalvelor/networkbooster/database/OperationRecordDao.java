/*
 * Writes OperationRecord objects as rows of the operation_record table and defines that table's
 * schema, using the dbHelper inherited from BaseDao; saveItem needs createTable to have run on
 * that database first.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalvelor.networkbooster.utils.PackageJsonConverter;

public class OperationRecordDao extends BaseDao<OperationRecord>
{
  public void saveItem(OperationRecord record)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("timestamp", Long.valueOf(record.getTimestamp()));
    values.put("type", Integer.valueOf(record.getType()));
    PackageJsonConverter converter = new PackageJsonConverter();
    // The package list is stored in one text column, serialized to JSON by PackageJsonConverter.
    values.put("packagenames", converter.getJsonString(record.getPackageinfo()));
    values.put("mode_name", record.getMode_name());
    values.put("mode_parameter", record.getMode_parameber());
    values.put("switcher_type", Integer.valueOf(record.getSwitcher_type()));
    values.put("description", record.getDescription());
    // id is left out, so SQLite assigns it as the integer primary key, and timesaver is never set
    // here, so it stays null; insert signals failure by returning -1 rather than throwing.
    db.insert("operation_record", null, values);
  }

  @Override
  public void createTable(SQLiteDatabase db)
  {
    db.execSQL("create table operation_record(id integer primary key not null, timestamp integer not null,type integer not null, packagenames text, mode_name text, mode_parameter text, switcher_type integer, timesaver integer, description text)");
  }
}
