/*
 * Reports whether a reservation submission went through by sending a Message to the Handler. A 200
 * reply gives 200, JSON failure bodies give 400 with the server's "message" in obj, and a null
 * body in either JSON callback gives 500. None of these messages set arg1, so it stays 0.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReservationResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "SendReservationResponseHandler";

    public SendReservationResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * A 200 reply with a body gives 200. A non-200 success status with a body leaves what at 0. If
     * "_embedded" is present but is not an object, getJSONObject throws and the catch turns the
     * reply into 400.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        try {
            if (response == null) {
                msg.what = 500;
            } else {
                if (statusCode == 200) {
                    Logger.i(TAG, "onSuccess response: " + response.toString());
                    msg.what = 200;
                    if (!response.isNull("_embedded")) {
                        response.getJSONObject("_embedded");
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Both "code" and "message" must be present. If either is missing, the catch sends an empty
     * 500 instead of 400.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + response.toString());
                String code = response.getString("code");
                String msgStr = response.getString("message");
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = msgStr;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msgStr);
            }
        } catch (JSONException e1) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e1.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A string-body failure with status 200 is still sent as 200; any other status sends 500.
        Logger.i(TAG, "fail: response code: " + statusCode + "  msg:" + responseString);
        mHandler.sendEmptyMessage(statusCode == 200 ? 200 : 500);
    }
}
