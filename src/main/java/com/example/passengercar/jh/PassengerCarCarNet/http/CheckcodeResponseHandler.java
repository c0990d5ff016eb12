/*
 * Relays the outcome of a check-code request to the caller's Handler as one Message per JSON
 * callback. A success with status 200 sends what 200 and the server's message text in obj. A
 * success with a null body sends 500. A JSON failure sends 400 with the message text, or 500 when
 * the body is absent or lacks message. The string-failure callback only defers to the library's
 * default.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckcodeResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "CheckcodeResponseHandler";
    private Handler mHandler;
    
    public CheckcodeResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        // arg1 is 1 on each onSuccess message, whatever its outcome.
        msg.arg1 = 1;
        try {
            if (response == null) {
                msg.what = 500;
            } else if (statusCode == 200) {
                Logger.i(TAG, "onSuccess response: "
                        + response.toString());
                msg.what = 200;
                // getString throws when code or message is missing, and the catch then sends what
                // 400 with no obj.
                String code = response.getString("code");
                String m = response.getString("message");
                msg.obj = m;
                Logger.i(TAG, "login fail: response code: " + code + "  msg:"
                        + m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
            mHandler.sendMessage(msg);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "login response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: "
                        + response.toString());
                // Only message is required here, because code is read with optString.
                String code = response.optString("code");
                String m = response.getString("message");
                // 如果登陆失败，发个消息出去
                Message obtain = Message.obtain();
                obtain.what = 400;
                obtain.obj = m;
                mHandler.sendMessage(obtain);
                Logger.i(TAG, "login fail: response code: " + code + "  msg:"
                        + m);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "login respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        // Defers to the library's default handling, and no message is posted to mHandler from this
        // path.
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
