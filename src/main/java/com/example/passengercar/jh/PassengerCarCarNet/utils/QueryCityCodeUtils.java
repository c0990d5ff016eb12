/*
 * Looks up a region code by city name in an SQLite database bundled as an app asset. loadDB must
 * run first: on first use it copies the asset into the app's files directory, then opens the copy
 * into the static database field that queryCityCode reads. Until that succeeds, queries return an
 * empty string.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QueryCityCodeUtils {

    static SQLiteDatabase database;

    /**
     * Built when the class first loads, so the application instance must already exist by then.
     */
    static String filePath = PassengerCarApplication.getInstance().getFilesDir().getPath() + File.separator + "CityCodeDatabase.sqlite";

    public static void loadDB(Context context){
        File file = new File(filePath);
        if(file.exists()){
            database = SQLiteDatabase.openOrCreateDatabase(file,null);
        }else {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = context.getAssets().open("databases/city.sqlite");
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // bytes is written with its actual length.
                while ((len = inputStream.read(buffer)) > 0){
                    fileOutputStream.write(buffer,0,len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fileOutputStream);
                closeQuietly(inputStream);
                // Removes a partly written copy, so the next loadDB call retries the copy instead
                // of opening a broken file.
                file.delete();
                Toast.makeText(context,"存取城市列表发生错误",Toast.LENGTH_SHORT).show();
                return;
            }


            // Calls itself once more: the file now exists, so the first branch opens it.
            loadDB(context);
        }

    }

    private static void closeQuietly(Closeable closeable){
        if(closeable != null){
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String queryCityCode(String cityName){
        String cityCode = "";
        if(database != null){
            String selectSql = "SELECT * FROM gb2260 WHERE name LIKE ?";
            // The name is wrapped in % wildcards, so any name containing it matches; a search for
            // "Su" matches both "Suzhou" and "Suqian". Only the first row returned is used, and an
            // empty name matches any row.
            Cursor cursor = database.rawQuery(selectSql,new String[]{"%"+cityName+"%"});
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("id");
                cityCode = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return cityCode;
    }
}
