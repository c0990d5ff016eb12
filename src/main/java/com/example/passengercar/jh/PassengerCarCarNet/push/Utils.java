package com.example.passengercar.jh.PassengerCarCarNet.push;

public class Utils {

    /**
     * 推送回调的日志，按到达顺序逐行记录
     */
    public static String logStringCache = "";
}
