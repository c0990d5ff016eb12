package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.content.Context;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;

/**
 * 当前用户信息：已加载的用户信息，尚未加载时为一个空的用户信息，不返回 null
 */
public class UserSp {

    private final PassengerCarApplication mApp;

    public UserSp(Context context) {
        mApp = (PassengerCarApplication) context.getApplicationContext();
    }

    public UserInfo getUserInfo() {
        if (mApp.getUserInfo() == null) {
            mApp.setUserInfo(new UserInfo());
        }
        return mApp.getUserInfo();
    }
}
