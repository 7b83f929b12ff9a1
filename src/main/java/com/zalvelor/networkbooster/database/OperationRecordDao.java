package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalvelor.networkbooster.utils.PackageJsonConverter;

public class OperationRecordDao extends BaseDao<OperationRecord>
{
  /**
   * Inserts a new row every call, with no duplicate check. id is left out so SQLite assigns it,
   * and timesaver is never written, so it stays null.
   */
  public void saveItem(OperationRecord paramOperationRecord)
  {
    SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("timestamp", Long.valueOf(paramOperationRecord.getTimestamp()));
    localContentValues.put("type", Integer.valueOf(paramOperationRecord.getType()));
    PackageJsonConverter localPackageJsonConverter = new PackageJsonConverter();
    localContentValues.put("packagenames", localPackageJsonConverter.getJsonString(paramOperationRecord.getPackageinfo()));
    localContentValues.put("mode_name", paramOperationRecord.getMode_name());
    localContentValues.put("mode_parameter", paramOperationRecord.getMode_parameber());
    localContentValues.put("switcher_type", Integer.valueOf(paramOperationRecord.getSwitcher_type()));
    localContentValues.put("description", paramOperationRecord.getDescription());
    localSQLiteDatabase.insert("operation_record", null, localContentValues);
  }

  @Override
  public void createTable(SQLiteDatabase paramSQLiteDatabase)
  {
    // timestamp and type are not null. Both come from primitive getters, so saveItem always
    // supplies them.
    paramSQLiteDatabase.execSQL("create table operation_record(id integer primary key not null, timestamp integer not null,type integer not null, packagenames text, mode_name text, mode_parameter text, switcher_type integer, timesaver integer, description text)");
  }
}
