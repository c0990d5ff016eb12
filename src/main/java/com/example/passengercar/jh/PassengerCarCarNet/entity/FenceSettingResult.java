package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

/**
 * 围栏指令的执行结果："1" 成功，"0" 失败，空表示车辆还未回复
 */
public class FenceSettingResult {
    private String result;

    public static FenceSettingResult parse(JSONObject json) {
        FenceSettingResult fenceSettingResult = new FenceSettingResult();
        fenceSettingResult.result = json.optString("result");
        return fenceSettingResult;
    }

    public String getResult() {
        return result;
    }
}
