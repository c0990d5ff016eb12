/*
 * Reports the outcome of a tbox wake-up request to the caller's Handler as an empty message, 200
 * for success and 400 for failure. The reply body is never read.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CarRecoveryResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "CarRecoveryResponseHandler";
    private Handler mHandler;

    public CarRecoveryResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        Logger.i(TAG, "唤醒tbox成功");
        mHandler.sendEmptyMessage(200);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.i(TAG, "唤醒tbox失败");
        mHandler.sendEmptyMessage(400);
    }

    @Override
    public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
        // This overload receives a reply that is not JSON. A 200 status here still counts as a
        // successful wake-up.
        if(code == 200){
            Logger.i(TAG, "唤醒tbox成功");
            mHandler.sendEmptyMessage(200);
        }else{
            Logger.i(TAG, "唤醒tbox失败");
            mHandler.sendEmptyMessage(400);
        }
    }
}
