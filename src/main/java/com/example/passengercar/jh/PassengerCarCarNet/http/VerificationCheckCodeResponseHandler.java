/*
 * Maps the callbacks of a verification code check onto three what values, 200, 400 and 500, each
 * with arg1 1. For JSON success, a null body gives 500, status 200 gives 200 and any other status
 * gives 400. For JSON failure, a null body or a body missing code or message gives 500, and
 * otherwise 400 with the message as obj. For a string failure, only status 200 gives 200.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证验证码
 */
public class VerificationCheckCodeResponseHandler extends JsonHttpResponseHandler {
    /**
     * The same tag string is used by the password handler, so log lines from both handlers share
     * it.
     */
    private static final String TAG = "VerificationPasswordResponseHandler";

    private Handler mHandler;

    public VerificationCheckCodeResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;

        if (response == null) {
            msg.what = 500;
        } else if (statusCode == HttpStatus.SC_OK) {
            Logger.i(TAG, "onSuccess response: " + response.toString());
            msg.what = HttpStatus.SC_OK;
        } else {
            msg.what = 400;
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // One message is built and sent once after the try, so every branch, including the
        // JSONException path, ends in exactly one sendMessage.
        Message msg = Message.obtain();
        msg.arg1 = 1;

        try {
            if (errorResponse == null) {
                Logger.i(TAG, "response is null!");
                msg.what = 500;
            } else {
                Logger.i(TAG, "onFailure response: " + errorResponse.toString());
                // getString throws when code or message is missing, so either absence sets what
                // 500 in the catch below.
                String code = errorResponse.getString("code");
                String message = errorResponse.getString("message");
                msg.what = 400;
                msg.obj = message;
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
            }
        } catch (JSONException e) {
            msg.what = 500;
            Logger.i(TAG, "respone exception: " + e.toString());
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // A string failure that carries status 200 is reported as success.
        if (statusCode == HttpStatus.SC_OK) {
            msg.what = HttpStatus.SC_OK;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
