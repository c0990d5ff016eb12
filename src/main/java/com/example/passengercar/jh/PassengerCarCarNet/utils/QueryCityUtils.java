/*
 * Lists provinces, and the cities under a given province, from an SQLite database shipped as an
 * app asset; each row becomes a City whose citycode is the row id and whose cityname is its name.
 * loadDB copies the asset into the files directory on first use, then opens it into the static
 * database field that both queries share. Before a successful load both queries return an empty
 * list, just as a query with no matching rows does, so callers cannot tell the two cases apart.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.City;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QueryCityUtils {

    static SQLiteDatabase database;

    static String filePath = PassengerCarApplication.getInstance().getFilesDir().getPath() + File.separator + "ProvinceCityDatabase.db";

    public static void loadDB(Context context){
        File file = new File(filePath);
        if(file.exists()){
            // Reached directly when a copy exists from an earlier run, and again through the
            // recursive call right after a fresh copy.
            database = SQLiteDatabase.openOrCreateDatabase(file,null);
        }else {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = context.getAssets().open("databases/area.db");
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) > 0){
                    fileOutputStream.write(buffer,0,len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(inputStream);
                closeQuietly(fileOutputStream);
                // Failure is silent apart from the stack trace; deleting the partial file makes
                // the next loadDB call try the copy again.
                file.delete();
                return;
            }

            loadDB(context);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 查询所有省份
     */
    public static ArrayList<City> queryProvince(){
        // Reads every row of hat_province with no ORDER BY, so the list follows whatever row order
        // SQLite returns.
        if(database != null){
            String selectSql = "SELECT * FROM hat_province";
            Cursor cursor = database.rawQuery(selectSql,null);
            ArrayList<City> dataList = new ArrayList<>();
            while (cursor.moveToNext()){
                City city = new City();
                city.citycode = cursor.getString(cursor.getColumnIndex("id"));
                city.cityname = cursor.getString(cursor.getColumnIndex("name"));
                dataList.add(city);
            }
            cursor.close();
            return dataList;
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * 根据省份查询城市
     */
    public static ArrayList<City> queryCity(String provinceId){
        if(database != null){
            String selectSql = "SELECT * FROM hat_city WHERE parent_id=?";
            // Takes a citycode produced by queryProvince and matches it against the parent_id
            // column of hat_city.
            Cursor cursor = database.rawQuery(selectSql,new String[]{String.valueOf(provinceId)});
            ArrayList<City> dataList = new ArrayList<>();
            while (cursor.moveToNext()){
                City city = new City();
                city.citycode = cursor.getString(cursor.getColumnIndex("id"));
                city.cityname = cursor.getString(cursor.getColumnIndex("name"));
                dataList.add(city);
            }
            cursor.close();
            return dataList;
        }else {
            return new ArrayList<>();
        }
    }
}
