/*
 * Logs the success or failure body of a drive-route request at error level, and logs the status
 * code too on failure. Neither callback posts anything to the Handler given to the constructor.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class DriveRoadResponseHandler extends JsonHttpResponseHandler{
    private static final String TAG = "devlog";
    private Handler mHandler;
    
    public DriveRoadResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.e(TAG, "onSuccess: "+response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        Logger.e(TAG, "onFailure: statusCode"+statusCode);
        // A null failure body is logged as an empty string instead of the text null.
        Logger.e(TAG, "onFailure: "+(response == null ? "" : response.toString()));
    }
}
