/*
 * Turns the reply for the user's custom electronic-fence settings into one Handler message per
 * callback. The library calls the onSuccess or onFailure overload that matches the parsed body: a
 * JSON array or a JSON object, or plain text on failure. what carries the outcome: 200 is success,
 * 400 is a server-side failure and 500 is a parse error, while 0 is left when no branch sets it.
 * Only the JSON-array success path attaches parsed FenceSetting data as obj.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSetting;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  当前用户自定义的电子围栏设置：
 *
 */
public class GetFenceSettingsResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = GetFenceSettingsResponseHandler.class.getSimpleName();
    /**
     * Receives every result message and is called without a null check, so it must be non-null
     * from construction on.
     */
    private Handler mHandler;

    public GetFenceSettingsResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * A JSON-array body is parsed by FenceSetting.parse into obj. If parsing throws, what becomes
     * 500 and obj stays unset. A null array leaves what at 0, the value an obtained Message starts
     * with.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();


        if (null != response) {
            try {
                msg.what = 200;

                msg.obj = FenceSetting.parse(response);

                Logger.d("zhuyuchen", "success1");
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 500;
            }
        }

        mHandler.sendMessage(msg);
    }



    /**
     * A JSON-object body carries no data: status 200 gives what 200 with obj null, and any other
     * status leaves what at 0.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();

        if(response != null){
            if ((statusCode == 200)) {
                try {
                    msg.what = 200;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 500;
                }
            }
        }

        mHandler.sendMessage(msg);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + response);
        try{

            // A failure callback that still reports status 200 is passed on as a success with no
            // obj.
            if(statusCode == 200){
                Message msg = Message.obtain();
                msg.what = 200;
                mHandler.sendMessage(msg);
                return;
            }

            // A null body is sent as 400 with no text in obj.
            if (response == null) {
                mHandler.sendEmptyMessage(400);
                return;
            }
            // code is only logged. getString throws JSONException when "message" is missing, and
            // the catch then sends 500. For example, {"code":"E1"} ends as 500, while
            // {"message":"x"} ends as 400 with obj "x".
            String code = response.optString("code");
            String msg = response.getString("message");

            Message ms = Message.obtain();
            ms.what = 400;
            ms.obj = msg;
            mHandler.sendMessage(ms);


            Logger.i(TAG,"et parts list fail: response code: " + code + "  msg:" + msg);

        } catch (JSONException e){

            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "get parts list respone exception: " + e.toString());

        }

    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.i(TAG, "onFailure response: " + responseString);

        // Every status except 200 sends 400 with obj null, so the plain-text body reaches only the
        // log.
        if(statusCode == 200){
            Message msg = Message.obtain();
            msg.what = 200;
            mHandler.sendMessage(msg);
            return;
        }


        Message ms = Message.obtain();
        ms.what = 400;

        mHandler.sendMessage(ms);
    }


}
