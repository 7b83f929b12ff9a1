/*
 * Creates the articles table by listing SQL column definitions in order and passing them, with the
 * name table_articles, to DevicesDbHelper.newCreateTableSql, whose result is executed directly.
 */
package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class ArticleTable
{
  public static void createTable(SQLiteDatabase db)
  {
    List<String> columns = new ArrayList<>();
    columns.add("id text primary key");
    columns.add("header text");
    columns.add("excerpt text");
    columns.add("img_url text");
    columns.add("img_width integer");
    columns.add("img_height integer");
    columns.add("published text");
    columns.add("published_time integer");
    columns.add("publication_name text");
    // Only country_lang refuses nulls, and id is a text primary key, so inserting a repeated id
    // fails.
    columns.add("country_lang text NOT NULL");
    db.execSQL(DevicesDbHelper.newCreateTableSql(columns, "table_articles"));
    columns.clear();
  }
}
