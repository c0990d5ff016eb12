/*
 * Loads a table of areas from an SQLite file shipped as the asset mArea.db and serves two reads:
 * all areas as Items, and an area id found by a partial name. loadDB must be called first; it
 * copies the asset into the files directory once, then opens it into the static database field.
 * Without a loaded database, queryAll returns an empty list and queryCityCode an empty string.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class QueryMCityUtils {

    static SQLiteDatabase database;

    static String filePath = PassengerCarApplication.getInstance().getFilesDir().getPath() + File.separator + "mArea.db";

    public static void loadDB(Context context){
        File file = new File(filePath);
        if(file.exists()){
            database = SQLiteDatabase.openOrCreateDatabase(file,null);
        }else {
            try {
                // try-with-resources closes both streams even when read or write throws, so the
                // catch below only has to delete the partial file and report the error.
                try (InputStream inputStream = context.getAssets().open("mArea.db");
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) > 0){
                        fileOutputStream.write(buffer,0,len);
                    }
                    fileOutputStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                Toast.makeText(context,"存取城市列表发生错误",Toast.LENGTH_SHORT).show();
                return;
            }
            // The copy now exists, so this call opens it.
            loadDB(context);
        }

    }

    /** 查询所有数据 */
    public static List<Item> queryAll() {
        if(database != null){
            String selectSql = "SELECT * FROM area";
            Cursor cursor = database.rawQuery(selectSql,null);
            List<Item> items = new ArrayList<>() ; while (cursor.moveToNext()) {
                // Columns are taken by position, not by name: column 1 is passed first to Item and
                // column 0 second, so this depends on the column order of the area table.
                Item item = new Item(cursor.getString(1),cursor.getString(0));
                items.add(item);
            }
            cursor.close();
            return items;
        }else {
            return new ArrayList<>();
        }
    }

    public static String queryCityCode(String cityName){
        String cityCode = "";
        if(database != null){
            String selectSql = "SELECT * FROM area WHERE areaname LIKE ?";
            // Substring match on areaname: a name of "Nan" matches every area containing it, and
            // only the first row's areaid is returned.
            Cursor cursor = database.rawQuery(selectSql,new String[]{"%"+cityName+"%"});
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("areaid");
                cityCode = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return cityCode;
    }
}
