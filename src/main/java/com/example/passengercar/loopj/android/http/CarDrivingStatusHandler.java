/*
 * Turns JSON replies to a car driving-status request into Android Messages posted to the Handler
 * given at construction. A 200 reply with a body carries the caller's what code and a parsed
 * CarDriveStatus. Other replies use what 400, or 500 when a JSON failure has no body. On a 400
 * JSON failure, arg1 carries the power level read from the message object, or 999 when it can't be
 * read.
 */
package com.example.passengercar.loopj.android.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarDriveStatus;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CarDrivingStatusHandler extends JsonHttpResponseHandler {
    private static final String TAG = "CarDrivingStatusHandler";
    private Handler handler;
    /**
     * Sent only on success; failures use the fixed codes 400 and 500, so the receiving handler can
     * tell them apart only if this value differs from both.
     */
    private int what;

    public CarDrivingStatusHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject t) {
        Message msg = Message.obtain();
        if (null != t && statusCode == 200) {
            msg.what = what;
            Logger.e(TAG,"onSuccess  "+statusCode+t.toString());
            msg.obj = CarDriveStatus.parse(t);
        } else {
            // A non-200 status or a missing body is reported as a failure, with no obj attached.
            msg.what = 400;
            Logger.e(TAG,"onSuccess FAIL "+statusCode+t);
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        Message msg = Message.obtain();
        msg.what = 400;
        msg.obj = response;
        handler.sendMessage(msg);
        Logger.e(TAG, "fail: response code: " + statusCode + "  msg:" + response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        // Unlike the other two callbacks, this message is bound to the handler, so sendToTarget
        // below delivers it there.
        Message msg = handler.obtainMessage();
        if (response == null) {
            Logger.e(TAG,"response is null!");
            msg.what = 500;
        } else {
            String code = response.optString("code");
            String message = response.optString("message");
            String errorCode = response.optString("errorCode");
            msg.what = 400;
            // The receiver gets the server's errorCode; optString gives an empty string when that
            // field is missing.
            msg.obj = errorCode;

            if (!response.isNull("message")) {
                //当错误码为400时，需要从response message对象获取对应的电量值
                if( statusCode == 400 ){
                    JSONObject msgObj = response.optJSONObject("message");
                    String powerLevel = null;
                    if (msgObj != null) {
                        powerLevel = msgObj.optString("powerLevel");
                    }
                    // optString returns the text "null" for a JSON null, so that case and a
                    // message that is not an object (powerLevel left null) both map to 999.
                    if (powerLevel == null || "null".equals(powerLevel)) {
                        msg.arg1 = 999;
                    } else {
                        try {
                            // For example, a powerLevel of "85" gives arg1 85.
                            msg.arg1 = Integer.valueOf(powerLevel);
                        }catch (Exception e){
                            // Non-numeric text, including the empty string from a missing
                            // powerLevel field, also falls back to 999.
                            msg.arg1 = 999;
                        }
                    }
                }
            }

            Logger.e(TAG, "fail: response code: " + code + "  msg:" + message+" errorCode:"+errorCode);
        }
        msg.sendToTarget();
    }
}
