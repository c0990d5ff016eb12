/*
 * Feeds query results to a Handler. A success with status 200 is parsed by
 * CarControlResponse.parseCarControlResponse and sent as what 200 with the parsed object, or as
 * 400 if parsing throws. Failures become 400 with the server's "message" text, whether the error
 * body arrives as JSON or as plain text.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 车控信息
 */
public class QueryCarControlResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "CarCheckupResponseHandler";

    private Handler mHandler;

    public QueryCarControlResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.e(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // A null body or a status other than 200 skips parsing and sends what 0 with arg1 1.
        if (response != null && statusCode == 200) {
            try {
                Logger.i(TAG, "onSuccess response: " + response);
                msg.what = 200;
                // If parsing throws, what is overwritten with 400 and obj stays null.
                msg.obj = CarControlResponse.parseCarControlResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            Logger.i(TAG, "onFailure response: " + response);
            // A null body sends 400 with no obj on this path.
            if (response != null) {
                // optString returns an empty string for a missing key, so an error body without
                // "message" still sends 400, with obj as an empty string.
                String code = response.optString("errorCode");
                String message = response.optString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = message;
                mHandler.sendMessage(msg);

                Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
            } else {
                mHandler.sendEmptyMessage(400);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.i(TAG, "onFailure response: " + responseString);
        Message msg = Message.obtain();
        msg.what = 400;
        // The raw text body is passed through as obj, so callers may receive a string that is not
        // JSON.
        msg.obj = responseString;
        mHandler.sendMessage(msg);
    }
}
