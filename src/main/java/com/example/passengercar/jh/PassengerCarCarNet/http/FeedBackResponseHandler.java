/*
 * Reports whether a feedback submission went through, using only what codes on the caller's
 * Handler. A null success body sends 500. A success with status 200 sends 200 without parsing the
 * body. A JSON failure sends 400 with the server's message text, or 500 when the body is null or
 * lacks message. A text failure sends 200 or 400 based only on the status code.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackResponseHandler extends JsonHttpResponseHandler{
    private static final String TAG = "FeedBackResponseHandler";
    private Handler mHandler;
    
    public FeedBackResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        // arg1 is 1 on onSuccess messages, and a non-null body with a status other than 200 leaves
        // what at 0.
        msg.arg1 = 1;
        if (response == null) {
            msg.what = 500;
        } else {
            if (statusCode == 200) {
                Logger.i(TAG, "onSuccess response: "
                        + response.toString());
                // No obj is attached, so the caller learns only that the request succeeded.
                msg.what = 200;
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: "
                        + response.toString());
                String code = response.optString("code");
                // A missing message throws JSONException and sends 500 instead of 400.
                String m = response.getString("message");
                Message obtain = Message.obtain();
                obtain.what = 400;
                obtain.obj = m;
                mHandler.sendMessage(obtain);
                Logger.i(TAG, "fail: response code: " + code + "  msg:"
                        + m);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // A non-JSON body with status 200 is still treated as success, with arg1 1 and no obj.
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
