/*
 * Handles the login reply. On a 200 JSON body it saves the access token, refresh token, client id,
 * user uuid and the whole token JSON through AppConfigSP, sets the token and uuid on the shared
 * HttpClient, and then posts what 200. Error bodies with code and message post what 400 with the
 * message in obj. A missing body or missing fields post 500. Both stores are updated before the
 * 200 message, so anything the handler runs in response already sees the new token.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "LoginResponseHandler";
    private Handler mHandler;
    /**
     * Needed only to build the AppConfigSP that stores the credentials.
     */
    private Context mContext;

    public LoginResponseHandler(Context context, Handler handler) {
        super();
        mHandler = handler;
        mContext = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "login response is null!");
                mHandler.sendEmptyMessage(500);
            } else if (statusCode == 200) {
                // 成功处理
                String token = response.optString("access_token");
                // optString gives an empty string for a missing field, so a reply without these
                // fields still stores and installs empty values.
                String uuid = response.optString("uuid");
                AppConfigSP appConfigSP = new AppConfigSP(mContext);
                appConfigSP.setToken(token);
                // 保存刷新token用的token
                appConfigSP.setRefreshToken(response.optString("refresh_token"));
                // 保存clientId
                appConfigSP.setClientId(response.optString("client_id"));
                // An empty uuid leaves the saved user id unchanged, although HttpClient below
                // still receives the empty value.
                if (!TextUtils.isEmpty(uuid)) {
                    appConfigSP.setUserId(uuid);
                }
                // 把完整的token保存下来
                appConfigSP.setTokenJson(response.toString());
                HttpClient.getInstance().setToken(token);
                HttpClient.getInstance().setUserId(uuid);
                mHandler.sendEmptyMessage(200);
            } else {
                // getString throws when code or message is missing, and the catch turns that into
                // what 500.
                String ret = response.getString("code"); // 返回码
                String rspMsg = response.getString("message");
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = rspMsg;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "login fail: response code: " + ret + "  msg:" + rspMsg);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "login respone exception: " + e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // 登录失败处理
        try {
            if (errorResponse == null) {
                Logger.i(TAG, "login response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                // Same mapping as the non-200 success branch: code is only logged, and the message
                // text goes to the caller in obj.
                String ret = errorResponse.getString("code"); // 返回码
                String rspMsg = errorResponse.getString("message");
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = rspMsg;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "login fail: response code: " + ret + "  msg:" + rspMsg);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);

            Logger.i(TAG, "login respone exception: " + e.toString());
        }
    }

}
