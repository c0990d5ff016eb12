package com.example.passengercar.jh.PassengerCarCarNet.entity;

import java.io.Serializable;

/**
 * 车辆位置：所在城市
 */
public class LocationInfo implements Serializable {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
