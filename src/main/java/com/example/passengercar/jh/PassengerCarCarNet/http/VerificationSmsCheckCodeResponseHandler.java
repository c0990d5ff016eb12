/*
 * Reports an SMS check code result to the Handler with no payload. Any JSON success posts what
 * 200, whatever the status or body. The string failure callback posts 200 only when the status is
 * 200 and 400 otherwise. The JSON failure callback posts 400. Messages built here carry arg1 1,
 * while the empty 400 message carries arg1 0.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONObject;

public class VerificationSmsCheckCodeResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "VerificationSmsCheckCodeResponseHandler";

    private Handler mHandler;

    public VerificationSmsCheckCodeResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Neither statusCode nor response is read, so every call to this callback counts as
        // success.
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.what = HttpStatus.SC_OK;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;

        if (statusCode == HttpStatus.SC_OK) {
            msg.what = HttpStatus.SC_OK;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // Sent as an empty message, so arg1 is 0 here, unlike the other paths.
        mHandler.sendEmptyMessage(400);
    }
}
