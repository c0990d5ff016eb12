/*
 * Reports a vehicle distribution request's outcome to the Handler without passing the body on. A
 * success with status 200 and a non-null body posts what 200 with arg1 1 and no obj. A failure
 * body that holds both code and message posts 400 with the message as obj. If either key is
 * absent, getString throws and the handler gets an empty what 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDistributionResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "VehicleDistributionResponseHandler";

    private Handler mHandler;

    public VehicleDistributionResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        // A null body or a non-200 status keeps what at 0, with arg1 1 and obj null.
        msg.arg1 = 1;

        if (response != null && statusCode == HttpStatus.SC_OK) {
            try {
                // obj is left null, so only what tells the receiver the request succeeded.
                msg.what = HttpStatus.SC_OK;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + response);
        // A null response sends what 500 with no obj to mHandler.
        if (response != null) {
            try {
                // Both keys are required; for example {"code":"1"} alone throws JSONException and
                // ends in the 500 branch below.
                String code = response.getString("code");
                String msg = response.getString("message");

                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "et parts list fail: response code: " + code + "  msg:" + msg);
            } catch (JSONException e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "get parts list respone exception: " + e.toString());
            }
        } else {
            mHandler.sendEmptyMessage(500);
        }
    }

}
