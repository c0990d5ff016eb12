/*
 * Reports the result of a vehicle parameter-change request to a Handler. A 200 reply is parsed
 * into a ModifyParamsResponse. A failure with errorCode tbox.not.online at status 400 is sorted by
 * the powerLevel in its message object, and powerLevel "4" with a uuid becomes a success. Other
 * errors post what 400 with the errorCode in obj, and the offline case also puts the power level
 * in arg1.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ModifyParamsResponse;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ModifyParamsResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "ModifyParamsResponseHandler";
    private Handler mHandler;

    public ModifyParamsResponseHandler(Handler handler) {
        super();
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess response: " + response);
        Message m = Message.obtain();
        try {
            // A null body or a non-200 status leaves what at 0 and obj null. A parse exception
            // turns it into 400.
            if (null != response && statusCode == 200) {
                m.what = 200;
                m.obj = ModifyParamsResponse.parse(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            m.what = 400;
        }
        mHandler.sendMessage(m);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        try {

            Logger.d(TAG, "onfailure:"+errorResponse);
            // A null error body sends nothing at all, unlike the other failure paths.
            if (null != errorResponse) {
                final String errorCode = errorResponse.optString("errorCode");
                final Message msg = Message.obtain();
                // optJSONObject returns null if message is missing or is not an object. That
                // leaves powerLevel null, so the offline case gets arg1 999.
                JSONObject jsonObject = errorResponse.optJSONObject("message");
                // errorCode "tbox.not.online" at status 400 with powerLevel "4" and a non-empty
                // uuid goes out as what 200 with a ModifyParamsResponse, as the callers cast it.
                // Any other error goes out as what 400 with the errorCode in obj.
                msg.what = 400;
                msg.obj = errorCode;
                if ("tbox.not.online".equals(errorCode) &&  statusCode == 400) {

                    String uuid = null;
                    String powerLevel = null;
                    if (jsonObject != null) {
                        powerLevel = jsonObject.optString("powerLevel");
                        uuid = jsonObject.optString("uuid");
                    }
                    if ("4".equals(powerLevel)&& !TextUtils.isEmpty(uuid) ) {
                        msg.what = 200;
                        // The inner message object, not the whole error body, is what gets parsed
                        // here.
                        msg.obj = ModifyParamsResponse.parse(jsonObject);
                        mHandler.sendMessage(msg);
                        return;
                    } else {

                        // powerLevel goes into arg1 as an int, or 999 when it is empty, absent or
                        // the text "null". For example, powerLevel "3" gives what 400, obj
                        // "tbox.not.online" and arg1 3.
                        if (!TextUtils.isEmpty(powerLevel) && !"null".equals(powerLevel)) {
                            msg.arg1 = ToolsUtils.parseInt(powerLevel);

                            try {
                                msg.arg1 = ToolsUtils.parseInt(powerLevel);
                            } catch (Exception e) {
                                msg.arg1 = 999;
                            }
                        } else {
                            msg.arg1 = 999;
                        }

                    }
                }
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, including one from ModifyParamsResponse.parse, becomes what 500.
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Non-JSON failure bodies report 400 whatever the status.
        Message msg = Message.obtain();
        Logger.i(TAG, "fail: response code: " + statusCode + "  msg:" + responseString);
        msg.what = 400;
        mHandler.sendMessage(msg);

    }

}
