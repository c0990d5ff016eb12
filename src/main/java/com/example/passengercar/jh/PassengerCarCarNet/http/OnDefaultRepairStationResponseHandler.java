/*
 * Turns the outcome of one HTTP request into a message for the Handler given at construction. A
 * JSON success gives what 200 with no payload, and a JSON failure gives 400 with the server's
 * "message" value. A text failure gives 200 or 400 depending on the status code.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OnDefaultRepairStationResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;

    public OnDefaultRepairStationResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.what = 200;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String s) {
        super.onSuccess(statusCode, headers, s);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {

        Message msg = Message.obtain();
        msg.what = 400;
        if (json != null) {
            try {
                // A missing key is only printed, so 400 is still sent with obj null; get returns
                // an Object, not necessarily a String.
                msg.obj = json.get("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // A 200 here means the request itself succeeded although its body reached the text failure
        // callback, so the caller still sees success.
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
