package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 违章记录：时间、原因、地点、处理机关、罚款、扣分和处理状态（0 未处理）
 */
public class IllegalInfo {

    private String time;
    private String reason;
    private String address;
    private String office;
    private int money;
    private int points;
    private int processState;

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public String getAddress() {
        return address;
    }

    public String getOffice() {
        return office;
    }

    public int getMoney() {
        return money;
    }

    public int getPoints() {
        return points;
    }

    public int getProcessState() {
        return processState;
    }
}
