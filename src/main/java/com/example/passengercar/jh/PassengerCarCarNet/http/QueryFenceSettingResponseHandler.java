/*
 * Passes the result of a request to a Handler as a Message. A status-200 JSON success is turned by
 * FenceSettingResult.parse into obj with what 200, and any other success gives 500. Failures give
 * 400 with the server's "message" or the raw text body. A failure with no JSON body gives 500,
 * matching the empty-success case.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSettingResult;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 设置电子围栏
 */
public class QueryFenceSettingResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "QueryFenceSettingResponseHandler";

    private Handler mHandler;

    public QueryFenceSettingResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        if (response != null && statusCode == 200) {
            try {
                msg.what = 200;
                // what is set before parsing so that a throw can overwrite it with 400; obj then
                // stays null.
                msg.obj = FenceSettingResult.parse(response);
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        } else {
            // Covers both a null body and a non-200 status, so a status 201 with a valid body also
            // yields 500.
            msg.what = 500;
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + response);
        // A null body sends 500 on this path.
        if (response != null) {
            try {
                String code = response.optString("errorCode");
                // A missing "message" key gives an empty string as obj rather than an exception.
                String message = response.optString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = message;
                mHandler.sendMessage(msg);

                Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "respone exception: " + e.toString());
            }
        } else {
            mHandler.sendEmptyMessage(500);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.i(TAG, "onFailure response: " + responseString);
        Message msg = Message.obtain();
        msg.what = 400;
        msg.obj = responseString;
        mHandler.sendMessage(msg);
    }
}
