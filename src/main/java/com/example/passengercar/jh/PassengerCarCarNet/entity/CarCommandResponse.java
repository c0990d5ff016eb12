/*
 * Holds the reply to a vehicle command, with a timestamp, a uuid and a power level string. parse
 * fills all three fields from JSON. A missing key yields 0 for the time and "" for the strings.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

/**
 * 车辆指令返回结果
 */
public class CarCommandResponse {
  private long time;

  private String uuid;

  private String powerLevel;

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public static CarCommandResponse parse(JSONObject jsonObject) {
    CarCommandResponse results = new CarCommandResponse();
    results.setTime(jsonObject.optLong("time"));
    results.setUuid(jsonObject.optString("uuid"));
    results.setPowerLevel(jsonObject.optString("powerLevel"));
    return results;
  }

  public String getPowerLevel() {
    return powerLevel;
  }

  public void setPowerLevel(String powerLevel) {
    this.powerLevel = powerLevel;
  }

}
