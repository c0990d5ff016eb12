/*
 * Public-field holder for one advertisement entry, with no behavior.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 广告实体类
 */
public class Advertisement {
  public String mId;
  public int mResId;
  public String mUrl;
  public String mImgUrl;
}
