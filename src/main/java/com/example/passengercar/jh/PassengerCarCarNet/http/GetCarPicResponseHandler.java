/*
 * Turns an array reply of vehicle picture URLs into the value CarPicUrl.parseCarPicUrl builds and
 * posts it to the caller's Handler with what = 200. On success only an array body is handled.
 * Failures post what = 400 with the server message, or 500 when the body is null or lacks code or
 * message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarPicUrl;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarPicResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetCarPicResponseHandler";
    private Handler mHandler;

    public GetCarPicResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Message msg = Message.obtain();
        // A null array body is posted as 500; a non-200 status with a body posts what = 0 and no
        // obj.
        if(response == null){
            msg.what = 500;
        }else {
            if(statusCode == 200){
                Logger.i(TAG,"onSuccess response: "+response.toString());
                msg.what = 200;
                // obj holds whatever the parser returns, so its type is set by CarPicUrl.
                msg.obj = CarPicUrl.parseCarPicUrl(response);
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject response) {
        try{
            if(response == null){
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                Logger.i(TAG, "onFailure response: " + response.toString());
                // Unlike the other handlers here, both code and message are read with getString,
                // so a missing code alone sends 500 instead of 400.
                String code = response.getString("code");
                String msg = response.getString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            }
        }catch(JSONException e){
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

}
