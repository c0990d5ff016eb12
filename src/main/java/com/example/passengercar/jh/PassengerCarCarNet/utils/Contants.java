/*
 * Shared path and key constants, computed when the class first loads, so the application instance
 * must already exist by then.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import com.example.passengercar.PassengerCarApplication;

import java.io.File;

public class Contants {

    public static String ROOT_PATH = PassengerCarApplication.getInstance().getCacheDir().getPath() + File.separator;
    public static String IMAGE_PATH = PassengerCarApplication.getInstance().getExternalCacheDir().getPath() + File.separator;
    /**
     * Builds a cache subfolder on ROOT_PATH, inside the app's internal cache directory.
     */
    public static String CACHE_PATH = ROOT_PATH + File.separator + "cache" + File.separator;
    public static String KEY_HOME_ACTION = "KEY_HOME_ACTION";
    public static String ACTION_RESTART_APP = "ACTION_RESTART_APP";
}
