package com.example.passengercar.jh.PassengerCarCarNet.http;

import org.json.JSONObject;

/**
 * 远程控制指令的执行情况：指令编号、车辆 vin 和结果（"1" 成功，"0" 失败，尚未执行完为空）
 */
public class CarControlResponse {

    private int action;
    private String result;
    private String vin;

    public static CarControlResponse parseCarControlResponse(JSONObject json) {
        CarControlResponse response = new CarControlResponse();
        response.action = json.optInt("action");
        response.result = json.isNull("result") ? "" : json.optString("result");
        response.vin = json.optString("vin");
        return response;
    }

    public int getAction() {
        return action;
    }

    public String getResult() {
        return result;
    }

    public String getVin() {
        return vin;
    }
}
