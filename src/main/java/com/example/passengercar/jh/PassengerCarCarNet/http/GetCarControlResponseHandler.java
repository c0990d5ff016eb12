/*
 * Passes a vehicle-control reply to CarControlResponse.parseCarControlResponse and tells the
 * caller's Handler only whether parsing succeeded. The result is what = 200 or 400, with arg1 = 1.
 * Nothing from the parse is put in obj, and no failure callback is overridden here.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 获取车辆控制信息回调
 */
public class GetCarControlResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetCarControlResponseHandler";
    private Handler mHandler;

    public GetCarControlResponseHandler(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        Logger.i(TAG,"onSuccess response: "+response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // Any status other than 200 posts what = 0, because obtain() returns a cleared Message.
        if(statusCode == 200){
            try{
                msg.what = 200;
                new CarControlResponse();
                CarControlResponse.parseCarControlResponse(response);
            }catch (Exception e){
                // Any exception from the parser is turned into what = 400.
                e.printStackTrace();
                msg.what = 400;
            }
        }
        mHandler.sendMessage(msg);
    }
}
