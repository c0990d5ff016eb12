/*
 * Reports a phone-number change to a Handler. A reply containing mobile becomes what 200 with the
 * new number in obj, any other reply becomes what 400 with the server message, and a null body or
 * missing code or message becomes 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifypPhoneResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "GetUserInfoResponseHandler";
	private Handler mHandler;

	public ModifypPhoneResponseHandler(Handler handler) {
		super();
		this.mHandler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			if (response == null) {
				Logger.i(TAG, "login response is null!");
				mHandler.sendEmptyMessage(500);
			} else {

				Message msg = Message.obtain();

				// Success depends on mobile being present in the body, not on the status code, so
				// any success callback without it is treated as an error.
				if (response.has("mobile")) {
					msg.what = 200;
					// getString turns a non-string mobile value into its text form.
					msg.obj =response.getString("mobile");
				} else {
					String ret = response.getString("code");
					String rspMsg = response.getString("message");
					msg.what = 400;
					msg.obj = rspMsg;

					Logger.i(TAG, "modifyPhone fail: response code: " + ret + "  msg:" + rspMsg);
				}
				mHandler.sendMessage(msg);

			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "login respone exception: " + e.toString());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		try {
			if (errorResponse == null) {
				Logger.i(TAG, "modifyphone response is null!");
				mHandler.sendEmptyMessage(500);
			} else {
				// Only the message text reaches the caller; code is logged.
				String ret = errorResponse.getString("code"); // 返回码
				String rspMsg = errorResponse.getString("message");
				Message msg = Message.obtain();
				msg.what = 400;
				msg.obj = rspMsg;
				mHandler.sendMessage(msg);
				Logger.i(TAG, "modifyphone fail: response code: " + ret + "  msg:" + rspMsg);

			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "modifyphone respone exception: " + e.toString());
		}

	}

}
