/*
 * Converts the reply to a vehicle check-up command into a Message for the caller's Handler. A 200
 * body is parsed by CarCommandResponse.parse and sent with what 200. A JSON failure carries
 * errorCode in obj with what 400, and a plain-text failure sends a bare 400. When the server
 * reports tbox.not.online with status 400, arg1 carries the reported powerLevel, or 999 when none
 * is given. Level 4 with a uuid is reported as success, so the caller can follow that command
 * uuid.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CarCheckupResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "CarCheckupResponseHandler";

    private Handler mHandler;

    public CarCheckupResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        Message msg = Message.obtain();
        // arg1 is 1 on the success path. Failure paths use arg1 for the power level instead.
        msg.arg1 = 1;
        if (rawResponse != null) {
            if (code == 200) {
                try {
                    msg.what = 200;
                    Logger.i(TAG, "onSuccess response: " + rawResponse.toString());
                    // Any exception from parse is caught, and the message is sent as 400 without a
                    // result.
                    msg.obj = CarCommandResponse.parse(rawResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
        Logger.i(TAG, "fail: response code: " + code + "  msg:" + responseString);
        Message msg = Message.obtain();
        msg.what = 400;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {
        // obtainMessage sets mHandler as the target, which lets the level-4 branch call
        // sendToTarget directly.
        Message msg = mHandler.obtainMessage();
        if (rawResponse == null) {
            Logger.i(TAG, "response is null!");
            msg.what = 500;
        } else {
            Logger.i(TAG, "fail: response" + rawResponse.toString());
            rawResponse.optString("code");
            JSONObject resultMessageObject = rawResponse.optJSONObject("message");
            String errorCode = rawResponse.optString("errorCode");
            msg.what = 400;
            msg.obj = errorCode;
            // Example: status 400 with errorCode tbox.not.online and message {powerLevel:"2"}
            // sends what 400, obj "tbox.not.online", and arg1 from ToolsUtils.parseInt("2").
            if ("tbox.not.online".equals(errorCode) && 400 == code) {
                String powerLevel = resultMessageObject != null ? resultMessageObject.optString("powerLevel") : null;
                // Android's optString turns a JSON null into the text "null", so both checks are
                // needed. 999 marks an unknown level. When message is not an object, powerLevel is
                // null and this branch returns early.
                if (TextUtils.isEmpty(powerLevel) || "null".equals(powerLevel)) {
                    msg.arg1 = 999;
                    mHandler.sendMessage(msg);
                    return;
                }
                String uuid = resultMessageObject.optString("uuid");
                msg.arg1 = ToolsUtils.parseInt(powerLevel);
                // A CarCommandResponse holding only the uuid is sent with what 200. arg1 keeps the
                // parsed level, and the method returns before the generic send.
                if ("4".equals(powerLevel) && !TextUtils.isEmpty(uuid)) {
                    CarCommandResponse commandResponse = new CarCommandResponse();
                    commandResponse.setUuid(uuid);
                    msg.what = 200;
                    msg.obj = commandResponse;
                    msg.sendToTarget();
                    return;
                }
                try {
                    msg.arg1 = ToolsUtils.parseInt(powerLevel);
                } catch (Exception e) {
                    msg.arg1 = 999;
                }
            }
        }
        mHandler.sendMessage(msg);
    }
}
