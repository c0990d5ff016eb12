/*
 * Carries a vehicle's position, working mode and two status strings parsed from JSON. The public
 * constants are string codes meant to be compared against these string fields. parse copies five
 * keys one-to-one, and a missing key becomes "" rather than null.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

/**
 * 车辆属性对象
 */
public class CarDriveStatus {

  /**
   * Working-mode codes for carWorkingModel, compared as strings, not numbers.
   */
  public static final String MANUAL_DRIVE_MODE = "1";

  public static final String AUTO_DRIVE_MODE = "2";

  /**
   * Both codes are "1" and are compared as strings against the status fields.
   */
  public static final String CAR_ARRIVED = "1";

  public static final String SEND_USER_LOCATION_SUCCESS = "1";

  /**
   * Coordinates are kept as strings exactly as received; no numeric parsing happens here.
   */
  private String carLatitude;

  private String carLongitude;
  /**
   * 车辆工作模式：1：手动模式，2：自动模式
   */
  private String carWorkingModel;

  private String confCarLocationSendSucc;

  private String endpointVerification;

  public String getCarLatitude() {
    return carLatitude;
  }

  public void setCarLatitude(String carLatitude) {
    this.carLatitude = carLatitude;
  }

  public String getCarLongitude() {
    return carLongitude;
  }

  public void setCarLongitude(String carLongitude) {
    this.carLongitude = carLongitude;
  }

  public String getCarWorkingModel() {
    return carWorkingModel;
  }

  public void setCarWorkingModel(String carWorkingModel) {
    this.carWorkingModel = carWorkingModel;
  }

  public String getConfCarLocationSendSucc() {
    return confCarLocationSendSucc;
  }

  public void setConfCarLocationSendSucc(String confCarLocationSendSucc) {
    this.confCarLocationSendSucc = confCarLocationSendSucc;
  }

  public String getEndpointVerification() {
    return endpointVerification;
  }

  public void setEndpointVerification(String endpointVerification) {
    this.endpointVerification = endpointVerification;
  }

  /**
   * No validation: values such as carWorkingModel are stored even when they match none of the
   * constants.
   */
  public static CarDriveStatus parse(JSONObject jsonObject) {
    CarDriveStatus status = new CarDriveStatus();
    status.setCarLatitude(jsonObject.optString("carLatitude"));
    status.setCarLongitude(jsonObject.optString("carLongitude"));
    status.setCarWorkingModel(jsonObject.optString("carWorkingModel"));
    status.setConfCarLocationSendSucc(jsonObject.optString("confCarLocationSendSucc"));
    status.setEndpointVerification(jsonObject.optString("endpointVerification"));
    return status;

  }
}
