package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 低电量报警
 */
public class LowPowerAlarm {

    private String id;
    private String vin;
    private String alarmType;
    private long createTime;
    private long lastModifyTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
