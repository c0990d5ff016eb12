package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 问卷：名称、编号、发布时间和问卷页地址
 */
public class Questionnaires {

    private String name;
    private String queid;
    private String publishTime;
    private String uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQueid() {
        return queid;
    }

    public void setQueid(String queid) {
        this.queid = queid;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
