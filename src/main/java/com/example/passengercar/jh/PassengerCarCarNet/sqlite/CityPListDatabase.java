/*
 * Stores province and city name pairs in a single SQLite table and answers three read queries: the
 * distinct provinces, the cities of one province, and whether any row exists. Each query opens a
 * readable database, runs, places the cursor on its first row and hands it to the caller.
 */
package com.example.passengercar.jh.PassengerCarCarNet.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class CityPListDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "city_plist.db";
    public static final String TB_NAME = "city";
    public static final String ID = "_id";
    public static final String PROVINCE_NAME = "provinceName";
    public static final String CITY_NAME = "cityName";

    public CityPListDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Rows have no uniqueness rule beyond the id, so the same province and city pair can be
        // stored twice.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS city(" + ID + " integer primary key autoincrement," + PROVINCE_NAME + " TEXT," +
                CITY_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change discards every stored row, which must then be inserted again.
        String sql = "DROP TABLE IF EXISTS city";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    public Cursor getProvinces() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // DISTINCT returns each province name once, however many city rows it has.
        String[] project = new String[]{PROVINCE_NAME};
        builder.setTables(TB_NAME);
        builder.setDistinct(true);
        Cursor c = builder.query(db, project, null, null, null, null, null);
        // On an empty result there is no first row, so callers should check the count before
        // reading.
        c.moveToFirst();
        db.close();
        return c;
    }

    public Cursor getCities(String provinceName) {
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf turns a null province into the text "null", which matches only a province
        // stored with that name.
        Cursor c = db.rawQuery("SELECT cityName FROM city WHERE provinceName =?", new String[]{String.valueOf(provinceName)});
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Reads every row only to count them; zero rows gives false, one or more gives true.
     */
    public boolean existDate() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + TB_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                if (count == 0) {
                    return false;
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return true;
    }

}
