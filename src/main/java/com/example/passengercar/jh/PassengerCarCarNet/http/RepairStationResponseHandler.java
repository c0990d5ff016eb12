/*
 * Turns a single-station JSON response into a ServingStation for a Handler. A status-200 body
 * fills address, city and coordinates and is sent as what 200, and a null body gives 500. Failures
 * give 400 with the server's "message", or 500 when the body is missing or lacks "code" or
 * "message". arg1 is never set, so it is 0 on every message sent.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairStationResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "RepairStationResponseHandler";

    private Handler mHandler;

    public RepairStationResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        if (response == null) {
            msg.what = 500;
        } else {
            // A non-null body with another status sends what 0 and no obj.
            if (statusCode == 200) {
                Logger.i(TAG, "onSuccess response: " + response.toString());
                msg.what = 200;
                ServingStation station = new ServingStation();
                // optString and optDouble do not throw here: a missing address or city becomes an
                // empty string, and a missing latitude or longitude becomes NaN, so coordinates
                // may arrive as NaN.
                station.mAddress = response.optString("address");
                station.city = response.optString("city");
                station.mLat = response.optDouble("latitude");
                station.mLon = response.optDouble("longitude");
                msg.obj = station;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + response.toString());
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
}
