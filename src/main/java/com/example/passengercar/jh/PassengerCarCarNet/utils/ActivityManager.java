package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.app.Activity;

import com.example.passengercar.jh.PassengerCarCarNet.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，最后打开的在最后
 */
public class ActivityManager {

    private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

    public static void addActivity(BaseActivity activity) {
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    public static void removeActivity(BaseActivity activity) {
        sActivities.remove(activity);
    }

    public static Activity getLastActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }
}
