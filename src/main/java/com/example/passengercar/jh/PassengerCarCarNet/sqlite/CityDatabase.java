package com.example.passengercar.jh.PassengerCarCarNet.sqlite;

import android.content.Context;
import android.database.Cursor;

/**
 * 按名称查城市：在启动时由 city.plist 填好的城市表里查
 */
public class CityDatabase {

    private final CityPListDatabase mDatabase;

    public CityDatabase(Context context) {
        mDatabase = new CityPListDatabase(context);
    }

    /**
     * 第 0 列为 _id，第 1 列为城市名
     */
    public Cursor queryCity(String name) {
        return mDatabase.getReadableDatabase().rawQuery(
                "SELECT " + CityPListDatabase.ID + ", " + CityPListDatabase.CITY_NAME + " FROM " + CityPListDatabase.TB_NAME
                        + " WHERE " + CityPListDatabase.CITY_NAME + " LIKE ?", new String[]{"%" + name + "%"});
    }
}
