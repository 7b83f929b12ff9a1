package com.zalvelor.networkbooster.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class ArticleTable
{
  /**
   * Builds table_articles from the column list below; apart from the text primary key id, only
   * country_lang rejects nulls.
   */
  public static void createTable(SQLiteDatabase paramSQLiteDatabase)
  {
    List<String> localArrayList = new ArrayList<>();
    localArrayList.add("id text primary key");
    localArrayList.add("header text");
    localArrayList.add("excerpt text");
    localArrayList.add("img_url text");
    localArrayList.add("img_width integer");
    localArrayList.add("img_height integer");
    localArrayList.add("published text");
    localArrayList.add("published_time integer");
    localArrayList.add("publication_name text");
    localArrayList.add("country_lang text NOT NULL");
    paramSQLiteDatabase.execSQL(DevicesDbHelper.newCreateTableSql(localArrayList, "table_articles"));
    localArrayList.clear();
  }
}
