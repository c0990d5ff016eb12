/*
 * Turns the JSON array from a reservation-list request into one Message for the caller's Handler,
 * whose what field carries the outcome. A 200 message holds a RequestListResult in obj. A 400
 * message holds the server's message text, or follows a parse error. A 500 message means no usable
 * failure body arrived. The HTTP library calls onSuccess or onFailure, and each path posts exactly
 * one message to the Handler given to the constructor.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarReservationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CarReservationListResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = CarReservationListResponseHandler.class
            .getSimpleName();
    private Handler mHandler;

    public CarReservationListResponseHandler(Handler handle){
        this.mHandler = handle;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // Message.obtain gives a reset message, so what stays 0 unless a branch below sets it.
        // arg1 is 1 on every success-path message.
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // A null body or a status other than 200 skips parsing, and the message goes out with what
        // 0 and no obj.
        if (response != null && statusCode == 200) {
            try {
                Logger.i(TAG, "et parts list onSuccess response: "+ response);
                msg.what = 200;
                RequestListResult results = new RequestListResult();
                if(response != null){
                    // If parseCarReservationInfos throws, the catch sets what to 400 and obj is
                    // never assigned.
                    List<CarReservationInfo> carReservationInfos = CarReservationInfo.parseCarReservationInfos(response);
                    results.setResultList(carReservationInfos);
                }
                msg.obj = results;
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
        // A failure without a JSON body sends 500 and returns here.
        if(null == response){
            mHandler.sendEmptyMessage(500);
            return;
        }
        try {
            Logger.i(TAG, "onFailure response: " + response);
            // A missing code is tolerated, but getString throws when message is absent, so the
            // catch sends 500 instead of 400.
            String code = response.optString("code");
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
