/*
 * Reports the result of a vehicle command request to a Handler. onSuccess wraps the body in a
 * CarCommandResponse under what 200. The JSON onFailure sorts error bodies by a powerLevel field
 * and treats powerLevel "4" with a uuid as a success. The String onFailure maps status 200 to 200
 * and any other status to 400.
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

public class InstructionStatusResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "InstructionStatusResponseHandler";
    private Handler mHandler;

    public InstructionStatusResponseHandler(Handler handler) {
        super();
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message m = Message.obtain();
        // arg1 is 1 on every message from this callback. A null body or a non-200 status leaves
        // what at 0 and obj null.
        m.arg1 = 1;
        try {
            if (null != response && statusCode == 200) {
                m.what = 200;
                m.obj = CarCommandResponse.parse(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            m.what = 400;
        }
        mHandler.sendMessage(m);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        if (errorResponse == null) {
            Logger.i(TAG, "instruction response is null!");
            mHandler.sendEmptyMessage(500);
        } else {
            Logger.i(TAG, "onFailure response: " + errorResponse);
            // optString returns an empty string when errorCode is absent, so obj is never null on
            // this path.
            final String errorCode = errorResponse.optString("errorCode");
            final Message msg = Message.obtain();
            msg.what = 400;
            msg.obj = errorCode;
            if (!errorResponse.isNull("message")) {
                // Only a 400 status with a non-null message field is examined further. Other
                // failures go out as what 400 carrying the errorCode.
                if (statusCode == 400) {
                    JSONObject jsonObject = errorResponse.optJSONObject("message");
                    String uuid = null;
                    String powerLevel = null;
                    if (jsonObject != null) {
                        powerLevel = jsonObject.optString("powerLevel");
                        uuid = jsonObject.optString("uuid");
                    }
                    // For example, message {"powerLevel":"4","uuid":"abc"} is sent as what 200
                    // with a CarCommandResponse holding only that uuid, so the caller handles it
                    // as a success.
                    if ("4".equals(powerLevel) && !TextUtils.isEmpty(uuid) ) {
                        CarCommandResponse carCommandResponse = new CarCommandResponse();
                        carCommandResponse.setUuid(uuid);
                        msg.what = 200;
                        msg.obj = carCommandResponse;
                        mHandler.sendMessage(msg);
                        return;
                    } else {

                        // Otherwise arg1 carries the power level as an int, for example "2" gives
                        // arg1 2. It is 999 when the field is empty, absent or the text "null", or
                        // when message is not an object.
                        if (!TextUtils.isEmpty(powerLevel) && !"null".equals(powerLevel)) {
                            msg.arg1 = ToolsUtils.parseInt(powerLevel);

                            try {
                                msg.arg1 = ToolsUtils.parseInt(powerLevel);
                            } catch (Exception e) {
                                msg.arg1 = 999;
                            }
                        } else {
                            msg.arg1 = 999;
                        }

                    }
                }
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A 2xx reply whose body is plain text can reach this overload, so a 200 status here is
        // still reported as success, with no obj.
        Logger.i(TAG, "onFailure: " + responseString);
        Message m = Message.obtain();
        if (statusCode == 200) {
            m.what = 200;
        } else {
            m.what = 400;
        }
        mHandler.sendMessage(m);

    }

}
