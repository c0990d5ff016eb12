/*
 * Reports the result of setting a safe key to the Handler as a Message with what 200, 400 or 500.
 * On success only the status code matters, and the body is logged but not read. A JSON failure
 * body supplies the "message" text in obj; a missing or incomplete one yields an empty 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSafeKeyResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "SetSafeKeyResponseHandler";

    public SetSafeKeyResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Status 200 gives 200 even for a null body, which is only logged as "null". Any other success
     * status gives 400. Both carry arg1 = 1.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        if (statusCode == 200) {
            Logger.i(TAG, "onSuccess response: " + response);
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * The error body needs both "code" and "message". Without either, getString throws and the
     * catch sends an empty 500 instead of 400.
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
     * For failure bodies that are not JSON, status 200 is still reported as success; anything else
     * is 400, both with arg1 = 1.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
