/*
 * Builds a vehicle checkup result from a server JSON object and exposes it through getters and
 * setters. parseCarCheckupInfo copies the VIN, time and score, then works out nine per-module
 * health flags from two maps in the JSON. Each flag starts true and can only be cleared, so a
 * module ends up true only if both of its checks pass. The advise and uuid fields are never filled
 * by the parser; they stay null unless a caller sets them.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 车辆体检信息
 */
public class CarCheckupInfo {

  private String advise;

  private String carid;

  private String uuid;

  private int grade;
  /**
   * 上次体检时间
   */
  private long checkupTime;
  /**
   * 异常信息列表
   */
  private ArrayList<CarCheckupInfoUnit> mAbnormalList;
  /**
   * The module health flags default to true ("no problem found"). parseCarCheckupInfo only ever
   * sets them to false, never back to true.
   */
  private boolean icm = true;
  private boolean eps = true;
  private boolean tbox = true;
  private boolean pdc = true;
  private boolean ems = true;
  private boolean esc = true;
  private boolean mp5 = true;
  private boolean bcm = true;
  private boolean abm = true;

  /**
   * Expects "faultMap" to hold an array and "statusMap" to hold a string under each of the keys
   * ICM, EPS, T-Box, PDC, EMS, ESC, MP5, BCM and ABM. Note that the module flag is named tbox
   * while the JSON key is "T-Box".
   */
  public static CarCheckupInfo parseCarCheckupInfo(JSONObject jsonObject) {
    CarCheckupInfo unit = new CarCheckupInfo();
    // The VIN is stored as carid. Missing keys give "" for the string and 0 for time and score,
    // following the optX defaults.
    unit.setCarid(jsonObject.optString("vin"));
    unit.setCheckupTime(jsonObject.optLong("time"));
    unit.setGrade(jsonObject.optInt("score"));
    // No entries are ever added, so the stored abnormal list is always empty after parsing.
    ArrayList<CarCheckupInfoUnit> abnormalList = new ArrayList<CarCheckupInfoUnit>();
    // Fault check: any entry in a module's fault array marks that module unhealthy. For example,
    // "EPS": [] leaves eps true, while "EPS": [x] clears it.
    if (jsonObject.optJSONObject("faultMap").optJSONArray("ICM").length() != 0) {
      unit.setIcm(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("EPS").length() != 0) {
      unit.setEps(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("T-Box").length() != 0) {
      unit.setTbox(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("PDC").length() != 0) {
      unit.setPdc(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("EMS").length() != 0) {
      unit.setEms(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("ESC").length() != 0) {
      unit.setEsc(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("MP5").length() != 0) {
      unit.setMp5(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("BCM").length() != 0) {
      unit.setBcm(false);
    }
    if (jsonObject.optJSONObject("faultMap").optJSONArray("ABM").length() != 0) {
      unit.setAbm(false);
    }

    // Status check: anything other than exactly "OK" clears the flag, including a missing key,
    // since optString then returns "". For example, "ESC": "OK" keeps esc, "ESC": "ok" clears it.
    // Because both passes only clear flags, their order does not change the result.
    if (!jsonObject.optJSONObject("statusMap").optString("ICM").equals("OK")) {
      unit.setIcm(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("EPS").equals("OK")) {
      unit.setEps(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("T-Box").equals("OK")) {
      unit.setTbox(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("PDC").equals("OK")) {
      unit.setPdc(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("EMS").equals("OK")) {
      unit.setEms(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("ESC").equals("OK")) {
      unit.setEsc(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("MP5").equals("OK")) {
      unit.setMp5(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("BCM").equals("OK")) {
      unit.setBcm(false);
    }
    if (!jsonObject.optJSONObject("statusMap").optString("ABM").equals("OK")) {
      unit.setAbm(false);
    }

    unit.setAbnormalList(abnormalList);
    return unit;
  }

  public String getAdvise() {
    return advise;
  }

  public void setAdvise(String advise) {
    this.advise = advise;
  }

  public String getCarid() {
    return carid;
  }

  public void setCarid(String carid) {
    this.carid = carid;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    // Dereferences the abnormal list, so it must be set first; parseCarCheckupInfo always sets it.
    return "CarCheckupInfo [advise=" + advise + ", carid=" + carid + ", uuid=" + uuid
        + ", grade=" + grade + ", checkupTime=" + checkupTime + ", abnormalList="
        + mAbnormalList.toString() + "]";
  }

  public long getCheckupTime() {
    return checkupTime;
  }

  public void setCheckupTime(long checkupTime) {
    this.checkupTime = checkupTime;
  }

  public ArrayList<CarCheckupInfoUnit> getAbnormalList() {
    return mAbnormalList;
  }

  public void setAbnormalList(ArrayList<CarCheckupInfoUnit> abnormalList) {
    mAbnormalList = abnormalList;
  }

  public int getGrade() {
    return grade;
  }

  public void setGrade(int grade) {
    this.grade = grade;
  }

  public boolean isIcm() {
    return icm;
  }

  public void setIcm(boolean icm) {
    this.icm = icm;
  }

  public boolean isEps() {
    return eps;
  }

  public void setEps(boolean eps) {
    this.eps = eps;
  }

  public boolean isTbox() {
    return tbox;
  }

  public void setTbox(boolean tbox) {
    this.tbox = tbox;
  }

  public boolean isPdc() {
    return pdc;
  }

  public void setPdc(boolean pdc) {
    this.pdc = pdc;
  }

  public boolean isEms() {
    return ems;
  }

  public void setEms(boolean ems) {
    this.ems = ems;
  }

  public boolean isEsc() {
    return esc;
  }

  public void setEsc(boolean esc) {
    this.esc = esc;
  }

  public boolean isMp5() {
    return mp5;
  }

  public void setMp5(boolean mp5) {
    this.mp5 = mp5;
  }

  public boolean isBcm() {
    return bcm;
  }

  public void setBcm(boolean bcm) {
    this.bcm = bcm;
  }

  public boolean isAbm() {
    return abm;
  }

  public void setAbm(boolean abm) {
    this.abm = abm;
  }
}
