package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 天气信息
 */
public class Weather {
    /**
     * Plain holder. temprange is free text, while mTemp is a single integer.
     */
    public String date;		//日期
    public String mWeather;	//天气
    public String temprange;	//温度区间
    public int mTemp;		//温度
}
