/*
 * Fetches the basic Tbox parameters. A 200 reply is parsed through TboxParams.parseTboxParams and
 * posted to a Handler as what 200 with the result as obj. A parse exception becomes 400, and a
 * null body or non-200 status leaves what at 0. A failure reply with a body sends 400 carrying its
 * "message", and a null failure body sends 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.TboxParams;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 请求Tbox基本参数
 */

public class GetTboxParamsResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = GetTboxParamsResponseHandler.class.getSimpleName();

    // Activity 对应的 Handler
    private Handler mHandler;

    public GetTboxParamsResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        // Both outcomes of the status checks go through this one message. It reaches the Handler
        // with what 0 and no obj when the body is null or the status is not 200.
        Message msg = Message.obtain();
        if (null != response) {
            if (statusCode == 200) {
                try {
                    msg.what = 200;
                    // Any exception thrown by the parser is caught below and sends what 400 with
                    // obj unset.
                    final TboxParams tp = TboxParams.parseTboxParams(response);

                    Logger.i(TAG, "onSuccess TboxParams: " + tp);
                    msg.obj = tp;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        mHandler.sendMessage(msg);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

        // A null body sends 500. The code written to the log is the HTTP status.
        if (null != response) {
            try {
                response.optString("errorCode");
                // optString never throws, so a body without "message" still sends 400 with obj "".
                String msg = response.optString("message");

                Message ms = Message.obtain();
                ms.what = 400;
                ms.obj = msg;
                mHandler.sendMessage(ms);
                Logger.i(TAG, "fail: response code: " + statusCode + "  msg:" + msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "respone exception: " + e.toString());
            }

        } else {
            mHandler.sendEmptyMessage(500);
        }
    }
}
