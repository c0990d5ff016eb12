/*
 * Delivers the parsed result of a vehicle checkup request to the Handler. carType is passed
 * through to CarCheckupInfoNew.parseCarCheckupInfo. inprogress is echoed back in arg2 of onSuccess
 * messages, so the receiver gets back the value given at construction. Failures become 400 with
 * the server or parse-error text in obj, or 500 when no error body can be read.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfoNew;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCarCheckUpResponseHandler extends JsonHttpResponseHandler {
    private Handler mHandler;
    private static final String TAG = "SendCheckupResponseHandler";
    /**
     * Used only as the second argument to the checkup parser.
     */
    private int carType;
    /**
     * Copied into arg2 of each onSuccess message; failure messages do not carry it.
     */
    private int inprogress;

    public SendCarCheckUpResponseHandler(Handler mHandler, int carType, int inprogress) {
        this.mHandler = mHandler;
        this.carType = carType;
        this.inprogress = inprogress;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        Logger.i(TAG, "onSuccess response: " + jsonObject);
        Message msg = Message.obtain();
        // what starts at 200, so a null body or a non-200 success status still sends 200 with obj
        // null. Only a 200 reply with a body is parsed.
        msg.what = 200;
        msg.arg2 = inprogress;
        if (jsonObject != null && statusCode == 200) {
            try {
                msg.what = 200;
                msg.obj = CarCheckupInfoNew.parseCarCheckupInfo(jsonObject, carType);
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error obj holds a fixed text string instead of a CarCheckupInfoNew,
                // so receivers must check what before casting obj.
                msg.obj = "解析体检数据失败";
                msg.what = 400;
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // When the error body is null, an empty 500 message is sent to mHandler.
        if (response == null) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "checkup fail: statusCode: " + statusCode + "  error:" + throwable);
        } else {
            try {
                // "code" is optional here because of optString, but "message" is required through
                // getString. A body without "message" falls to the catch and sends 500.
                String code = response.optString("code");
                String msgStr = response.getString("message");
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = msgStr;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "login fail: response code: " + code + "  msg:" + msgStr);
            } catch (JSONException e1) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "login respone exception: " + e1.toString());
            }
        }
    }
}
