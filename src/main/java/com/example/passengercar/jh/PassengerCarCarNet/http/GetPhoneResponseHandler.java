/*
 * Pulls the logged-in phone number from the reply as the "telephone" string and posts it to a
 * Handler with what 200. A failure body becomes 400 carrying the server's message, and a null body
 * or a JSON error becomes 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登入手机号码
 */
public class GetPhoneResponseHandler extends JsonHttpResponseHandler {

	// 日志Tag
	private static final String TAG = "CheckcodeResponseHandler";

	// Activity 对应的 Handler
	private Handler mHandler;

	public GetPhoneResponseHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		Message msg = Message.obtain();
		// A null body sends 500. A non-null body with any status other than 200 sends what 0,
		// unlogged. A missing "telephone" key gives "" through optString.
		if (response == null)
			msg.what = 500;
		else {
			if(statusCode == 200){
				Logger.i(TAG, "onSuccess response: " + response.toString());
				msg.what = 200;
				msg.obj = response.optString("telephone");
            }
		}

		mHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
		
		try {

			if (response == null) {
				Logger.i(TAG,"response is null!");
				mHandler.sendEmptyMessage(500);
			}else{
				Logger.i(TAG,"onFailure response: " + response.toString());

				// Both keys are required. getString throws if either one is missing, and the catch
				// then sends 500 instead of 400.
				String code = response.getString("code");
				String msg = response.getString("message");

				Message msgobj = Message.obtain();
				msgobj.what = 400;
				msgobj.obj = msg;
				mHandler.sendMessage(msgobj);

				Logger.i(TAG,"fail: response code: " + code + "  msg:" + msg);

			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "respone exception: " + e.toString());		
		}

	}

}
