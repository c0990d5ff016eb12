package com.misarel.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppInfoDbHelper extends SQLiteOpenHelper
{
  private static final String DB_NAME = "misarel_appinfo.db";
  private static final int DB_VERSION = 1;

  public AppInfoDbHelper(Context context)
  {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("create table if not exists appinfo (_id integer primary key autoincrement, pkgname text, signature text, status integer, updateDate integer, version integer, appname text)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
