package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条预约记录：预约的服务站、日期和时段，提交时间，车辆和联系人
 */
public class CarReservationInfo implements Serializable {

    private String dealerName;
    private String dealerCity;
    private String stationid;
    private double lattitude;
    private double longitude;
    private String reservationDate;
    private String reservationTime;
    private long time;
    private String licenseNumber;
    private String mileage;
    private String username;
    private String userMobile;

    public static ArrayList<CarReservationInfo> parseCarReservationInfos(JSONArray array) {
        ArrayList<CarReservationInfo> infos = new ArrayList<CarReservationInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            infos.add(parseCarReservationInfo(json));
        }
        return infos;
    }

    public static CarReservationInfo parseCarReservationInfo(JSONObject json) {
        CarReservationInfo info = new CarReservationInfo();
        info.dealerName = json.optString("dealerName");
        info.dealerCity = json.optString("dealerCity");
        info.stationid = json.optString("stationid");
        info.lattitude = json.optDouble("latitude");
        info.longitude = json.optDouble("longitude");
        info.reservationDate = json.optString("reservationDate");
        info.reservationTime = json.optString("reservationTime");
        info.time = json.optLong("time");
        info.licenseNumber = json.optString("licenseNumber");
        info.mileage = json.optString("mileage");
        info.username = json.optString("userName");
        info.userMobile = json.optString("userMobile");
        return info;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getDealerCity() {
        return dealerCity;
    }

    public String getStationid() {
        return stationid;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    /**
     * 时段，如 "09:00~10:00"
     */
    public String getReservationTime() {
        return reservationTime;
    }

    /**
     * 提交预约的时间（毫秒）
     */
    public long getTime() {
        return time;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getMileage() {
        return mileage;
    }

    public String getUsername() {
        return username;
    }

    public String getUserMobile() {
        return userMobile;
    }
}
