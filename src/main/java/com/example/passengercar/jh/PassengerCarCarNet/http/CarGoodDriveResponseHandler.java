/*
 * Logs the status and JSON body of a reply at error level. onSuccess prints a body only when one
 * is present.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CarGoodDriveResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "enyu";
    private Handler mHandler;

    public CarGoodDriveResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        if (rawResponse != null) {
            Logger.e(TAG, "onSuccess: " + rawResponse);
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {
        Logger.e(TAG, "onFailure: statusCode" + code);
        // A null body is logged as an empty string, so this line cannot throw on a missing body.
        Logger.e(TAG, "onFailure: " + (rawResponse == null ? "" : rawResponse.toString()));
    }
}
