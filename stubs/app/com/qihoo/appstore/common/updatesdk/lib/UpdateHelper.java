package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the app store's update SDK: its update server can't be had, so a check always
 * finds no newer version; a manual check says so.
 */
public class UpdateHelper {

    private static final UpdateHelper sInstance = new UpdateHelper();
    private Context mContext;

    public static UpdateHelper getInstance() {
        return sInstance;
    }

    public void init(Context context, int themeColor) {
        mContext = context.getApplicationContext();
    }

    public void setDebugMode(boolean debug) {
    }

    public void manualUpdate(String packageName) {
        Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }

    public void autoUpdate(String packageName, boolean showDialog, long interval) {
    }
}
