package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

/**
 * 修改 T-box 参数的回复：指令 uuid、电量等级和执行结果（"0" 成功，"1" 失败，未执行完为空）
 */
public class ModifyParamsResponse {

    private String uuid;
    private String powerLevel;
    private String result;

    public static ModifyParamsResponse parse(JSONObject json) {
        ModifyParamsResponse response = new ModifyParamsResponse();
        response.uuid = json.optString("uuid");
        response.powerLevel = json.optString("powerLevel");
        response.result = json.isNull("result") ? null : json.optString("result");
        return response;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPowerLevel() {
        return powerLevel;
    }

    public String getResult() {
        return result;
    }
}
