/*
 * Sends the outcome of a set-default-car request to the Handler; on success obj carries the
 * server's "defaultCarid" string. JSON failure bodies give 400 with the "message" text in obj, and
 * absent or unreadable error bodies give 500. Failure bodies that are not JSON give 200 or 400
 * depending only on the status code.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultCarResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "SetSafeKeyResponseHandler";

    public SetDefaultCarResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * A null body gives 500. A 200 body without "defaultCarid" makes getString throw, which
     * becomes 400 with obj still null. A non-200 success status with a body leaves what at 0, with
     * arg1 = 1.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        try {
            if (response == null) {
                msg.what = 500;
            } else {
                if (statusCode == 200) {
                    Logger.i(TAG, "onSuccess response: " + response);
                    msg.what = 200;
                    // JSON keys are case sensitive, so this spelling must match the server's field
                    // exactly.
                    String defaultCarID = response.getString("defaultCarid");
                    msg.obj = defaultCarID;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * "code" and "message" are both required; a missing one sends an empty 500 through the catch.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "login response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + response.toString());
                String code = response.getString("code");
                String msgStr = response.getString("message");
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = msgStr;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "login fail: response code: " + code + "  msg:" + msgStr);
            }
        } catch (JSONException e1) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "login respone exception: " + e1.toString());
        }
    }

    /**
     * Sends empty messages, so unlike onSuccess no arg1 or obj reaches the Handler.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (statusCode == 200) {
            mHandler.sendEmptyMessage(200);
        } else {
            mHandler.sendEmptyMessage(400);
        }
    }
}
