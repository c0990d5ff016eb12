/*
 * Looks up one part and hands a PartsInfo built from the JSON body to the Handler. A 200 reply
 * with a body sends what 200 with the PartsInfo in obj. A JSON error body sends 400 with its
 * "message" text, and a missing error body sends 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.PartsInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SearchPartResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "SearchPartResponseHandler";

    public SearchPartResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Keys map as follows: partCode to bar code, partName to name, sunPrice to price and series to
     * detail. optString gives "" and optDouble gives NaN for missing keys, so a partial body still
     * yields 200. When the body is null or the status is not 200, the message goes out with arg1 =
     * 1 and what left at 0 from Message.obtain.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        Logger.i(TAG, "search parts onSuccess response: " + jsonObject);
        Message msg = Message.obtain();
        msg.arg1 = 1;
        if (jsonObject != null && statusCode == 200) {
            // Any exception while building the PartsInfo turns the reply into 400. Because obj is
            // assigned last, obj stays null in that case.
            try {
                msg.what = 200;
                PartsInfo info = new PartsInfo();
                info.setBarCode(jsonObject.optString("partCode"));
                info.setName(jsonObject.optString("partName"));
                info.setPrice(jsonObject.optDouble("sunPrice"));
                info.setDetail(jsonObject.optString("series"));
                msg.obj = info;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + response);
        // When the error body is null, an empty message with what = 500 is sent to mHandler.
        if (response == null) {
            mHandler.sendEmptyMessage(500);
        } else {
            try {
                // The code is read from "errorCode" here, and optString returns "" for missing
                // keys instead of throwing. So this branch sends 400 even for an error body that
                // has neither key.
                String code = response.optString("errorCode");
                String msgStr = response.optString("message");
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = msgStr;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "et parts list fail: response code: " + code + "  msg:" + msgStr);
            } catch (Exception e1) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "get parts list respone exception: " + e1.toString());
            }
        }
    }
}
