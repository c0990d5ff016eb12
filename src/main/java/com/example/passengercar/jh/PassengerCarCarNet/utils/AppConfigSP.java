/*
 * Stores app settings and per-user and per-car state in one private SharedPreferences file, with
 * typed getters and setters over fixed keys. Many keys are built at call time by joining a
 * constant with the current user id, the default car id, or a vehicle identifier passed in. The
 * same constant can therefore hold a separate value for each user or car, and a read depends on
 * which user or car the application reports at that moment. Histories are kept as string sets,
 * recent users as one "; "-joined string, function ids as space-separated strings, and the
 * location and serving-station objects as Base64 text of Java serialization. Setting the default
 * car also starts a repair-station request through HttpClient.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.LocationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One shared instance is handed out by getInstance, but the constructor is public, so callers can
 * also build their own instances over the same preferences file.
 */
public class AppConfigSP {

    // SharedPreferences文件名
    private static final String SP_FILE_NAME = "app_config";

    // 版本号信息 key
    private static final String APP_VERSION = "app_version";
    // 手势密码
    private static final String GESTURE_PASSWORD = "gesture_password";
    // 配置功能键版本号
    private static final String FUNCTION_VERSION = "function_version";
    // 选中的远程控制功能键
    private static final String SELECT_FUCTION_IDS = "fuction_ids";
    // 未选中的远程控制功能键
    private static final String UNSELECT_FUCTION_IDS = "unselected_function_ids";
    // 历史登录用户
    private static final String HISTORY_USERS = "history_users";
    // Token
    private static final String TOKEN = "Token";
    // refresh Token
    private static final String REFRESH_TOKEN = "refresh_token";
    // Client Id
    private static final String CLIENT_ID = "client_id";
    // 当前用户ID
    private static final String USERID = "userid";
    // 当前定位 位置信息 固定key
    private static final String LOCATION = "location";
    // 搜索历史（目的地检索 无重复）
    private static final String SEARCH_DESTINATION_HISTORY = "search_history";
    // 搜索历史（修改的城市 无重复）
    private static final String CITY_SEARCH_HISTORY = "city_search_history";
    // 搜索历史（配件搜索历史）
    private static final String SEARCH_PARTS_HISTORY = "search_parts";
    // 车辆经纬度
    private static final String LOCATION_INFO = "location_info";
    // 是否退出登录
    private static final String LOGOUT = "logout";
    // 定位城市 定位前一次
    private static final String CITY = "city";
    // 是否为第一次打开
    private static final String IS_FIRST_TIME = "is_first_time";
    // 测试环境
    private static final String IS_QA = "is_qa";
    // Tokenjson
    private static final String TOKENJSON = "tokenjson";
    //车联网车辆数据上传频率（排查使用）
    private static final String VEHICLETRACKING_FREQUENCY = "vehicletracking_frequency";
    /**
     * 默认展示车辆维修站信息
     */
    private static final String DEFAULT_SERVING_STATION = "default_serving_station";
    /**
     * Has the current user id appended, for example "default_car" + "42", so each user keeps their
     * own default car id.
     */
    private static final String DEFAULT_CAR = "default_car";
    // 提醒
    /**
     * 活动标识
     */
    private static final String ACTIVITY_COUNT = "activity_count";
    /**
     * Like ACTIVITY_COUNT, these count keys get the current user id appended in the reminder
     * methods and are stored as ints, so each user has separate counts.
     */
    private static final String ALARM_COUNT = "alarm_count";
    private static final String FIRESTATE_COUNT = "firestate_count";
    private static final String QUES_COUNT = "ques_count";
    /**
     * 活动内容描述
     */
    private static final String ACTIVITY_DESCRIPTION = "activity_description";
    /**
     * Description keys are suffixed with the user id in the same way and hold strings, read back
     * as "" when missing.
     */
    private static final String ALARM_DESCRIPTION = "alarm_description";
    private static final String FIRESTATE_DESCRIPTION = "firestate_description";
    private static final String QUES_DESCRIPTION = "ques_description";
    /**
     * 自动获取刷新时间
     */
    private static final String ACTIVITY_REFRESH_TIME = "activity_refreshtime";
    /**
     * Refresh-time keys are stored as longs per user and read back as 0 when never written.
     */
    private static final String ALARM_REFRESH_TIME = "alarm_refreshtime";
    private static final String QUES_REFRESH_TIME = "ques_refreshtime";
    private static final String FIRESTATE_REFRESH_TIME = "firestate_refreshtime";
    // 回控
    private static final String AIRCONDITION_TEMPRETURE = "aircondition_tempreture";
    /**
     * Each air-conditioning key is prefixed with the vin passed in, for example vin "ABC" gives
     * "ABCaircondition_windspeed", so every vehicle keeps its own remote-control settings.
     */
    private static final String AIRCONDITION_WINDSPEED = "aircondition_windspeed";
    private static final String AIRCONDITION_AC = "aircondition_ac";
    private static final String AIRCONDITION_SWITCH = "aircondition_switch";
    private static final String AIRCONDITION_CIRCLEMODE = "aircondition_circlemode";
    /**
     * A single global flag that is not tied to any user or car.
     */
    private static final String DONOTSHOWTIPS = "donotshowtips";

    /**
     * The shared instance, created on the first getInstance call; contexts passed on later calls
     * are ignored.
     */
    private static AppConfigSP mAppConfigSP2;
    /**
     * Handle to the preferences file that every getter and setter in this class reads and writes.
     */
    private SharedPreferences mAppConfigSP;

    /**
     * Opens the file in private mode; MODE_PRIVATE is a static constant read here through the
     * context reference.
     */
    public AppConfigSP(Context context) {
        this.mAppConfigSP = context.getSharedPreferences(SP_FILE_NAME, context.MODE_PRIVATE);
    }

    /**
     * Lazy creation with no synchronization: the first caller's context opens the file, and every
     * later call returns that same object.
     */
    public static AppConfigSP getInstance(Context cx) {
        if (mAppConfigSP2 == null) {
            mAppConfigSP2 = new AppConfigSP(cx);
        }
        return mAppConfigSP2;
    }

    /**
     * 保存默认车辆信息
     *
     * @param defaultCarId
     */
    public void setDefaultCar(String defaultCarId) {
        Editor editor = mAppConfigSP.edit();
        // The key includes the current user id, so switching users switches which default car is
        // read and written.
        editor.putString(DEFAULT_CAR + PassengerCarApplication.getInstance().getUserid(), defaultCarId);
        editor.commit();
        // The car is read back from the application after the commit, and a repair-station request
        // goes out only when that car has a non-empty repair station id.
        CarInfo defaultCar = PassengerCarApplication.getInstance().getDefaultCar();
        if (defaultCar != null && !TextUtils.isEmpty(defaultCar.getRepairstationid())) {
            // 请求默认服务站
            HttpClient.getInstance().getRepairStation(defaultCar.getRepairstationid());
        }
    }

    public String getDefaultCar() {
        // Returns "" when the current user has no saved default car.
        return mAppConfigSP.getString(DEFAULT_CAR + PassengerCarApplication.getInstance().getUserid(), "");
    }

    /**
     * 保存App版本号
     *
     * @param version
     */
    public void setAppVersion(String version) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(APP_VERSION, version);
        editor.commit();
    }

    public String getAppVersion() {
        return mAppConfigSP.getString(APP_VERSION, "");
    }

    /**
     * 保存手势密码
     *
     * @param userId
     * @param password
     */
    public void setGesturePassword(String userId, String password) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(userId + GESTURE_PASSWORD, password);
        editor.commit();
    }

    public String getGesturePassword(String userId) {
        return mAppConfigSP.getString(userId + GESTURE_PASSWORD, "");
    }

    /**
     * 保存远程控制功能ID
     *
     * @param gunctionId
     */
    public void setFunctionId(String gunctionId) {
        // The key is suffixed with the current default car id, so each car keeps its own
        // selection; callers pass ids joined by single spaces to match the split in getFunctionId.
        String orderNumber = PassengerCarApplication.getInstance().getDefaultCarId();
        Editor editor = mAppConfigSP.edit();
        editor.putString(SELECT_FUCTION_IDS + orderNumber, gunctionId);
        editor.commit();
    }

    public String[] getFunctionId() {
        String orderNumber = PassengerCarApplication.getInstance().getDefaultCarId();
        String gunctionIds = mAppConfigSP.getString(SELECT_FUCTION_IDS + orderNumber, "");
        // Returns null, not an empty array, when nothing is stored or the stored value is empty.
        // For example "3 7 12" gives ["3","7","12"], while "3  7" gives ["3","","7"] because split
        // uses a single space.
        String[] result = null;
        if (!TextUtils.isEmpty(gunctionIds)) {
            result = gunctionIds.split(" ");
        }
        return result;
    }

    /**
     * 保存未选中的远程控制ID
     *
     * @param gunctionId
     */
    public void setUnselectFunctionId(String gunctionId) {
        // Same per-car keying as setFunctionId, under a separate key for unselected ids.
        String orderNumber = PassengerCarApplication.getInstance().getDefaultCarId();
        Editor editor = mAppConfigSP.edit();
        editor.putString(UNSELECT_FUCTION_IDS + orderNumber, gunctionId);
        editor.commit();
    }

    public String[] getUnselectFunctionId() {
        String orderNumber = PassengerCarApplication.getInstance().getDefaultCarId();
        // An empty or missing value gives null, the same way getFunctionId does.
        String gunctionIds = mAppConfigSP.getString(UNSELECT_FUCTION_IDS + orderNumber, "");
        String[] result = null;
        if (!TextUtils.isEmpty(gunctionIds)) {
            result = gunctionIds.split(" ");
        }
        return result;
    }

    /**
     * 清空选中和未选中的功能键id
     */
    public void clearFunctionIds() {
        // Writes empty strings rather than removing the keys, and both in one commit; both getters
        // then return null, since an empty value counts as missing.
        String orderNumber = PassengerCarApplication.getInstance().getDefaultCarId();
        Editor editor = mAppConfigSP.edit();
        editor.putString(UNSELECT_FUCTION_IDS + orderNumber, "");
        editor.putString(SELECT_FUCTION_IDS + orderNumber, "");
        editor.commit();
    }

    /**
     * 获取配置功能键版本号
     *
     * @return
     */
    public String getFunctionVersion() {
        // The function version is global and not suffixed with a car id, unlike the function id
        // keys it accompanies.
        return mAppConfigSP.getString(FUNCTION_VERSION, "");
    }

    public void setFunctionVersion(String version) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(FUNCTION_VERSION, version);
        editor.commit();
    }

    /**
     * 保存近期登录用户信息
     *
     * @param list
     */
    public void setHistoryUsers(List<String> list) {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        if (list != null) {
            // Keeps at most the first four entries: six names a..f are stored as "a; b; c; d", one
            // name is stored with no separator, and a null list stores "", which clears the
            // history.
            count = list.size() > 4 ? 4 : list.size();
            for (int i = 0; i < count; i++) {
                sb.append(list.get(i));
                if (i < count - 1) {
                    sb.append("; ");
                }
            }
        }
        Editor editor = mAppConfigSP.edit();
        editor.putString(HISTORY_USERS, sb.toString());
        editor.commit();
    }

    public List<String> getHistoryUsers() {
        List<String> list = new ArrayList<String>();
        String sbs = mAppConfigSP.getString(HISTORY_USERS, "");
        // An empty stored value gives an empty list. Names that themselves contain "; " would
        // come back split into several entries.
        String[] sbArray = sbs.split("; ");
        if (!TextUtils.isEmpty(sbs)) {
            for (int i = 0; i < sbArray.length; i++) {
                list.add(sbArray[i]);
            }
        }
        return list;
    }

    /**
     * 保存当前Token
     *
     * @param token
     */
    public void setToken(String token) {
        // Token, refresh token, client id, user id and token JSON are all global keys that are not
        // suffixed with any user id, and each getter returns "" when nothing is saved.
        Editor editor = mAppConfigSP.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public String getToken() {
        return mAppConfigSP.getString(TOKEN, "");
    }

    /**
     * 保存当前RefreshToken
     *
     * @param refreshToken
     */
    public void setRefreshToken(String refreshToken) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    public String getRefreshToken() {
        return mAppConfigSP.getString(REFRESH_TOKEN, "");
    }

    /**
     * 保存当前ClientId
     *
     * @param clientId
     */
    public void setClientId(String clientId) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(CLIENT_ID, clientId);
        editor.commit();
    }

    public String getClientId() {
        return mAppConfigSP.getString(CLIENT_ID, "");
    }

    /**
     * 保存当前用户ID
     *
     * @param userId
     */
    public void setUserId(String userId) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(USERID, userId);
        editor.commit();
    }

    public String getUserId() {
        return mAppConfigSP.getString(USERID, "");
    }

    /**
     * 获取tokenJson
     *
     * @return
     */
    public String getTokenJson() {
        return mAppConfigSP.getString(TOKENJSON, "");
    }

    /**
     * 保存tokenJson
     *
     * @param tokenJson
     */
    public void setTokenJson(String tokenJson) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(TOKENJSON, tokenJson);
        editor.commit();
    }

    /**
     * 设置退出
     *
     * @param flag
     */
    public void setLogout(boolean flag) {
        // The logout flag is global and reads false until it is first set.
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(LOGOUT, flag);
        editor.commit();
    }

    /**
     * 获取退出
     */
    public boolean isLogout() {
        return mAppConfigSP.getBoolean(LOGOUT, false);
    }

    /**
     * 设置所属城市
     *
     * @param city
     */
    public void setLocation(String city) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(LOCATION, city);
        editor.commit();
    }

    /**
     * 获取所属城市
     */
    public String getLocation() {
        // Falls back to a fixed non-empty default string, not "", so callers get a city before
        // setLocation has ever run. This key is separate from both LOCATION_INFO and the per-user
        // CITY key.
        return mAppConfigSP.getString(LOCATION, "\u5408\u80a5");
    }

    /**
     * 保存目的地检索历史
     *
     * @param list
     */
    public void putSearchDestHistory(ArrayList<String> list) {
        // Copying into a HashSet drops duplicates and loses list order. A null list makes the
        // HashSet constructor throw NullPointerException.
        HashSet<String> set = new HashSet<>(list);
        Editor editor = mAppConfigSP.edit();
        editor.putStringSet(SEARCH_DESTINATION_HISTORY, set);
        editor.commit();
    }

    /**
     * 获取目的地检索历史
     *
     * @return
     */
    public ArrayList<String> getSearchDestHistory() {
        ArrayList<String> list = new ArrayList<String>();
        // A null default tells a missing key apart from an empty set; either way the caller gets
        // an empty list, in the set's iteration order.
        Set<String> set = mAppConfigSP.getStringSet(SEARCH_DESTINATION_HISTORY, null);
        if (set != null) {
            list.addAll(set);
        }
        return list;
    }

    /**
     * 清空检索历史
     */
    public void clearDestHistory() {
        Editor editor = mAppConfigSP.edit();
        // Removes the key rather than storing an empty set, so the getter takes its null branch
        // afterwards.
        editor.remove(SEARCH_DESTINATION_HISTORY);
        editor.commit();
    }

    /**
     * 保存修改城市检索历史
     *
     * @param list
     */
    public void putSearchCityHistory(ArrayList<String> list) {
        // With more than 30 entries, one element at index 5 (the sixth) is removed from the
        // caller's own list before de-duplication. Only one element goes per call, so a list of 33
        // is stored with up to 32 entries.
        if (list.size() > 30) {
            list.remove(5);
        }
        // Duplicates collapse here, so the stored count can be lower than the list size.
        HashSet<String> set = new HashSet<>(list);
        Editor editor = mAppConfigSP.edit();
        editor.putStringSet(CITY_SEARCH_HISTORY, set);
        editor.commit();
    }

    /**
     * 获取城市检索历史
     *
     * @return
     */
    public ArrayList<String> getSearchCityHistory() {
        ArrayList<String> list = new ArrayList<String>();
        Set<String> set = mAppConfigSP.getStringSet(CITY_SEARCH_HISTORY, null);
        if (set != null) {
            list.addAll(set);
        }
        return list;
    }

    /**
     * 保存配件关键字搜索历史
     *
     * @param list
     */
    public void putSearchPartsHistory(ArrayList<String> list) {
        // Same de-duplication as the other histories, with order lost once the set is stored.
        HashSet<String> set = new HashSet<>(list);
        Editor editor = mAppConfigSP.edit();
        editor.putStringSet(SEARCH_PARTS_HISTORY, set);
        editor.commit();
    }

    /**
     * 获取配件搜索历史
     *
     * @return
     */

    public ArrayList<String> getSearchPartsHistory() {
        ArrayList<String> list = new ArrayList<String>();
        Set<String> set = mAppConfigSP.getStringSet(SEARCH_PARTS_HISTORY, null);
        if (set != null) {
            list.addAll(set);
            // Reverses whatever order the stored set iterates in. That order comes from the set,
            // not from the order of the list passed to putSearchPartsHistory.
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * 保存车辆位置经纬度信息
     *
     * @param info
     */
    public void putLocationObj(LocationInfo info) {
        Editor editor = mAppConfigSP.edit();
        // encodeSerializable returns null if serialization fails, and putString with a null value
        // removes the key, so a later getLocationInfo returns null.
        editor.putString(LOCATION_INFO, encodeSerializable(info));
        editor.commit();
    }

    /**
     * 获取车辆位置经纬度信息
     *
     * @return
     */
    public LocationInfo getLocationInfo() {
        // Returns null when the key is missing or decoding failed. A stored object of another
        // class would make this cast throw ClassCastException.
        LocationInfo info = (LocationInfo) getSerializableValue(LOCATION_INFO);
        return info == null ? null : info;
    }

    /**
     * 定位 city .
     *
     * @param userId - 关键字
     * @return
     */
    public String getCity(String userId) {
        // Returns null, not "", when unsaved. Here the user id comes first in the key ("42" gives
        // "42city"), unlike the reminder keys, where it comes last.
        return mAppConfigSP.getString(userId + CITY, null);
    }

    /**
     * 保存所属城市
     *
     * @param userId - 关键字
     * @param city   - 所属城市
     */
    public void saveCity(String userId, String city) {
        Editor editor = mAppConfigSP.edit();
        editor.putString(userId + CITY, city);
        editor.commit();
    }

    /**
     * 保存维修站数据
     *
     * @param station
     */
    public void putServingStation(ServingStation station) {
        Editor editor = mAppConfigSP.edit();
        // The cast succeeds only if ServingStation implements Serializable; a null from encoding
        // removes the stored station.
        editor.putString(DEFAULT_SERVING_STATION, encodeSerializable((Serializable) station));
        editor.commit();
    }

    /**
     * 获取维修站数据
     */
    public ServingStation getServingStation() {
        // Same decode path as getLocationInfo: null for a missing key or a failed decode.
        ServingStation station = (ServingStation) getSerializableValue(DEFAULT_SERVING_STATION);
        return station == null ? null : station;
    }

    // 提醒
    public ReminderTips getReminderTips() {
        // Builds a fresh object on each call from eight per-user keys, with 0 for missing counts
        // and "" for missing descriptions.
        String userId = PassengerCarApplication.getInstance().getUserid();
        ReminderTips tips = new ReminderTips();
        tips.setActivityCount(mAppConfigSP.getInt(ACTIVITY_COUNT + userId, 0));
        tips.setActivityDescription(mAppConfigSP.getString(ACTIVITY_DESCRIPTION + userId, ""));
        tips.setAlarmsCount(mAppConfigSP.getInt(ALARM_COUNT + userId, 0));
        tips.setAlarmsDescription(mAppConfigSP.getString(ALARM_DESCRIPTION + userId, ""));
        tips.setFireStateCount(mAppConfigSP.getInt(FIRESTATE_COUNT + userId, 0));
        tips.setFireStateDescription(mAppConfigSP.getString(FIRESTATE_DESCRIPTION + userId, ""));
        tips.setQuesCount(mAppConfigSP.getInt(QUES_COUNT + userId, 0));
        tips.setQuesDescription(mAppConfigSP.getString(QUES_DESCRIPTION + userId, ""));
        return tips;
    }

    /**
     * 保存提醒数量和内容
     *
     * @param time
     */
    public void PutReminderTips(ReminderTips time) {
        // The user id is read once, so all eight values land under the same user even if it
        // changes later. They are written in one commit, and a null description removes its key,
        // so it reads back as "".
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putInt(ACTIVITY_COUNT + userId, time.getActivityCount());
        editor.putString(ACTIVITY_DESCRIPTION + userId, time.getActivityDescription());
        editor.putInt(ALARM_COUNT + userId, time.getAlarmsCount());
        editor.putString(ALARM_DESCRIPTION + userId, time.getAlarmsDescription());
        editor.putInt(FIRESTATE_COUNT + userId, time.getFireStateCount());
        editor.putString(FIRESTATE_DESCRIPTION + userId, time.getFireStateDescription());
        editor.putInt(QUES_COUNT + userId, time.getQuesCount());
        editor.putString(QUES_DESCRIPTION + userId, time.getQuesDescription());
        editor.commit();
    }

    /**
     * Writes zeros and empty strings instead of removing keys; getReminderTips returns the same
     * values either way.
     */
    public void clearReminderTips() {
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putInt(ACTIVITY_COUNT + userId, 0);
        editor.putString(ACTIVITY_DESCRIPTION + userId, "");
        editor.putInt(ALARM_COUNT + userId, 0);
        editor.putString(ALARM_DESCRIPTION + userId, "");
        editor.putInt(FIRESTATE_COUNT + userId, 0);
        editor.putString(FIRESTATE_DESCRIPTION + userId, "");
        editor.putInt(QUES_COUNT + userId, 0);
        editor.putString(QUES_DESCRIPTION + userId, "");
        editor.commit();
    }

    /**
     * 保存提醒活动No1内容
     */
    public void setActivityDescription(String description) {
        // Each single-description setter changes only its own text and leaves the matching count
        // as it was.
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putString(ACTIVITY_DESCRIPTION + userId, description);
        editor.commit();
    }

    /**
     * 保存提醒紧急No2内容
     */
    public void setAlarmDescription(String description) {
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putString(ALARM_DESCRIPTION + userId, description);
        editor.commit();
    }

    /**
     * 保存提醒通知No3内容
     */
    public void setFireStateDescription(String description) {
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putString(FIRESTATE_DESCRIPTION + userId, description);
        editor.commit();
    }

    /**
     * 保存提醒通知No4内容
     */
    public void setQuesDescription(String description) {
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putString(QUES_DESCRIPTION + userId, description);
        editor.commit();
    }

    /**
     * 获取自动提醒刷新时间
     *
     * @return
     */
    public ReminderRefreshTime getRefreshTime() {
        // Fields that were never saved come back as 0. The object is filled by direct field
        // assignment, not setters.
        String userId = PassengerCarApplication.getInstance().getUserid();
        ReminderRefreshTime refreshTime = new ReminderRefreshTime();
        refreshTime.activity = mAppConfigSP.getLong(ACTIVITY_REFRESH_TIME + userId, 0);
        refreshTime.firestate = mAppConfigSP.getLong(FIRESTATE_REFRESH_TIME + userId, 0);
        refreshTime.ques = mAppConfigSP.getLong(QUES_REFRESH_TIME + userId, 0);
        refreshTime.alarm = mAppConfigSP.getLong(ALARM_REFRESH_TIME + userId, 0);
        return refreshTime;
    }

    /**
     * 保存自动获取时间
     *
     * @param time
     */
    public void PutRefreshTime(ReminderRefreshTime time) {
        // All four times are written under one user id in a single commit, so they are saved
        // together.
        String userId = PassengerCarApplication.getInstance().getUserid();
        Editor editor = mAppConfigSP.edit();
        editor.putLong(ACTIVITY_REFRESH_TIME + userId, time.activity);
        editor.putLong(ALARM_REFRESH_TIME + userId, time.alarm);
        editor.putLong(QUES_REFRESH_TIME + userId, time.ques);
        editor.putLong(FIRESTATE_REFRESH_TIME + userId, time.firestate);
        editor.commit();
    }

    /**
     * 保存是否第一次打开标志位
     *
     * @param flag - 标志位
     */
    public void setFirstTime(boolean flag) {
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(IS_FIRST_TIME, flag);
        editor.commit();
    }

    /**
     * 获得是否第一次打开标志位 ---true：第一次；
     *
     * @return
     */
    public boolean isFirstTime() {
        // Defaults to true, so the app counts as opened for the first time until
        // setFirstTime(false) is saved.
        return mAppConfigSP.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * 记录该权限已请求过
     *
     * @param key
     */
    public void setRequestPermissionFirstTime(String key) {
        // The caller's key shares this file with the fixed keys above, so a key equal to one of
        // them would overwrite it. apply updates memory at once and writes to disk in the
        // background.
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * @param key
     * @return 返回false:请求过权限
     */
    public boolean isRequestPermissionFirstTime(String key) {
        // Inverted read: true while the key has never been recorded, false after
        // setRequestPermissionFirstTime ran for that key.
        return !mAppConfigSP.getBoolean(key, false);
    }

    // 空调回控信息
    public boolean getAirConditionSwitch(String vin) {
        // Switch, AC and circulation flags all read false for a vin with nothing saved.
        return mAppConfigSP.getBoolean(vin + AIRCONDITION_SWITCH, false);
    }

    public void setAirConditionSwitch(String vin, boolean isOpen) {
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(vin + AIRCONDITION_SWITCH, isOpen);
        editor.commit();
    }

    public int getAirConditionTempreture(String vin) {
        // Falls back to 8 when nothing is stored for this vin.
        return mAppConfigSP.getInt(vin + AIRCONDITION_TEMPRETURE, 8);
    }

    public void setAirConditionTempreture(String vin, int tempreature) {
        Editor editor = mAppConfigSP.edit();
        editor.putInt(vin + AIRCONDITION_TEMPRETURE, tempreature);
        editor.commit();
    }

    public int getAirConditionWindspeed(String vin) {
        // Wind speed defaults to 0 for an unsaved vin.
        return mAppConfigSP.getInt(vin + AIRCONDITION_WINDSPEED, 0);
    }

    public void setAirConditionWindspeed(String vin, int windspeed) {
        Editor editor = mAppConfigSP.edit();
        editor.putInt(vin + AIRCONDITION_WINDSPEED, windspeed);
        editor.commit();
    }

    public boolean getAirConditionAC(String vin) {
        return mAppConfigSP.getBoolean(vin + AIRCONDITION_AC, false);
    }

    public void setAirConditionAC(String vin, boolean isOpen) {
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(vin + AIRCONDITION_AC, isOpen);
        editor.commit();
    }

    public boolean getAirConditionCircleMode(String vin) {
        return mAppConfigSP.getBoolean(vin + AIRCONDITION_CIRCLEMODE, false);
    }

    public void setAirConditionCircleMode(String vin, boolean isOpen) {
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(vin + AIRCONDITION_CIRCLEMODE, isOpen);
        editor.commit();
    }

    public void setIsQA(boolean isQA) {
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(IS_QA, isQA);
        editor.commit();
    }

    public boolean getIsQA() {
        // Global flag, false until setIsQA(true) is saved.
        return mAppConfigSP.getBoolean(IS_QA, false);
    }

    // 上传频率
    public void setFrequency(int frequency) {
        Editor editor = mAppConfigSP.edit();
        editor.putInt(VEHICLETRACKING_FREQUENCY, frequency);
        editor.commit();
    }

    public int getFrequency() {
        // Falls back to 30 when no frequency has been saved.
        return mAppConfigSP.getInt(VEHICLETRACKING_FREQUENCY, 30);
    }

    // 回控提示弹窗
    public void setDoNotShowTips(boolean flag) {
        Editor editor = mAppConfigSP.edit();
        editor.putBoolean(DONOTSHOWTIPS, flag);
        editor.commit();
    }

    public boolean getDoNotShowTips() {
        // Reads false until the user opts out, so the tips show by default.
        return mAppConfigSP.getBoolean(DONOTSHOWTIPS, false);
    }

    /**
     * Shared decode step for the object-valued keys: returns null when the key is absent or
     * decodeSerializable fails.
     */
    private Serializable getSerializableValue(String key) {
        String hashValue = mAppConfigSP.getString(key, null);
        Serializable value = null;
        if (hashValue != null) {
            // decodeSerializable yields Object. Anything written by encodeSerializable was
            // Serializable, so this cast holds for values stored through this class.
            value = (Serializable) decodeSerializable(hashValue);
        }
        return value;
    }

    /**
     * 序列化生成字符串
     *
     * @param seiralizable
     * @return
     */
    private String encodeSerializable(Serializable seiralizable) {
        // Serializes to a byte array and Base64-encodes it so the object fits in a string
        // preference. Returns null on IOException, for example when the object holds a field that
        // cannot be serialized.
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);

            objectOutputStream.writeObject(seiralizable);
            // Flushing pushes the stream's buffered bytes into the byte array; without it
            // toByteArray could miss the tail of the object.
            objectOutputStream.flush();

            // Base64.DEFAULT output is ASCII with line breaks, and the same flag in
            // decodeSerializable accepts those breaks when reading back.
            String value = new String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT));

            // Both streams are closed only after the encoded value is captured; on an exception
            // they are left unclosed, which is harmless for in-memory streams.
            arrayOutputStream.close();
            objectOutputStream.close();

            return value;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反序列化生成对象
     *
     * @param stringValue
     * @return
     */
    private Object decodeSerializable(String stringValue) {
        // Reverses encodeSerializable: Base64-decodes the string, then reads a single object from
        // the bytes.
        try {
            byte[] bytes = Base64.decode(stringValue.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
            // Throws InvalidClassException, an IOException caught below, if the stored class's
            // serial version no longer matches the loaded class.
            Object value = objectInputStream.readObject();

            return value;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // Raised when the class recorded in the stream cannot be loaded.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught failure, which tells callers that nothing usable was stored.
        return null;
    }
}
