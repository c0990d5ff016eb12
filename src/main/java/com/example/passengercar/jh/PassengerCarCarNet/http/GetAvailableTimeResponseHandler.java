/*
 * Converts the list of reservation slots returned by the server into ReservationTime objects and
 * posts them to the caller's Handler. On success only a top-level JSON array is handled. Each
 * element's slot text and timeId are copied with optString. Results use what = 200 with the list,
 * 400 for a parse error or a server error message, and 500 for a null array body.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ReservationTime;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAvailableTimeResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetAvailableTimeResponseHandler";
    private Handler mHandler;

    public GetAvailableTimeResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject response) {
        // A null error body posts nothing, so the receiver gets no reply for that failure.
        if(response != null){
            try {
                // errorCode is logged only; the receiver sees just the message text in obj.
                String code = response.optString("errorCode");
                String msg = response.optString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "respone exception: " + e.toString());
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Message msg = Message.obtain();
        try {
            if (response == null) {
                Logger.d("alexdoe", "statusCode=" + statusCode);
                // A null array body is reported as 500 with no obj.
                msg.what = 500;
            } else {
                if (statusCode == 200) {
                    Logger.i(TAG,"onSuccess response: "+response.toString());
                    msg.what = 200;
                    List<ReservationTime> resultList = new ArrayList<>();
                    for(int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        ReservationTime time = new ReservationTime();
                        // optString returns an empty string when the key is absent, so such a slot
                        // keeps a blank time instead of raising an error.
                        time.time = obj.optString("revervationTime");
                        time.timeid = obj.optString("timeId");
                        resultList.add(time);
                    }
                    msg.obj = resultList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

}
