/*
 * Reports the outcome of an avatar request to the caller's Handler without parsing any avatar
 * data. Success carries only what = 200 and arg1 = 1. Failures carry what = 400 with the server
 * message, or 500 when the body is null or has no message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取头像
 */
public class GetAvatarResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetAvatarResponseHandler";
    private Handler mHandler;

    public GetAvatarResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        Message msg = Message.obtain();
        // arg1 = 1 goes with each success-path Message; a non-200 status with a body leaves what
        // at 0.
        msg.arg1 = 1;
        if(response == null){
            msg.what = 500;
        }else {
            if(statusCode == 200){
                Logger.i(TAG,"onSuccess response: "+response.toString());
                msg.what = 200;
            }
        }
        // Posting is skipped when no Handler was supplied.
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + (response == null ? "" : response.toString()));
        try{
            if(response == null){
                Logger.i(TAG,"response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                String code = response.optString("code");
                // getString throws JSONException if message is missing, which routes to the 500
                // branch below.
                String msg = response.getString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "login fail: response code: " + code + "  msg:" + msg);
            }
        }catch(JSONException e){
            // The fallback 500 is posted only when a Handler exists.
            if(mHandler != null){
                mHandler.sendEmptyMessage(500);
            }

            Logger.i(TAG, "login respone exception: " + e.toString());
        }
    }
}
