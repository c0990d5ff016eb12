/*
 * Public-field holder for a name, three integer rates and nested child BaseInfo entries.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import java.util.List;

public class BaseInfo {
  public String mName;
  public int mParkingRate;
  public int mIdlingRate;
  public int mTravelRate;
  public List<BaseInfo> mList;
}
