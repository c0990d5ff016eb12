package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 车辆状态通知（点火、熄火、围栏、碰撞等）
 */
public class FireStatus {

    private String id;
    private String vin;
    private String fireState;
    private long creatTime;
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

    public String getFireState() {
        return fireState;
    }

    public void setFireState(String fireState) {
        this.fireState = fireState;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
