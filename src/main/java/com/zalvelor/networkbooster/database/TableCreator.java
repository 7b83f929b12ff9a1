/*
 * Contract for creating one SQLite table on a database passed in.
 */
package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteDatabase;

public abstract interface TableCreator<E>
{
  public abstract void createTable(SQLiteDatabase paramSQLiteDatabase);
}
