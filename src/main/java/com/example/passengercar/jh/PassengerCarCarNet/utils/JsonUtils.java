package com.example.passengercar.jh.PassengerCarCarNet.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * 读取 json[objectKey][valueKey]，如 _links.next.href；缺少任一层时返回 ""
     */
    public static String parseJson(JSONObject json, String objectKey, String valueKey) {
        if (json == null) {
            return "";
        }
        JSONObject object = json.optJSONObject(objectKey);
        return object == null ? "" : object.optString(valueKey);
    }
}
