/*
 * Converts responses of one request into Handler messages. A status-200 JSON body other than an
 * empty object is parsed by ModifyParamsResponse.parse and sent as 200, and a parse failure is
 * sent as 400. Every failure is sent as 400 with a text message. The plain-text failure callback
 * delegates to the JSON one with a null body, so both produce the same message shape.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ModifyParamsResponse;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class QueryModifyParamsResponse extends JsonHttpResponseHandler {
    private static final String TAG = "QueryModifyParamsResponse";

    private Handler mHandler;

    public QueryModifyParamsResponse(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        if (response != null && statusCode == 200) {
            try {
                // An empty object "{}" skips parsing, leaving what 0 and obj null; a null body or
                // a non-200 status does the same.
                if (!"{}".equals(response.toString())) {
                    msg.what = 200;
                    msg.obj = ModifyParamsResponse.parse(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            Logger.i(TAG, "onFailure: " + response);
            // A null body sends a 400 with an empty message.
            if (response != null) {
                String code = response.optString("errorCode");
                String message = response.optString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = message;
                mHandler.sendMessage(msg);

                Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
            } else {
                Message msg = Message.obtain();
                msg.what = 400;
                // obj is an empty string rather than null, so a caller reading it as text gets ""
                // instead of null.
                msg.obj = "";
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.i(TAG, "onFailure: " + responseString);
        // The raw text is only logged; passing null sends 400 with an empty-string obj.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
