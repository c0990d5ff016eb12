/*
 * Forwards the outcome of a channel id upload to the Handler as a message whose what is 200 or
 * 400. JSON success maps status 200 to 200 and anything else to 400. The JSON failure callback
 * posts 400 after logging. The string failure callback posts 200 when the status is 200 and 400
 * otherwise. None of the messages carries arg1 or obj, so receivers can only read what.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONObject;

public class UploadChannelIdResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "UpLoadChannelIdResponseHandler";

    private Context context;
    private Handler handler;

    public UploadChannelIdResponseHandler(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message message = Message.obtain();
        // The response may be null here; it is only written to the log.
        if (statusCode == HttpStatus.SC_OK) {
            Logger.i(TAG, "onSuccess response: " + response);
            message.what = HttpStatus.SC_OK;
        } else {
            message.what = 400;
        }
        handler.sendMessage(message);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        if (errorResponse == null) {
            Logger.i(TAG, "upload response is null!");
        } else {
            Logger.i(TAG, "onFailure response: " + errorResponse.toString());
        }
        // Posted whether or not a body arrived, so the receiver cannot tell these two cases apart.
        handler.sendEmptyMessage(400);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        Message.obtain();
        // A string failure with status 200 is still treated as a successful upload.
        if (statusCode == HttpStatus.SC_OK) {
            Logger.i(TAG, "upload success!");
            handler.sendEmptyMessage(HttpStatus.SC_OK);
        } else {
            Logger.i(TAG, "upload failure");
            handler.sendEmptyMessage(400);
        }
    }
}
