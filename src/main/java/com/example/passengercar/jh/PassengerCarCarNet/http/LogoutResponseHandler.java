/*
 * Reports a logout request's result to a Handler. A reply at status 200 gives what 200, whether it
 * is JSON or plain text. An error body gives 400 with the server message. A missing error body, or
 * one lacking code or message, gives 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "LogoutResponseHandler";
    private Handler mHandler;

    public LogoutResponseHandler(Handler handler) {
        super();
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message m = Message.obtain();
        // arg1 is set to 1 on every message from this callback. A null body or a non-200 status
        // leaves what at 0.
        m.arg1 = 1;
        try {
            if (null != response && statusCode == 200) {
                m.what = 200;
            }

        } catch (Exception e) {
            e.printStackTrace();
            m.what = 400;
        }
        mHandler.sendMessage(m);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        String ret;
        String rspMsg;
        // Taken from mHandler so the message already targets it, which sendToTarget below relies
        // on.
        Message msg = mHandler.obtainMessage();
        try {
            if (errorResponse == null) {
                Logger.i(TAG, "response is null!");
                msg.what = 500;
            } else {
                ret = errorResponse.getString("code"); // 返回码
                rspMsg = errorResponse.getString("message");
                msg.what = 400;
                msg.obj = rspMsg;
                Logger.i(TAG, "fail: response code: " + ret + "  msg:" + rspMsg);
            }
        } catch (JSONException e) {
            // A missing code or message field is reported the same way as a missing body.
            msg.what = 500;
            Logger.i(TAG, "respone exception: " + e.toString());
        }
        msg.sendToTarget();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Plain-text bodies reach this overload, so a 200 status is still reported as success.
        Message m = Message.obtain();
        if (statusCode == 200) {
            m.what = 200;
        } else {
            m.what = 400;
        }
        mHandler.sendMessage(m);
    }
}
