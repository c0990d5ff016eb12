/*
 * Turns the async HTTP callbacks for one request into android Message objects posted to the
 * Handler given at construction, so the caller reads the outcome from what, arg1 and obj. A status
 * 200 success with a non-null body posts what 200 with the raw response string as obj, and
 * CheckCodeUtil decodes that string only for the log. Failure bodies post what 400 with a message
 * text or the raw body. If building that message throws, an empty what 500 is posted instead.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.passengercar.misarel.comapiprotect.CheckCodeUtil;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONObject;

public class TestEncryptionResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "TestEncryptionResponseHandler";

    private Handler mHandler;
    /**
     * Read only to get the CheckCodeUtil instance that decodes response text for logging.
     */
    private Context mContext;

    public TestEncryptionResponseHandler(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.i(TAG, "onSuccess response: " + responseString);
        String response = CheckCodeUtil.getInstance(mContext).decheckcode(responseString);
        Logger.d("devtrace", "message is:" + response);
        // arg1 is 1 on every success message. When the body is null or the status is not 200, what
        // keeps its default 0 and obj stays null, so a receiver sees 0 rather than 400 for that
        // case.
        Message msg = Message.obtain();
        msg.arg1 = 1;

        if (responseString != null && statusCode == HttpStatus.SC_OK) {
            try {
                msg.what = HttpStatus.SC_OK;
                // obj is the string as received, not the decoded text logged above.
                msg.obj = responseString;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // A null errorResponse still sends what 400, carrying the failure's message text if any.
        if (errorResponse != null) {
            try {
                // optString yields an empty string for an absent key, so a body without errorCode
                // or message still posts what 400, with obj "".
                String code = errorResponse.optString("errorCode");
                String msg = errorResponse.optString("message");

                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "respone exception: " + e.toString());
            }
        } else {
            Message message = Message.obtain();
            message.what = 400;
            message.obj = throwable != null && throwable.getMessage() != null
                    ? throwable.getMessage() : "";
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        // A null responseString posts no message at all, so the Handler hears nothing for that
        // failure.
        if (responseString != null) {
            try {
                Message message = Message.obtain();
                message.what = 400;
                // The body is forwarded still encoded; only the log line below passes it through
                // decheckcode.
                message.obj = responseString;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + statusCode + "  msg:"
                        + CheckCodeUtil.getInstance(mContext).decheckcode(responseString));
            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "respone exception: " + e.toString());
            }
        }
    }
}
