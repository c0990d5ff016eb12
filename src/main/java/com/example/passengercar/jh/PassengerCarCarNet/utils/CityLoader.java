/*
 * Searches a city table in an SQLite database that ships as a raw resource. The first query copies
 * that resource to the app's database path, opens it read-write and caches the handle in a single
 * shared instance; both query methods reuse it and map each row into a CityInfo by column
 * position.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CityInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityLoader {

    private Context mContext;
    private String mDbPath;
    private SQLiteDatabase mDatabase;
    /**
     * Created by the first getIntance call and kept for the process, holding the first Context it
     * was given.
     */
    private static CityLoader mCityLoader;
    private static final String DB_NAME = "city";
    private static final String CITY_TABLE_NAME = "city";
    /**
     * Copy buffer size in bytes; each read writes only the count it returned, so the database file
     * can be any size.
     */
    private final int BUFFER_SIZE = 400000;

    private CityLoader(Context context) {
        mContext = context;
        mDbPath = getDBPath();
    }

    public static CityLoader getIntance(Context context) {
        if (mCityLoader == null) {
            mCityLoader = new CityLoader(context);
        }
        return mCityLoader;
    }

    /**
     * Creates the parent directory so the FileOutputStream in initDB can create the file.
     */
    private String getDBPath() {
        File f = mContext.getDatabasePath(DB_NAME);
        if (!f.getParentFile().isDirectory()) {
            f.getParentFile().mkdirs();
        }
        return f.toString();
    }

    //将数据库文件从raw中复制到私有空间中
    private void initDB() {
        File file = new File(mDbPath);
        // On a failed copy the partial file is deleted, so the next open sees no file and copies
        // again.
        if (!file.exists()) {
            InputStream is = mContext.getResources().openRawResource(R.raw.city);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mDbPath);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }

    }

    //打开数据库
    private SQLiteDatabase getSqLiteDatabase() {
        // The handle is opened once and reused until something closes it.
        if (mDatabase == null || !(mDatabase.isOpen())) {
            // 查看私有目录下是否存在该数据库文件
            File file = new File(mDbPath);
            if (!file.exists()) {// 如果私有目录下不存在，则执行将raw目录下的数据库文件写入私有目录的操作
                initDB();
            }// 数据库存在，直接打开
            // Opened without the create flag, so this relies on initDB having produced the file.
            mDatabase = SQLiteDatabase.openDatabase(mDbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return mDatabase;
    }

    public ArrayList<CityInfo> getCityInfos(String index) {
        SQLiteDatabase db = getSqLiteDatabase();
        //查询满足条件的城市集合
        String sql = "SELECT * FROM " + CITY_TABLE_NAME + " WHERE sort_key Like ?" + " OR full_pinyin like ?" + " or name like ?";
        // Wrapping the index in % turns it into a substring match on any of the three columns,
        // e.g. bei becomes %bei%; it is bound through ? rather than spliced into the SQL.
        String pattern = "%" + index + "%";
        Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern});
        ArrayList<CityInfo> cityInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CityInfo item = new CityInfo();
                // SELECT * is read by position, so the table's first four columns must be the
                // name, sort letter, pinyin and main-city flag in that order.
                item.setCityName(cursor.getString(0));//获取中文名
                item.setFirstSort(cursor.getString(1));//获取开头字母
                item.setFullPinyin(cursor.getString(2));//获取文字拼音全称
                item.setIsMainCity(cursor.getInt(3));
                cityInfoList.add(item);
            }
            cursor.close();
        }
        return cityInfoList;
    }

    /**
     * Same row mapping as getCityInfos, but with no filter, returning every row of the table.
     */
    public ArrayList<CityInfo> getCityList() {
        SQLiteDatabase db = getSqLiteDatabase();
        //查询满足条件的城市集合
        Cursor cursor = db.query(CITY_TABLE_NAME, null, null, null, null, null, null);
        ArrayList<CityInfo> cityInfoList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CityInfo item = new CityInfo();
                item.setCityName(cursor.getString(0));//获取中文名
                item.setFirstSort(cursor.getString(1));//获取开头字母
                item.setFullPinyin(cursor.getString(2));//获取文字拼音全称
                item.setIsMainCity(cursor.getInt(3));
                cityInfoList.add(item);
            }
            cursor.close();
        }
        return cityInfoList;
    }
}
