package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.util.Log;

import com.example.passengercar.jh.PassengerCarCarNet.BuildConfig;

/**
 * 日志工具：调试开关打开时才输出 d/i，e 总是输出
 */
public class Logger {

    private static boolean sDebug = BuildConfig.DEBUG;

    public static void init(Context context) {
        sDebug = BuildConfig.DEBUG;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
