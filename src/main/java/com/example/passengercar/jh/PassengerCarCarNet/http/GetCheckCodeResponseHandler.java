/*
 * Builds a CheckCodeImg from a verification-code reply and posts it to the caller's Handler with
 * what = 200. The object holds the server's uuid and the image decoded from the code field.
 * Failures post what = 400 with the server message, or 500 when the body is null or lacks code or
 * message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CheckCodeImg;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckCodeResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetAvatarResponseHandler";
    private Handler mHandler;

    public GetCheckCodeResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        Message msg = Message.obtain();
        if(response == null){
            msg.what = 500;
        }else {
            if(statusCode == 200){
                Logger.i(TAG,"onSuccess response: "+response.toString());
                msg.what = 200;
                CheckCodeImg checkCodeImg = new CheckCodeImg();
                checkCodeImg.mUuid = response.optString("uuid");
                // The code field goes to ToolsUtils.convertStringToIcon and the result is stored
                // as mCode; an absent field passes an empty string.
                checkCodeImg.mCode = ToolsUtils.convertStringToIcon(response.optString("code"));
                msg.obj = checkCodeImg;
            }
        }
        // Posting is skipped when no Handler was supplied; a non-200 status with a body posts what
        // = 0.
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject response) {
        Logger.i(TAG, "onFailure response: " + (response == null ? "" : response.toString()));
        try{
            if(response == null){
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                // Both keys are read with getString, so a body missing either one sends an empty
                // 500 through the catch.
                String code = response.getString("code");
                String msg = response.getString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "login fail: response code: " + code + "  msg:" + msg);
            }
        }catch(JSONException e){
            // The fallback 500 is posted only when a Handler exists.
            if(mHandler != null){
                mHandler.sendEmptyMessage(500);
            }

            Logger.i(TAG, "login respone exception: " + e.toString());
        }
    }
}
