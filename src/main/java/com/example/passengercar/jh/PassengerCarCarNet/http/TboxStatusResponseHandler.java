/*
 * Fetches a status value and hands the server's "status" string to the Handler. mType is echoed in
 * arg1, so a receiver can tell apart replies from handlers built with different types. Successful
 * replies give 200, JSON error bodies 400 with the "message" text in obj, and every other failure
 * 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TboxStatusResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "TboxStatusResponseHandler";
    /**
     * Copied to arg1 on onSuccess messages and on the 400 failure message. The 500 messages are
     * empty and carry no type.
     */
    private int mType;

    public TboxStatusResponseHandler(Handler mHandler, int mType) {
        this.mHandler = mHandler;
        this.mType = mType;
    }

    /**
     * optString returns "" when "status" is missing, so a 200 message may carry an empty string. A
     * non-200 success status leaves what at 0, and a null body gives 500.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = mType;
        try {
            if (response == null) {
                msg.what = 500;
            } else if (statusCode == 200) {
                Logger.i(TAG, "onSuccess response: " + response.toString());
                msg.what = 200;
                msg.obj = response.optString("status");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + response.toString());
                // "code" and "message" are both required; a missing one sends an empty 500 that
                // has no type in arg1.
                String code = response.getString("code");
                String msgStr = response.getString("message");
                Message msg = Message.obtain();
                msg.arg1 = mType;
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

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Logs through the base class, then reports 500 to mHandler.
        super.onFailure(statusCode, headers, responseString, throwable);
        // The status code is not checked here, so even a 200 reply with a body that is not JSON is
        // reported as 500.
        mHandler.sendEmptyMessage(500);
    }
}
