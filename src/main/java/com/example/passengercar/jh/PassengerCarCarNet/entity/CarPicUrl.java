package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型图片：车型名（如 S7）和图片地址
 */
public class CarPicUrl {

    private String name;
    private String url;

    public static CarPicUrl[] parseCarPicUrl(JSONArray array) {
        CarPicUrl[] pics = new CarPicUrl[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            pics[i] = new CarPicUrl();
            if (json != null) {
                pics[i].name = json.optString("name");
                pics[i].url = json.optString("url");
            }
        }
        return pics;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
