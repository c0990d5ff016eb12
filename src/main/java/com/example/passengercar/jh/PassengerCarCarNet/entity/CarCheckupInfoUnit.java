package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 体检的一项：名称、状态，以及是否还在检查中
 */
public class CarCheckupInfoUnit {

    private String name;
    private int status;
    private boolean loading;

    public CarCheckupInfoUnit() {
    }

    public CarCheckupInfoUnit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
