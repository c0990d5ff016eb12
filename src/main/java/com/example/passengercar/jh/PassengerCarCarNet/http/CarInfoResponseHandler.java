/*
 * Turns a vehicle information reply into a CarInfo through CarInfo.parseCarInfo and posts it to
 * the caller's Handler with what 200 and arg1 1. A null body gives 500. A failure with a JSON body
 * sends 400 with the server message in obj, and a null body or missing message gives 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoResponseHandler  extends JsonHttpResponseHandler {

    private static final String TAG = "CarInfoResponseHandler";

    private Handler mHandler;

    public CarInfoResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        Message msg = Message.obtain();
        // arg1 is 1 on every message from this callback. A non-200 status with a body keeps what
        // at 0.
        msg.arg1 = 1;
        if (rawResponse == null) {
             msg.what = 500;
        } else {
            if (code == 200) {
                Logger.i(TAG, "onSuccess response: " + rawResponse.toString());
                msg.what = 200;
                // No catch surrounds parseCarInfo, so obj holds whatever that method returns.
                msg.obj = CarInfo.parseCarInfo(rawResponse);
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {
        try {
            if (rawResponse == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                Logger.i(TAG, "onFailure response: " + rawResponse.toString());
                String resultCode = rawResponse.optString("code");
                // getString throws when message is absent, which routes to the catch and sends 500
                // instead of 400.
                String resultMessage = rawResponse.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = resultMessage;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "fail: response code: " + resultCode+ "  msg:" + resultMessage );
            }
        }catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }
}
