/*
 * Reports the result of an image upload to the Handler and echoes the type given at construction
 * in arg1, so one Handler can tell uploads of different kinds apart. A status 200 JSON success
 * posts what 200 with the fileid field as obj. JSON error bodies post what 400 with the message
 * text. Missing bodies or unreadable fields post a bare what 500 with no type. The string failure
 * callback maps status 200 to what 200 and any other status to 400, again tagged with the type.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateImgResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "UpdateImgResponseHandler";
    private Handler mHandler;
    /**
     * Copied into arg1 on a 200 success and on failures built with Message.obtain; the
     * sendEmptyMessage(500) paths carry arg1 0 instead.
     */
    private int mType;

    public UpdateImgResponseHandler(Handler handler, int type) {
        mHandler = handler;
        mType = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        Logger.d("devtrace", "code=" + statusCode + ",message=" + response);

        // A null body gives what 500 with arg1 1. A non-null body with a non-200 status falls
        // through both branches and posts what 0 with arg1 1.
        if (response == null) {
            msg.what = 500;
        } else if (statusCode == HttpStatus.SC_OK) {
            Logger.i(TAG, "onSuccess response: " + response.toString());
            msg.what = HttpStatus.SC_OK;
            msg.arg1 = mType;
            // optString returns an empty string when fileid is absent, so a 200 message can carry
            // an empty id.
            msg.obj = response.optString("fileid");
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        try {
            if (errorResponse == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + errorResponse.toString());
                // getString throws JSONException when code or message is missing, so such a body
                // posts 500 rather than 400.
                String code = errorResponse.getString("code");
                String msg = errorResponse.getString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.arg1 = mType;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }

    /**
     * Posts an empty what 500 message for callers that invoke it directly; nothing here calls it.
     */
    public void onFailure() {
        mHandler.sendEmptyMessage(500);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        Logger.d("devtrace", "error message=" + responseString);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        Logger.d(TAG, "onFailure response：" + responseString);
        // Even in this failure callback, a status of 200 is reported to the Handler as what 200.
        if (statusCode == HttpStatus.SC_OK) {
            msg.what = HttpStatus.SC_OK;
        } else {
            msg.what = 400;
        }
        msg.arg1 = mType;
        mHandler.sendMessage(msg);
    }
}
