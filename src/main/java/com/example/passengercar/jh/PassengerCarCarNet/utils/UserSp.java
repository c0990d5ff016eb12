package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;

/**
 * 当前用户信息：已加载的用户信息，尚未加载时为一个空的用户信息，不返回 null。
 * 空的那个不放进 Application：那里为 null 才表示尚未加载，网络恢复时据此重新获取
 */
public class UserSp {

    private final PassengerCarApplication mApp;

    public UserSp(Context context) {
        mApp = (PassengerCarApplication) context.getApplicationContext();
    }

    public UserInfo getUserInfo() {
        UserInfo userInfo = mApp.getUserInfo();
        return userInfo != null ? userInfo : new UserInfo();
    }
}
