/*
 * Parses the default service station reply into a ServingStation and stores it on the application
 * singleton with setDefaultStation. The Message posted to the caller only signals the outcome:
 * what = 200, or 400 if parsing throws. Every post here, success or failure, is delayed by one
 * second. All three failure overloads go through sendFailure, which posts an empty Message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDefaultRepairStationResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetDefaultRepairStationResponseHandler";
    private Handler mHandler;

    public GetDefaultRepairStationResponseHandler(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        if (response != null) {
            if (statusCode == 200) {
                try {
                    msg.what = 200;
                    ServingStation servingStation = ServingStation.parse(response);
                    // The station is stored on PassengerCarApplication, not put in obj. This runs
                    // before the post, so the stored value is in place when the 200 Message is
                    // handled.
                    PassengerCarApplication.getInstance().setDefaultStation(servingStation);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        // A null body or non-200 status is still posted, with what = 0.
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.i(TAG, "onFailure statusCode: " + statusCode);
        sendFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Logger.i(TAG, "onFailure statusCode: " + statusCode);
        sendFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.i(TAG, "onFailure statusCode: " + statusCode);
        sendFailure();
    }

    /**
     * The failure Message has what = 0 and no obj, the same as a non-200 success, so the receiver
     * cannot tell the two apart by what alone.
     */
    private void sendFailure() {
        mHandler.sendMessageDelayed(Message.obtain(), 1000);
    }
}
