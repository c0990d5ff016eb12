package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 一个要修改的 T-box 参数：编号（如 0010 WiFi 名称）和值
 */
public class TboxParam {

    private String paramId;
    private String paramValue;

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
