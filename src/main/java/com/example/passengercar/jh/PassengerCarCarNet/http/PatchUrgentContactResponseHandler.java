/*
 * Forwards the result of a JSON request to the Handler passed in. A success with a null body or
 * status 200 is sent as what 200 with arg1 1. A failure is sent as 400 carrying the server's
 * "message", or as 500 when there is no body or it lacks "code" or "message".
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchUrgentContactResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "PatchUrgentContactResponseHandler";
    private Handler mHandler;

    public PatchUrgentContactResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // Unlike a body-less failure, a success with no body still counts as 200; a body with a
        // status other than 200 leaves what at 0.
        if (response == null) {
            msg.what = 200;
        } else {
            if (statusCode == 200) {
                Logger.i(TAG, "onSuccess response: " + response.toString());
                msg.what = 200;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                // sendEmptyMessage sets only what, so arg1 is 0 here while success messages carry
                // arg1 1.
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + response.toString());
                String code = response.getString("code");
                String message = response.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = message;
                mHandler.sendMessage(msg);

                Logger.i(TAG, "login fail: response code: " + code + "  msg:" + message);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "login respone exception: " + e.toString());
        }
    }
}
