/*
 * Reports the result of a geofence-setting command to the caller's Handler. A success with status
 * 200 parses the body into a CarCommandResponse in obj. A JSON failure normally sends 400 with the
 * errorCode text in obj. An offline-device failure also reports a power level in arg1, and in one
 * case is turned into a success that carries only a uuid. A text failure maps to 200 or 400 based
 * only on the status.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONObject;

/**
 * 电子围栏设置
 */
public class FenceSettingResponseHandler extends JsonHttpResponseHandler  {
	private static final String TAG = FenceSettingResponseHandler.class.getSimpleName();
	private Handler mHandler;
	
	public FenceSettingResponseHandler(Handler mHandler){
		this.mHandler = mHandler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Logger.i(TAG, "onSuccess response: " + response);
		Message obtain = Message.obtain();
		// arg1 is 1 on success messages, while onFailure uses arg1 for a power level instead.
		obtain.arg1 = 1;
        // A null body or a status other than 200 sends what 0 without obj.
        if (response != null && statusCode == 200) {
            try {
                obtain.what = 200;
                if(null != response){
                    obtain.obj = CarCommandResponse.parse(response);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                obtain.what = 400;
            }
        }
        mHandler.sendMessage(obtain);
	}
	
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject response) {
		// obtainMessage binds the message to mHandler, so sendToTarget delivers it there.
		Message obtain = mHandler.obtainMessage();
        if (response == null) {
            Logger.i(TAG, "response is null!");
            obtain.what = 500;
        } else {
            String code = response.optString("code");
            String msg = response.optString("message");
            String errorCode = response.optString("errorCode");
            obtain.what = 400;
            // The caller gets errorCode, not the human-readable message, in obj.
            obtain.obj = errorCode;
            // For this error the message key holds a nested object with powerLevel and uuid.
            // optJSONObject returns null when it is a plain string.
            JSONObject jResponse = response.optJSONObject("message");
            if("tbox.not.online".equals(errorCode)
                    &&statusCode == 400){
                String powerStatus = null;
                String uuid = null;
                if(jResponse != null){
                    powerStatus = jResponse.optString("powerLevel");
                    uuid = jResponse.optString("uuid");
                }
                // A power level of exactly "4" together with a non-empty uuid is reported as
                // success. The CarCommandResponse carries only the uuid.
                if("4".equals(powerStatus)&&!TextUtils.isEmpty(uuid)){
                    CarCommandResponse carCommandResponse = new CarCommandResponse();
                    carCommandResponse.setUuid(uuid);
                    obtain.what = 200;
                    obtain.obj = carCommandResponse;
                    obtain.sendToTarget();
                    // The return stops the second sendToTarget below, because a Message that is
                    // already queued cannot be sent again.
                    return;
                }
                // optString can yield the text null for a JSON null, so that text is caught here
                // along with a missing or empty level.
                if(TextUtils.isEmpty(powerStatus)||"null".equals(powerStatus)){
                    // no usable power level reported
                    obtain.arg1 = 999;
                }else{
                    // For example, errorCode tbox.not.online, status 400 and powerLevel "2" send
                    // what 400, obj "tbox.not.online" and arg1 2.
                    obtain.arg1 = ToolsUtils.parseInt(powerStatus);
                    try {
                        obtain.arg1 = ToolsUtils.parseInt(powerStatus);
                    } catch (Exception e) {
                        obtain.arg1 = 999;
                    }
                }
            }
            Logger.i(TAG, "fail: response code: " + code + "  msg:"
                    + msg+" errorCode:"+errorCode);
        }
        obtain.sendToTarget();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The message is not built from mHandler but is sent through it. arg1 stays 0 here, unlike
		// on the success path.
		Message msg = Message.obtain();
        if (statusCode == 200) {
            msg.what = 200;
        } else {
            msg.what = 400;
        }
		mHandler.sendMessage(msg);
	}
}
