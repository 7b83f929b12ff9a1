/*
 * Maps network operator codes to display names in an SQLite table loaded once from the
 * operators.txt asset, and uses it to tidy the operator name the phone reports. The first open of
 * the database, through initDatabase or getOperator, runs onCreate, which builds the table and
 * fills it via getFromAssetsAndInsert.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class OperatorDatabase extends SQLiteOpenHelper
{
  private static OperatorDatabase mInstance = null;
  private boolean mbIsInit = false;
  Context context;

  public OperatorDatabase(Context context)
  {
    super(context, "YYS.db", null, 4);
    this.context = context;
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE IF NOT EXISTS operators(appmnc text PRIMARY KEY NOT NULL,operator varchar(255) NOT NULL)");
    getFromAssetsAndInsert(db);
  }

  /**
   * Nothing is migrated or reloaded when an older database is opened.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public static synchronized OperatorDatabase getInstance(Context context)
  {
    if (mInstance == null)
      mInstance = new OperatorDatabase(context);
    return mInstance;
  }

  public final void initDatabase()
  {
    getReadableDatabase();
    // Set only after the open returns, so isMbInited stays false if loading threw.
    mbIsInit = true;
  }

  /**
   * Every asset line must be key=value. A line without '=' throws at keyValue[1] and aborts onCreate.
   * An unreadable asset leaves res empty, and that single empty line throws the same way.
   */
  public final void getFromAssetsAndInsert(SQLiteDatabase db)
  {
    String res = "";
    try
    {
      InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open("operators.txt"));
      BufferedReader reader = new BufferedReader(isr);
      String line;
      while ((line = reader.readLine()) != null)
        res = res + line + "\n";
      isr.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // split drops the trailing empty string, so the final newline adds no extra line.
    String[] lines = res.split("\\n");
    ContentValues values = new ContentValues();
    for (int i = 0; i < lines.length; i++)
    {
      // Only text up to the second '=' is used: "a=b=c" stores key a and name b.
      String[] keyValue = lines[i].split("=");
      Log.d("qwee", keyValue[0] + "=======" + keyValue[1]);
      values.put("appmnc", keyValue[0]);
      values.put("operator", keyValue[1]);
      // appmnc is the primary key, so a repeated code is not inserted (insert returns -1 without
      // throwing) and the first line for that code is kept.
      db.insert("operators", null, values);
      if (keyValue[1].length() > 20)
        Log.d("qwee", keyValue[1]);
    }
  }

  public final String getOperator()
  {
    TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
    String opratorName = tm.getNetworkOperatorName();
    // Only names longer than 20 characters are replaced from the table.
    if (opratorName.length() > 20)
    {
      String mnc = tm.getNetworkOperator();
      SQLiteDatabase db = getReadableDatabase();
      // getNetworkOperator gives the MCC followed by the MNC; a five-digit value gets a 0 after
      // its third digit, e.g. "12345" becomes "123045".
      if (mnc.length() == 5)
        mnc = mnc.substring(0, 3) + "0" + mnc.substring(3, mnc.length());
      Cursor cursor = null;
      if ((mnc != null) && (!mnc.equals("")))
      {
        try
        {
          cursor = db.rawQuery("select * from operators where appmnc = ?", new String[] { mnc });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (cursor != null)
        {
          // appmnc is unique, so at most one row matches, and column 1 is operator.
          while (cursor.moveToNext())
            opratorName = cursor.getString(1);
          cursor.close();
        }
      }
      if (opratorName.equals(""))
        opratorName = tm.getNetworkOperatorName();
      db.close();
    }
    // Removes a space-prefixed 2G, 3G or 4G tag in either case, e.g. "Foo 4G" becomes "Foo".
    if ((opratorName.contains(" 2g")) || (opratorName.contains(" 2G")) || (opratorName.contains(" 3G")) || (opratorName.contains(" 4G")) || (opratorName.contains(" 3g")) || (opratorName.contains(" 4g")))
      opratorName = opratorName.replace(" 2g", "").replace(" 2G", "").replace(" 3G", "").replace(" 4G", "").replace(" 3g", "").replace(" 4g", "");
    return opratorName;
  }

  public final boolean isMbInited()
  {
    return mbIsInit;
  }
}
