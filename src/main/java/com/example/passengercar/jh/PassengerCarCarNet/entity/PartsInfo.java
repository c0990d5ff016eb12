/*
 * Holds one spare part and moves it between JSON and Android Parcels. parsePartsInfo maps one JSON
 * object onto the fields, and parsePartsInfos applies it to each element of an array.
 * writeToParcel and CREATOR.createFromParcel carry all eight fields in one fixed order.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsInfo implements Parcelable{
    private String uuid;
    private String name;
    private double price;
    private String detail;
    private String picture;
    private String barCode;
    private long createTime;
    private String selftLink;
    @Override
    public String toString() {
        // Lists every field on one line; null strings appear as "null".
        return "PartsInfo [uuid=" + uuid + ", name=" + name + ", price=" + price + ", detail=" + detail + ", picture="
                + picture + ", barCode=" + barCode + ", createTime=" + createTime + ", selftLink=" + selftLink + "]";
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in createFromParcel field for field. Swapping
        // two writeString calls would silently move values into the wrong fields, and moving
        // writeDouble or writeLong would misread the bytes that follow.
        dest.writeString(uuid);
        dest.writeString(detail);
        dest.writeString(picture);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(barCode);
        dest.writeString(selftLink);
        dest.writeLong(createTime);
    }
    public static final Parcelable.Creator<PartsInfo> CREATOR = new Parcelable.Creator<PartsInfo>(){

        @Override
        public PartsInfo[] newArray(int size) {
            return new PartsInfo[size];
        }

        @Override
        public PartsInfo createFromParcel(Parcel source) {
            // Reads back in exactly the order writeToParcel wrote.
            PartsInfo itemInfo = new PartsInfo();
            itemInfo.setUuid(source.readString());
            itemInfo.setDetail(source.readString());
            itemInfo.setPicture(source.readString());
            itemInfo.setName(source.readString());
            itemInfo.setPrice(source.readDouble());
            itemInfo.setBarCode(source.readString());
            itemInfo.setSelftLink(source.readString());
            itemInfo.setCreateTime(source.readLong());
            return itemInfo;
        }

    };

    /**
     * result must not be null. The server key "description" fills detail. _links.self.href fills
     * selftLink only when both objects exist; otherwise selftLink stays null. Missing strings
     * become "", a missing price NaN and a missing createTime 0.
     */
    public static PartsInfo parsePartsInfo(JSONObject result){
        PartsInfo partsInfo = new PartsInfo();
        partsInfo.setUuid(result.optString("uuid"));
        partsInfo.setName(result.optString("name"));
        partsInfo.setCreateTime(result.optLong("createTime"));
        partsInfo.setPicture(result.optString("picture"));
        partsInfo.setPrice(result.optDouble("price"));
        partsInfo.setDetail(result.optString("description"));
        partsInfo.setBarCode(result.optString("barCode"));

        JSONObject links = result.optJSONObject("_links");
        if(links != null){
            JSONObject self = links.optJSONObject("self");
            if(self != null){
                partsInfo.setSelftLink(self.optString("href"));
            }
        }
        return partsInfo;
    }

    /**
     * results must not be null. Returns one entry per element, in order. Each element must be an
     * object, since optJSONObject gives null for anything else and parsePartsInfo reads from its
     * argument directly.
     */
    public static ArrayList<PartsInfo> parsePartsInfos(JSONArray results){
        ArrayList<PartsInfo> partsInfos = new ArrayList<PartsInfo>();
        int len = results.length();
        for(int i = 0; i <len; i++){
            partsInfos.add(parsePartsInfo(results.optJSONObject(i)));
        }
        return partsInfos;
    }

    public String getDetail() {
        return detail;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public String getPicture() {
        return picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getBarCode() {
        return barCode;
    }
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getSelftLink() {
        return selftLink;
    }
    public void setSelftLink(String selftLink) {
        this.selftLink = selftLink;
    }



}
