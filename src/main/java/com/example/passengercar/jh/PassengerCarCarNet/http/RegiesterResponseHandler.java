/*
 * Reports a request outcome to a Handler. Any JSON success sends what 200 after the base class
 * handling. A failure with a nonzero status sends 400 with the server's "message" value, and a
 * status of 0 sends what 0.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiesterResponseHandler extends JsonHttpResponseHandler {

    private Handler mHandler;

    public RegiesterResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        Message msg = Message.obtain();
        msg.what = 200;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
        Message msg = Message.obtain();
        if (statusCode != 0) {
            msg.what = 400;
            if (json != null) {
                try {
                    // If "message" is absent the exception is printed and 400 goes out with obj
                    // null.
                    msg.obj = json.get("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            msg.what = 0;
        }
        mHandler.sendMessage(msg);
    }
}
