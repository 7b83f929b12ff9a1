/*
 * Maps the first three bytes of a MAC address to a vendor name in an SQLite table filled once from
 * the deviceVendor.dat properties asset when the database is created. onCreate and queryName both
 * pack those bytes into one integer in reversed order, so stored keys and lookups match.
 * initDatabsee opens the database early to trigger that load.
 */
package com.zalvelor.networkbooster.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class VendorDatabase extends SQLiteOpenHelper
{
  private static VendorDatabase inst;
  private Context context;

  public static synchronized VendorDatabase getInstance(Context context)
  {
    if (inst == null)
      inst = new VendorDatabase(context.getApplicationContext());
    return inst;
  }

  private VendorDatabase(Context context)
  {
    super(context, "vendor.db", null, 1);
    this.context = context;
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE  IF NOT EXISTS \"VENDOR\" ( \"MAC\" INTEGER PRIMARY KEY NOT NULL , \"NAME\" TEXT NOT NULL );");
    InputStream is = null;
    try
    {
      is = this.context.getAssets().open("deviceVendor.dat");
      Properties props = new Properties();
      // Each key=value line of the asset becomes one property, and each key must be at least six
      // hex characters long.
      props.load(is);
      Set<Object> set = props.keySet();
      Iterator<Object> it = set.iterator();
      while (it.hasNext())
      {
        Object key = it.next();
        String mac = key.toString();
        // Hex digit pairs are taken in reverse order, e.g. "AC220B" is parsed as hex 0B22AC.
        int macInt = Integer.parseInt(mac.substring(4, 6) + mac.substring(2, 4) + mac.substring(0, 2), 16);
        db.execSQL("INSERT INTO VENDOR(MAC,NAME) VALUES(?,?);", new Object[] { Integer.valueOf(macInt), props.get(key) });
      }
    }
    catch (Exception e)
    {
      // Any failure is rethrown, so the open fails and SQLiteOpenHelper rolls back the create
      // transaction rather than keeping a partly filled table.
      throw new RuntimeException(e);
    }
    finally
    {
      if (is != null)
        try
        {
          is.close();
        }
        catch (Exception localException4)
        {
        }
    }
  }

  public final void initDatabsee() {
    try {
      getReadableDatabase();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final String queryName(String mac)
  {
    String name = null;
    String[] parts = mac.split(":");
    // The first three colon-separated fields are reversed to match the stored key, e.g.
    // "AC:22:0B:…" gives 0B22AC; this parse runs outside the try, so a malformed address throws to
    // the caller.
    int macInt = Integer.parseInt(parts[2] + parts[1] + parts[0], 16);
    Cursor cursor = null;
    SQLiteDatabase database = null;
    try
    {
      database = getReadableDatabase();
      cursor = database.rawQuery("SELECT NAME FROM VENDOR WHERE MAC = " + macInt, new String[0]);
      if (cursor.moveToNext()) {
        name = cursor.getString(0);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
      if (database != null)
        database.close();
    }
    // null when no row matches or the query failed.
    return name;
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // For databases older than version 2, rewrites the names of two prefixes, building each key
    // the same reversed way as onCreate; a failing update is printed and the remaining updates
    // still run.
    if (oldVersion < 2)
    {
      Map localHashMap = new HashMap();
      localHashMap.put("AC220B", "Android ASUSTek");
      localHashMap.put("D850E6", "Android ASUSTek");
      Set localSet = localHashMap.keySet();
      String key = null;
      Iterator localIterator = localSet.iterator();
      while (localIterator.hasNext()) {
        key = localIterator.next().toString();
        int macInt = Integer.parseInt(key.substring(4, 6) + key.substring(2, 4) + key.substring(0, 2), 16);
        try
        {
          db.execSQL("UPDATE VENDOR SET NAME=? WHERE MAC=?;", new Object[] { localHashMap.get(key), Integer.valueOf(macInt) });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
