/*
 * Converts the reply to a remote vehicle command into a Message for the caller's Handler. Each
 * message is tagged with the command type given at construction, so one Handler can tell several
 * commands apart. Success parses a CarCommandResponse and sends what 200 with arg1 set to the
 * type. A JSON failure sends what 400 with errorCode in obj. For tbox.not.online at status 400,
 * arg1 becomes the power level, or 999 when none is given, and level 4 with a uuid becomes a 200
 * carrying that uuid. safekey.error puts the server message in obj.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONObject;

public class CarControlResponseHandler extends JsonHttpResponseHandler {

	private static final String TAG = "CarControlResponseHandler";

	private Handler mHandler;
	/**
	 * Caller-defined command type, echoed in arg1. In the tbox.not.online branch it is replaced by
	 * the power level, except in the level-4 case.
	 */
	private int mType;

	public CarControlResponseHandler(Handler handler, int type) {
		this.mHandler = handler;
		this.mType = type;
	}

	@Override
	public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
		Message msg = Message.obtain();
        Logger.d(TAG, "success:" + rawResponse);
        // arg1 stays 1 unless the body parses, and then it becomes mType. A null body or a non-200
        // status keeps what at 0.
        msg.arg1 = 1;
        if (rawResponse != null) {
            if (code == 200) {
                try {
                    Logger.i(TAG, "onSuccess response: " + rawResponse.toString());
                    msg.what = 200;
                    msg.obj = CarCommandResponse.parse(rawResponse);
                    msg.arg1 = mType;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        mHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = mType;
        Logger.d(TAG, "failure:" + rawResponse);
        if (rawResponse == null) {
            Logger.i(TAG, "response is null!");
            msg.what = 500;
        } else {
            String resultCode = rawResponse.optString("code");
            String resultMessage = rawResponse.optString("message");
            String errorCode = rawResponse.optString("errorCode");
            msg.what = 400;
            msg.obj = errorCode;
            if ("tbox.not.online".equals(errorCode) && 400 == code) {
                // message is read again here, this time as an object. When it is a plain string,
                // optJSONObject returns null, both level and uuid stay null, and arg1 becomes 999.
                JSONObject resultMessageObject = rawResponse.optJSONObject("message");
                String powerLevel = null;
                String uuid = null;
                if (resultMessageObject != null) {
                    powerLevel = resultMessageObject.optString("powerLevel");
                    uuid = resultMessageObject.optString("uuid");
                }

                // Example: message {powerLevel:"4", uuid:"u1"} sends what 200, arg1 mType and a
                // CarCommandResponse with uuid u1, then returns before the generic send.
                if ("4".equals(powerLevel) && !TextUtils.isEmpty(uuid)) {
                    CarCommandResponse commandResponse = new CarCommandResponse();
                    commandResponse.setUuid(uuid);
                    msg.what = 200;
                    msg.obj = commandResponse;
                    msg.arg1 = mType;
                    msg.sendToTarget();
                    return;
                }
                if (TextUtils.isEmpty(powerLevel) || "null".equals(powerLevel)) {
                    msg.arg1 = 999;
                } else {
                    msg.arg1 = ToolsUtils.parseInt(powerLevel);
                    try {
                        msg.arg1 = ToolsUtils.parseInt(powerLevel);
                    } catch (Exception e) {
                        msg.arg1 = 999;
                    }
                }
            } else if ("safekey.error".equals(resultCode)) {
                msg.obj = resultMessage;
            }
            Logger.i(TAG, "fail: response code: " + resultCode + "  msg:" + resultMessage + " errorCode:" + errorCode);
        }
        msg.sendToTarget();
	}

	@Override
	public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
		Message msg = Message.obtain();
		msg.arg1 = mType;
		// This overload receives a body that is not JSON. A status of 200 here is still reported
		// as success, but no obj is attached.
		if (code == 200) {
			msg.what = 200;
		} else {
			msg.what = 400;
		}
		mHandler.sendMessage(msg);
	}
}
