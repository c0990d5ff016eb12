/*
 * Parses a vehicle status reply into CarStatusInfo and relays it, or the failure text, to the
 * caller's Handler. Each Message built with obtain() carries the constructor's serverRefresh value
 * in arg1, so the receiver gets back the flag it passed in. The success post is delayed by one
 * second, while failure posts are immediate. Two failure overloads cover JSON and plain-text error
 * bodies.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 获取车辆当前状态回调
 */
public class GetCarStatusResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetCarStatusResponseHandler";
    private Handler mHandler;
    /**
     * Echoed in arg1 of each obtained Message; its meaning is set by the caller.
     */
    private int mServerRefresh;

    public GetCarStatusResponseHandler(Handler handler, int serverRefresh){
        this.mHandler = handler;
        this.mServerRefresh = serverRefresh;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG,"onSuccess response: "+response);
        Message msg = Message.obtain();
        msg.arg1 = mServerRefresh;
        if(response != null){
            if(statusCode == 200){
                try{
                    msg.what = 200;
                    CarStatusInfo info;
                    // CarStatusInfo.parse may throw; any exception becomes what = 400, and obj
                    // stays unset.
                    info = CarStatusInfo.parse(response);
                    Logger.i(TAG, "onSuccess CarStatusInfo: " + info);
                    msg.obj = info;
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        // Posted with a 1000 ms delay; a null body or non-200 status still posts, with what = 0.
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            Logger.i(TAG, "onFailure: " + response);
            if(response != null){
                String code = response.optString("errorCode");
                String msg = response.optString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.arg1 = mServerRefresh;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            } else {
                Message message = Message.obtain();
                message.what = 400;
                message.arg1 = mServerRefresh;
                // With no JSON body, the Throwable's string form becomes the text; a null
                // Throwable gives "null".
                message.obj = String.valueOf(throwable);
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // The fallback 500 is an empty Message, so it lacks the serverRefresh value in arg1.
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        try {
            Logger.i(TAG, "onFailure: " + responseString);
            if(responseString != null){
                Message message = Message.obtain();
                message.what = 400;
                message.arg1 = mServerRefresh;
                message.obj = responseString;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + statusCode + "  msg:" + responseString);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }
}
