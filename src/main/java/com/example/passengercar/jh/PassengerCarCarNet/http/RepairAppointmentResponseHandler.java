/*
 * Translates responses to a request into Handler messages, with arg1 1 on the messages it builds.
 * A null success body gives 500, and a status-200 success body is read for "code" and "message".
 * Failures give 400 with that message, or 500 when the body is missing or unreadable. The text
 * failure callback reports 200 or 400 from the status code alone.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairAppointmentResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "RepairAppointmentResponseHandler";

    private Handler mHandler;

    public RepairAppointmentResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;

        try {
            if (response == null) {
                msg.what = 500;
            } else {
                // A non-null body with a status other than 200 sends what 0 with arg1 1.
                if (statusCode == 200) {
                    Logger.i(TAG, "onSuccess response: " + response.toString());
                    msg.what = 200;
                    // getString throws on a missing "code" or "message", and the catch turns that
                    // into 400.
                    String code = response.getString("code");
                    String message = response.getString("message");
                    msg.what = 400;
                    msg.obj = message;
                    Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }


        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                // sendEmptyMessage leaves arg1 at 0, unlike the messages built in the other
                // callbacks.
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "response: " + response.toString());
                String code = response.getString("code");
                String message = response.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = message;
                mHandler.sendMessage(msg);

                Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // The text body is ignored and only the status decides: 200 gives 200, and 404 gives 400.
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
