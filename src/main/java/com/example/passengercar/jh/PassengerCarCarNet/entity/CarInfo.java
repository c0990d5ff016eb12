/*
 * Maps a server JSON vehicle record into a CarInfo, including a nested Tbox record and a link
 * string, and parses whole arrays of them. Several setters and getters turn the literal text
 * "null" into "". On Android, optString yields that text for a JSON null, so a null plate shows as
 * an empty string. The class declares Parcelable, and CREATOR is the factory Android requires to
 * create instances and arrays. toString omits the tbox and the config, model and fallWinFun
 * fields.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.passengercar.jh.PassengerCarCarNet.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息对象
 */
public class CarInfo implements Parcelable {
  private String carId;
  /**
   * sim卡
   */
  private String sim;
  /**
   * 品牌型号
   */
  private String brandModel;
  /**
   * 车牌号
   */
  private String plateNumber;
  /**
   * 车牌颜色
   */
  private String plateColor;
  /**
   * 车辆图片
   */
  private String psgcarPicture;
  private String demio;
  /**
   * 车辆映射地址：用于打开车辆连接，获取详细信息
   */
  private String carLink;
  /**
   * tbox信息
   */
  private Tbox tbox;
  /**
   * 服务商id
   */
  private String repairstationid;
  private String configCode;
  private String configName;
  private String modelCode;
  private String fallWinFun;

  public static CarInfo parseCarInfo(JSONObject jsonObject) {
    CarInfo carInfo = new CarInfo();
    carInfo.setCarId(jsonObject.optString("carid"));
    // Falls back to "vin" when "carid" is missing or empty. For example, {"vin":"X"} gives carId
    // "X", but {"carid":"A","vin":"X"} gives "A".
    if (TextUtils.isEmpty(carInfo.getCarId())) {
      carInfo.setCarId(jsonObject.optString("vin"));
    }

    carInfo.setSim(jsonObject.optString("sim"));
    carInfo.setBrandModel(jsonObject.optString("brandModel"));
    carInfo.setDemio(jsonObject.optString("demio"));
    carInfo.setPlateColor(jsonObject.optString("plateColor"));
    carInfo.setPlateNumber(jsonObject.optString("plateNumber"));
    carInfo.setPsgcarPicture(jsonObject.optString("psgcarPicture"));
    carInfo.setFallWinFun(jsonObject.optString("fallWinFun"));
    carInfo.setConfigCode(jsonObject.optString("configCode"));
    carInfo.setConfigName(jsonObject.optString("configName"));
    carInfo.setModelCode(jsonObject.optString("modelCode"));
    // Only set when the key exists and is not JSON null; otherwise repairstationid stays null
    // instead of becoming "" or "null".
    if (!jsonObject.isNull("repairstationid")) {
      carInfo.setRepairstationid(jsonObject.optString("repairstationid"));
    }

    // Link extraction only runs if "_links" is a JSON object; otherwise carLink stays null.
    JSONObject linkJson = jsonObject.optJSONObject("_links");
    if (linkJson != null) {
      carInfo.setCarLink(JsonUtils.parseJson(linkJson, "car", "href"));
    }
    // isNull is true both for a missing key and for a JSON null, so tbox stays null in either
    // case.
    if (!jsonObject.isNull("psgcarTbox")) {
      try {
        // Tbox is an inner (non-static) class, so it needs an outer instance. parseTbox returns a
        // fresh Tbox and ignores the receiver's fields. getJSONObject throws if the value is not
        // an object; the exception is only printed and tbox stays null.
        carInfo.setTbox(carInfo.new Tbox().parseTbox(jsonObject.getJSONObject("psgcarTbox")));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return carInfo;
  }

  /**
   * Produces one CarInfo per array element, in array order; an empty array gives an empty list.
   */
  public static ArrayList<CarInfo> parseCarInfos(JSONArray jsonArray) {
    ArrayList<CarInfo> carInfos = new ArrayList<CarInfo>();
    int length = jsonArray.length();
    for (int i = 0; i < length; i++) {
      JSONObject jsonObject = jsonArray.optJSONObject(i);
      carInfos.add(parseCarInfo(jsonObject));
    }
    return carInfos;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

  }

  public String getCarId() {
    return carId;
  }

  public void setCarId(String carId) {
    this.carId = carId;
  }

  public String getSim() {
    return sim;
  }

  public void setSim(String sim) {
    this.sim = sim;
  }

  public String getPlateNumber() {
    // Normalizes the "null" text to "" and stores the result back into the field, so later reads
    // skip the check.
    if (TextUtils.equals("null", plateNumber)) {
      plateNumber = "";
    }
    return plateNumber;
  }

  public void setPlateNumber(String plateNumber) {
    // Same "null"-to-"" rule as the getter, applied on the way in.
    this.plateNumber = TextUtils.equals("null", plateNumber) ? "" : plateNumber;
  }

  public String getPlateColor() {
    return plateColor;
  }

  public void setPlateColor(String plateColor) {
    this.plateColor = plateColor;
  }

  public String getPsgcarPicture() {
    return psgcarPicture;
  }

  public void setPsgcarPicture(String psgcarPicture) {
    this.psgcarPicture = psgcarPicture;
  }

  public String getDemio() {
    // Unlike getPlateNumber, this returns "" without changing the stored field.
    if (TextUtils.equals("null", demio)) {
      return "";
    }
    return demio;
  }

  public void setDemio(String demio) {
    this.demio = TextUtils.equals("null", demio) ? "" : demio;
  }

  public String getCarLink() {
    return carLink;
  }

  public Tbox getTbox() {
    return tbox;
  }

  public void setTbox(Tbox tbox) {
    this.tbox = tbox;
  }

  public void setCarLink(String carLink) {
    this.carLink = carLink;
  }

  public String getBrandModel() {
    return brandModel;
  }

  public void setBrandModel(String brandModel) {
    // Normalized on set only; getBrandModel returns the field unchanged.
    this.brandModel = TextUtils.equals("null", brandModel) ? "" : brandModel;
  }

  public void setRepairstationid(String repairstationid) {
    this.repairstationid = repairstationid;
  }

  public String getRepairstationid() {
    return repairstationid;
  }

  public String getFallWinFun() {
    return fallWinFun;
  }

  public void setFallWinFun(String fallWinFun) {
    this.fallWinFun = fallWinFun;
  }

  /**
   * Mirror of the "psgcarTbox" JSON object. All fields are public and filled only by parseTbox.
   */
  public class Tbox {
    public String sn;
    public String sim;
    public String imsi;
    public String iccid;
    public String manufacturer;
    public String tboxModel;
    public long createdTime;
    public String editTime;
    public String pcbsn;
    public String seed;
    public String tboxStatus;


    /**
     * Missing strings become "" and a missing createdTime becomes 0. The JSON key "pcbSn" maps to
     * the field pcbsn.
     */
    public Tbox parseTbox(JSONObject jsonObject) {
      Tbox tBox = new Tbox();
      tBox.sn = jsonObject.optString("sn");
      tBox.sim = jsonObject.optString("sim");
      tBox.imsi = jsonObject.optString("imsi");
      tBox.iccid = jsonObject.optString("iccid");
      tBox.manufacturer = jsonObject.optString("manufacturer");
      tBox.tboxModel = jsonObject.optString("tboxModel");
      tBox.createdTime = jsonObject.optLong("createdTime");
      tBox.editTime = jsonObject.optString("editTime");
      tBox.pcbsn = jsonObject.optString("pcbSn");
      tBox.seed = jsonObject.optString("seed");
      tBox.tboxStatus = jsonObject.optString("tboxStatus");
      return tBox;
    }
  }

  @Override
  public String toString() {
    return "CarInfo [carId=" + carId + ", sim=" + sim + ", brandModel=" + brandModel
        + ", plateNumber=" + plateNumber + ", plateColor=" + plateColor + ", psgcarPicture="
        + psgcarPicture + ", demio=" + demio + ", carLink=" + carLink + ", repairstationid="
        + repairstationid + "]";
  }

  public String getConfigCode() {
    return configCode;
  }

  public void setConfigCode(String configCode) {
    this.configCode = configCode;
  }

  public String getConfigName() {
    return configName;
  }

  public void setConfigName(String configName) {
    this.configName = configName;
  }

  public String getModelCode() {
    return modelCode;
  }

  public void setModelCode(String modelCode) {
    this.modelCode = modelCode;
  }

  /**
   * Parcelable factory; newArray returns an array of the requested size with every slot null.
   */
  public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
    @Override
    public CarInfo[] newArray(int size) {
      return new CarInfo[size];
    }

    @Override
    public CarInfo createFromParcel(Parcel source) {
      return new CarInfo();
    }
  };
}
