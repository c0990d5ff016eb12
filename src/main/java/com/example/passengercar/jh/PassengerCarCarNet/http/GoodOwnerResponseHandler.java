/*
 * Only logs the reply to its request and reports nothing back: the stored Handler is never used,
 * so callers get no message for either success or failure.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class GoodOwnerResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "GoodOwnerResponseHandler";
    private Handler mHandler;

    public GoodOwnerResponseHandler(Handler handler) {
        super();
        mHandler = handler;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


        // The JSON body is only logged here; nothing is parsed from it.
        Logger.e(TAG, "onSuccess: " + response);


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        Logger.e(TAG, "onFailure: statusCode" + statusCode);
        // A null error body is logged as an empty string rather than dereferenced.
        Logger.e(TAG, "onFailure: " + (errorResponse == null ? "" : errorResponse.toString()));

    }


}
