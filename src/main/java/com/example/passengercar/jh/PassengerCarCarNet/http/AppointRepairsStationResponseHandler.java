/*
 * Turns the JSON reply of a service-station request into an Android Message for the Handler given
 * at construction. onSuccess builds a ServingStation from the body and sends it with what 200.
 * onFailure sends the server's message text with what 400. A null body gives 500 on either path. A
 * JSON error gives 400 on success and 500 on failure.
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

/**
 * 获取维修站信息
 */
public class AppointRepairsStationResponseHandler extends JsonHttpResponseHandler{

    private static final String TAG = "AppointRepairsStationResponseHandler";

    /**
     * Receives every result message. It must not be null, because each callback dereferences it.
     */
    private Handler mHandler;

    public AppointRepairsStationResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        // Message.obtain() gives a message with no target, so it is delivered with
        // mHandler.sendMessage below. Its what starts at 0 and stays 0 when the body is non-null
        // but the status is not 200.
        Message msg = Message.obtain();
        try {
            if (rawResponse == null) {
                msg.what = 500;
            } else {
                if (code == 200) {
                    Logger.i(TAG, "onSuccess response: " + rawResponse.toString());
                    msg.what = 200;
                    ServingStation station = new ServingStation();
                    station.dealderId = rawResponse.optString("dealerid");
                    station.mName = rawResponse.optString("stationName");
                    station.mUuid = rawResponse.optString("stationid");
                    station.mPhone = rawResponse.optString("phone");
                    station.mAddress = rawResponse.optString("address");
                    // optString returns an empty string for a missing key, so the text fields
                    // never throw. getDouble throws JSONException when latitude or longitude is
                    // missing or not numeric, and the catch then sends 400.
                    station.mLat = rawResponse.getDouble("latitude");
                    station.mLon = rawResponse.getDouble("longitude");
                    station.city = rawResponse.optString("city");
                    msg.obj = station;
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
             // obj is assigned only after both coordinates parse, so on this path the receiver
             // gets what 400 with no station in obj.
             msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {
        try {
            if (rawResponse == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                Logger.i(TAG, "onFailure response: " + rawResponse.toString());
                // code is optional, but message is required. getString throws when message is
                // missing, and the catch below then sends 500 instead of 400.
                String resultCode = rawResponse.optString("code");
                String resultMessage = rawResponse.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = resultMessage;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "fail: response code: " + resultCode+ "  msg:" + resultMessage );
            }
        }catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }
}
