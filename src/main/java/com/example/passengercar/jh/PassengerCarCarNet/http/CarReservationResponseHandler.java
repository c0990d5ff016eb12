/*
 * Turns the JSON object answer of a single-reservation request into one Message for the caller's
 * Handler. Success with status 200 parses the body into a CarReservationInfo carried in obj with
 * what 200. A parse error gives 400 and a server error body gives 400 with its message text. A
 * missing or malformed failure body gives 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarReservationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CarReservationResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = CarReservationResponseHandler.class
            .getSimpleName();
    private Handler mHandler;

    public CarReservationResponseHandler(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The body is logged before the null check, so a null success body is still logged.
        Logger.i(TAG, "et parts list onSuccess response: "+ response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // For a null body or any status other than 200, what stays 0 from Message.obtain and obj
        // stays unset, but arg1 is still 1.
        if (response != null && statusCode == 200) {
            try {
                msg.what = 200;
                // If the parser throws, obj stays unset and the catch changes what to 400.
                CarReservationInfo carReservationResult = CarReservationInfo.parseCarReservationInfo(response);
                msg.obj = carReservationResult;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                msg.what = 400;
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + response);
        // The failure is logged first, and then a failure without a JSON body sends 500.
        if(null == response){
            mHandler.sendEmptyMessage(500);
            return;
        }
        try {
            String code = response.optString("code");
            // getString throws JSONException for a missing message key, which routes to the 500
            // branch below.
            String msg = response.getString("message");
            Message obtain = Message.obtain();
            obtain.what = 400;
            obtain.obj = msg;
            mHandler.sendMessage(obtain);
            Logger.i(TAG, "et parts list fail: response code: " + code
                    + "  msg:" + msg);
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "get parts list respone exception: " + e.toString());
        }
    }
}
