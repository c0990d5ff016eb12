/*
 * Stores and reads rows describing apps (package name, signature, status, update time, version,
 * display name) in an SQLite table named "appinfo" through AppInfoDbHelper. Each public method
 * opens the database, runs its statement and closes it again before returning, so no connection is
 * held between calls. insertAll writes a batch, queryAppInfo looks rows up by package or
 * signature, and queryMaxUpdateDate finds the newest update time.
 */
package com.misarel.plugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.misarel.plugin.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoDatabase
{
  /**
   * Reassigned by every openDatabase call and closed by closeDatabase at the end of each public
   * method.
   */
  private SQLiteDatabase database;
  private AppInfoDbHelper dbHelper;

  public AppInfoDatabase(Context paramContext)
  {
    this.dbHelper = new AppInfoDbHelper(paramContext);
  }

  private void closeDatabase()
  {
    // The null and isOpen checks let this run even if openDatabase never assigned a database.
    if ((this.database != null) && (this.database.isOpen()))
      this.database.close();
  }

  private void openDatabase()
  {
    this.database = this.dbHelper.getReadableDatabase();
  }

  /**
   * Inserts one row per list element, in list order, with a single open and close around the whole
   * batch; an empty list still opens and closes the database.
   */
  public final void insertAll(List<AppInfo> paramList)
  {
    int i = paramList.size();
    openDatabase();
    for (int j = 0; j < i; j++)
    {
      AppInfo appInfo = (AppInfo)paramList.get(j);
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("pkgname", appInfo.pkgname);
      localContentValues.put("signature", appInfo.signature);
      localContentValues.put("status", Integer.valueOf(appInfo.status));
      localContentValues.put("updateDate", Long.valueOf(appInfo.updateDate));
      localContentValues.put("version", Integer.valueOf(appInfo.version));
      localContentValues.put("appname", appInfo.appname);
      this.database.insert("appinfo", null, localContentValues);
    }
    closeDatabase();
  }

  /**
   * Matches rows whose pkgname equals the first argument or whose signature equals the second, so
   * one app can yield several rows. Returns null, not an empty list, when the cursor is null or
   * has no rows.
   */
  public final List<AppInfo> queryAppInfo(String pkgname, String signature)
  {
    openDatabase();
    Cursor localCursor = this.database.rawQuery("select * from appinfo where pkgname = ? or signature = ?", new String[] { pkgname, signature });
    ArrayList localArrayList = null;
    if (localCursor != null)
    {
      int i = localCursor.getCount();
      localArrayList = null;
      if (i > 0)
      {
        localArrayList = new ArrayList();
        // Copies every column of each row into a fresh AppInfo, looking up column indexes by name
        // so column order in the table does not matter.
        while (localCursor.moveToNext())
        {
          AppInfo localAppInfo = new AppInfo();
          localAppInfo.pkgname = localCursor.getString(localCursor.getColumnIndex("pkgname"));
          localAppInfo.signature = localCursor.getString(localCursor.getColumnIndex("signature"));
          localAppInfo.status = localCursor.getInt(localCursor.getColumnIndex("status"));
          localAppInfo.updateDate = localCursor.getLong(localCursor.getColumnIndex("updateDate"));
          localAppInfo.version = localCursor.getInt(localCursor.getColumnIndex("version"));
          localAppInfo.appname = localCursor.getString(localCursor.getColumnIndex("appname"));
          localArrayList.add(localAppInfo);
        }
        localCursor.close();
      }
    }
    closeDatabase();
    return localArrayList;
  }

  /**
   * Returns the largest updateDate in the table, or 0 when the cursor is null or has no rows.
   */
  public final long queryMaxUpdateDate()
  {
    openDatabase();
    Cursor localCursor = this.database.rawQuery("select max(updateDate) from appinfo", null);
    long l = 0L;
    if (localCursor != null)
    {
      int i = localCursor.getCount();
      l = 0L;
      if (i > 0)
      {
        localCursor.moveToNext();
        // max() over an empty table gives a single NULL row, and getLong reads that as 0.
        l = localCursor.getLong(0);
        localCursor.close();
      }
    }
    closeDatabase();
    return l;
  }
}
