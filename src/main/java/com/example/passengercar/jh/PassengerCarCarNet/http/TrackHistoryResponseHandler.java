/*
 * Adapts the JSON-array callbacks of a track history request into Handler messages. A status 200
 * response with a non-null array is parsed by TrackHistory.parse and posted as obj with what 200,
 * and a parse exception downgrades what to 400. The JSON-object failure posts what 500 when no
 * body arrived, otherwise what 400 with the errorCode field as obj.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.TrackHistory;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackHistoryResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "TrackHistoryResponseHandler";

    private Handler mHandler;

    public TrackHistoryResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        // arg1 1 rides on every success message; a null array or a non-200 status leaves what at 0
        // and obj null.
        msg.arg1 = 1;

        if (response != null && statusCode == HttpStatus.SC_OK) {
            try {
                msg.what = HttpStatus.SC_OK;
                msg.obj = TrackHistory.parse(response);
            } catch (Exception e) {
                e.printStackTrace();
                // obj stays null here because the exception is thrown before the assignment
                // completes.
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // obtainMessage sets mHandler as the target, which lets sendToTarget below deliver it
        // without naming the handler again.
        Message msg = mHandler.obtainMessage();
        if (errorResponse == null) {
            Logger.i(TAG, "response is null!");
            msg.what = 500;
        } else {
            String code = errorResponse.optString("code");
            String message = errorResponse.optString("message");
            String errorCode = errorResponse.optString("errorCode");
            msg.what = 400;
            // The receiver gets errorCode, not the message text; code and message only reach the
            // log.
            msg.obj = errorCode;
            Logger.i(TAG, "fail: response code: " + code + "  msg:" + message + " errorCode:" + errorCode);
        }
        msg.sendToTarget();
    }
}
