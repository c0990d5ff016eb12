package com.example.passengercar.jh.PassengerCarCarNet.utils;

import java.util.regex.Pattern;

/**
 * 手机号格式校验：11 位，以 1 开头，第二位 3-9
 */
public class CheckPhoneNumberUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static CheckPhoneNumberUtil sInstance;

    public static synchronized CheckPhoneNumberUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CheckPhoneNumberUtil();
        }
        return sInstance;
    }

    public boolean CheckPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
