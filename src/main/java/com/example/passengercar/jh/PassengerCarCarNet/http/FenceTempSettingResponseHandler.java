/*
 * Relays the result of a temporary geofence-setting request to the caller's Handler. Each message
 * carries the caller-supplied action in arg1. onSuccess sends 200 without looking at the status or
 * body. A JSON failure sends 400 with the errorCode text in obj, or 500 when the body is null. A
 * text failure maps to 200 or 400 based only on the status code.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class FenceTempSettingResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = FenceTempSettingResponseHandler.class.getSimpleName();
    /**
     * Caller-chosen tag copied into arg1 of every message from all three callbacks.
     */
    private int action;

    public FenceTempSettingResponseHandler(Handler handle, int action) {
        this.mHandler = handle;
        this.action = action;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message obtain = Message.obtain();
        obtain.arg1 = action;
        // Any call to onSuccess counts as success, and no obj is attached.
        obtain.what = 200;
        mHandler.sendMessage(obtain);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        Logger.i(TAG, "onFailure response: " + response);
        // The message is taken from mHandler, so sendToTarget below delivers it there, and exactly
        // one message is sent per failure.
        Message obtain = mHandler.obtainMessage();
        obtain.arg1 = action;
        if (response == null) {
            Logger.i(TAG, "response is null!");
            obtain.what = 500;
        } else {
            String code = response.optString("code");
            String msg = response.optString("message");
            String errorCode = response.optString("errorCode");
            obtain.what = 400;
            // errorCode, not message, is passed to the caller. A missing key gives an empty string
            // rather than an exception.
            obtain.obj = errorCode;
            Logger.i(TAG, "fail: response code: " + code + "  msg:"
                    + msg+" errorCode:"+errorCode);
        }
        obtain.sendToTarget();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = action;
        // A non-JSON body that arrives with status 200 is reported as success.
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
