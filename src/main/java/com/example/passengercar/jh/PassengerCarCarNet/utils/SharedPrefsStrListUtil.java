package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 SharedPreferences 里按顺序保存字符串列表
 */
public class SharedPrefsStrListUtil {

    private static final String FILE_NAME = "str_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 替换 key 下原有的列表
     */
    public static void putStrListValue(Context context, String key, List<String> values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        int old = prefs(context).getInt(key + "_size", 0);
        for (int i = 0; i < old; i++) {
            editor.remove(key + "_" + i);
        }
        editor.putInt(key + "_size", values.size());
        for (int i = 0; i < values.size(); i++) {
            editor.putString(key + "_" + i, values.get(i));
        }
        editor.commit();
    }

    public static List<String> getStrListValue(Context context, String key) {
        List<String> values = new ArrayList<String>();
        int size = prefs(context).getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            values.add(prefs(context).getString(key + "_" + i, ""));
        }
        return values;
    }

    /**
     * 清除所有保存的列表
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
