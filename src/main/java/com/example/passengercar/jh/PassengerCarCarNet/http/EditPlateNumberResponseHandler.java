/*
 * Reports the result of a plate-number edit to the caller's Handler. onSuccess tags its message
 * with arg1 1 and arg2 whichone, then sends 500 for a null body, 200 with the parsed
 * EditPlateNumberResponse for status 200, and 400 otherwise. Both failure callbacks send arg1 1
 * without arg2, so the caller sees whichone only on success-path messages.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.EditPlateNumberResponse;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditPlateNumberResponseHandler  extends JsonHttpResponseHandler{
    private static final String TAG = "EditPlateNumberResponseHandler";
    private Handler mHandler;
    private int whichone;
    
    public EditPlateNumberResponseHandler(Handler handler,int whichone) {
        this.mHandler = handler;
        this.whichone = whichone;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.arg2 = whichone;
        if (response == null) {
            msg.what = 500;
        } else if (statusCode == 200) {
            Logger.i(TAG, "onSuccess response: "
                    + response.toString());
            // Parsing happens before what is set, so if the parser throws, the exception escapes
            // onSuccess and no message is sent.
            msg.obj = EditPlateNumberResponse.parse(response);
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // Every JSON failure maps to 400 with no obj, and the body is not read.
        msg.what = 400;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        // This callback also handles non-JSON text, so a status of 200 still counts as success
        // here.
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }
}
