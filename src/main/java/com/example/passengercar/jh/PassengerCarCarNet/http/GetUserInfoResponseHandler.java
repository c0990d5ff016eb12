/*
 * Turns the user-profile reply into a UserInfo object and reports the outcome to the caller's
 * Handler as a Message whose what field is 200, 400 or 500. onSuccess fills UserInfo from the JSON
 * fields and stores it in the application singleton before posting it, so a receiver of what 200
 * can also read it from PassengerCarApplication. Error bodies carrying code and message become
 * what 400 with the message text in obj. A missing body becomes 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetUserInfoResponseHandler";
    /**
     * Receives every result Message, so it must be non-null: each branch of both callbacks sends
     * to it.
     */
    private Handler mHandler;

    public GetUserInfoResponseHandler(Handler handler) {
        super();
        mHandler = handler;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        UserInfo userInfo = new UserInfo();
        // Built up across the branches and sent once at the end, so every path posts exactly one
        // message, including the JSONException path.
        Message msg = Message.obtain();

        if(response!=null){
            Logger.d(TAG, "on success:"+response.toString());
        }
        try {
            if (response == null) {
                msg.what = 500;

            } else if (statusCode == 200) {
                msg.what = 200;
                userInfo.mPhone = response.optString("mobile");
                // optString yields the literal text "null" for a JSON null value, so it is mapped
                // to an empty string here, as the vehicle id and car fields are below.
                if ("null".equalsIgnoreCase(userInfo.mPhone)) {
                    userInfo.mPhone = "";
                }
                userInfo.mName = response.optString("name");
                userInfo.mHeaderBitmap = ToolsUtils.convertStringToIcon(response.optString("avatar"));
                userInfo.mUrgentContacts = response.optString("emergencyContact");
                userInfo.mUrgentContactName = response.optString("emergencyContactName");
                userInfo.mCarId = response.optString("defaultVin");
                userInfo.mCar = response.optString("defaultCar");
                userInfo.userid = response.optString("userid");
                // optBoolean falls back to false when the field is absent or not a boolean.
                userInfo.isTuser=response.optBoolean("isTuser");
                // 空车辆id
                if (TextUtils.equals("null", userInfo.mCarId)) {
                    userInfo.mCarId = "";
                }
                userInfo.mCar = response.optString("defaultCar");
                if (TextUtils.equals("null", userInfo.mCar)) {
                    userInfo.mCar = "";
                }
                // Stored before the message is sent, so the handler already sees the new profile
                // in the application state when it runs.
                PassengerCarApplication.getInstance().setUserInfo(userInfo);
                Logger.e(TAG, response.toString());
                msg.obj = userInfo;


            } else {
                // A non-200 success body must carry both code and message. If either is missing,
                // getString throws and the catch sends what 400 with no obj.
                String ret = response.getString("code");
                String rspMsg = response.getString("message");
                msg.what = 400;
                msg.obj = rspMsg;
                Logger.i(TAG, "login fail: response code: " + ret + "  msg:" + rspMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }

        mHandler.sendMessage(msg);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            if (errorResponse == null) {
                Logger.i(TAG, "login response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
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
