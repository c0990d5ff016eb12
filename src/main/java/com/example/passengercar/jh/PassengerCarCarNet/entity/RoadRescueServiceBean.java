package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 救援价目表的一行：服务名称、价格、服务内容
 */
public class RoadRescueServiceBean {
    private String name;
    private String price;
    private String service;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
