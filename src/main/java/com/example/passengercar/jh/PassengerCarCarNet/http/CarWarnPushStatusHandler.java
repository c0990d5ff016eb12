/*
 * Reports the result of a warning-push setting request to the caller's Handler. The constructor's
 * setType is copied into arg1 of each result message, so one Handler can tell which setting a
 * reply belongs to. Success parses the body into a CarWarnPushStatus and posts it one second late.
 * The two failure callbacks cover a JSON error body and a non-JSON text body, and post at once.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarWarnPushStatus;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CarWarnPushStatusHandler extends JsonHttpResponseHandler {
	
    private Handler mHandler;
    private static final String TAG = "CarWarnPushStatusHandler";
    /**
     * Caller-chosen tag that is echoed back in arg1 of the result messages. The 500 message is the
     * exception and carries arg1 0.
     */
    private int setType;

    public CarWarnPushStatusHandler(Handler handler,int setType) {
        this.mHandler = handler;
        this.setType = setType;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: "+response);
        Message obtain = Message.obtain();
        obtain.arg1 = setType;
        if (response != null && statusCode == 200) {
            try {
                obtain.what = 200;
                CarWarnPushStatus parse = CarWarnPushStatus.parse(response);
                Logger.i(TAG, "onSuccess CarStatusInfo: "+parse);
                obtain.obj = parse;
            } catch (Exception e) {
                e.printStackTrace();
                obtain.what = 400;
            }
        }
        // Success messages are delayed by 1000 ms, unlike the failure messages below, which are
        // sent immediately.
        mHandler.sendMessageDelayed(obtain, 1000);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        try {
            Logger.i(TAG, "onFailure: "+response);
            // With a null JSON body nothing is posted, so the caller receives no message for that
            // failure.
            if(null != response){
                // The failure code is read from errorCode, not code, and both reads use optString,
                // so missing keys do not throw.
                String code = response.optString("errorCode");
                String msg = response.optString("message");
                Message obtain = Message.obtain();
                obtain.what = 400;
                obtain.arg1 = setType;
                obtain.obj = msg;
                mHandler.sendMessage(obtain);
                Logger.i(TAG, "fail: response code: "+code+"  msg:"+msg);
            }
        } catch (Exception e) {
            // sendEmptyMessage leaves arg1 at 0, so this message does not carry setType.
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: "+e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        try {
            Logger.i(TAG, "onFailure: "+responseString);
            if(null != responseString){
                // The raw response text itself is sent as obj. For example, a body "busy" with
                // status 503 posts what 400, arg1 setType and obj "busy".
                String code = responseString;
                Message obtain = Message.obtain();
                obtain.what = 400;
                obtain.arg1 = setType;
                obtain.obj = code;
                mHandler.sendMessage(obtain);
                Logger.i(TAG, "fail: response code: "+statusCode+"  msg:"+code);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: "+e.toString());
        }
    }

}
