/*
 * Handles the reply to a window command. The body is ignored and 200 is reported to the Handler
 * whenever the request succeeded, whether the body was JSON or text. Every path that reports 200
 * also calls success(), which starts a follow-up getPsgcars request through HttpClient with a new
 * GetPsgcarsResponseHandler. Failures with any status other than 200 report 400 and start no
 * follow-up request.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

//开窗类
public class SetFallWinFunResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "SetFallWinFunResponseHandler";

    public SetFallWinFunResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // Any success status, not just 200, is reported as 200; the body is only logged.
        msg.what = 200;
        mHandler.sendMessage(msg);
        success();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.what = 200;
        mHandler.sendMessage(msg);
        success();
    }

    /**
     * A failure callback with status 200 still counts as success and starts the refresh; any other
     * status gives 400 with no refresh. Unlike onSuccess, these messages leave arg1 at 0.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        Message msg = Message.obtain();
        if (statusCode == 200) {
            msg.what = 200;
            success();
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Message msg = Message.obtain();
        if (statusCode == 200) {
            msg.what = 200;
            success();
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * new Handler() binds to the Looper of the thread running this callback and throws if that
     * thread has none. Replies to getPsgcars go to that Handler, not to mHandler.
     */
    private void success(){
        HttpClient.getInstance().getPsgcars(PassengerCarApplication.getInstance().getBaseContext(),
                new GetPsgcarsResponseHandler(new Handler()));
    }
}
