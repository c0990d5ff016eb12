/*
 * Converts a JSON array of drive-checkup entries into one Message for the caller's Handler. A
 * status of 200 with a body parses it through DriveCheckupInfo.parseCheckupInfos into obj with
 * what 200. A null body gives 500, and a parse exception gives 400. The failure callback sends 400
 * with the server's message text, or 500 when the body is null or lacks message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.DriveCheckupInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveCheckupResponseHandler extends JsonHttpResponseHandler{
    private static final String TAG = "CarCheckupResponseHandler";
    private Handler mHandler;

    public DriveCheckupResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        Message msg = Message.obtain();
        // arg1 is 1 on every onSuccess message, and what stays 0 for a non-null body with a status
        // other than 200.
        msg.arg1 = 1;
        try {
            if (response == null) {
                msg.what = 500;
            } else if (statusCode == 200) {
                Logger.i(TAG, "onSuccess response: "
                        + response.toString());
                msg.what = 200;
                // Any exception from the parser is caught below, so what becomes 400 and obj stays
                // unset.
                msg.obj = DriveCheckupInfo.parseCheckupInfos(response);
                
            }
        } catch (Exception e) {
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
                String code = response.optString("code");
                // getString throws for a missing message key, which sends 500 through the catch.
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
}
