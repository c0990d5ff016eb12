/*
 * Reports an avatar-change request to a Handler. A JSON reply at status 200 gives what 200, other
 * replies give 400 with the server message, and a null body or one lacking code or message gives
 * 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAvatarResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "GetUserInfoResponseHandler";
	private Handler mHandler;

	public ModifyAvatarResponseHandler(Handler handler) {
		super();
		this.mHandler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			if (response == null) {
				Logger.i(TAG, "response is null!");
				mHandler.sendEmptyMessage(500);
				// Returning here keeps the null body away from the getString calls below.
				return;
			}
			Message msg = Message.obtain();
			// Only the status code decides success; the body's content is not read on the 200
			// path.
			if (200 == statusCode) {
				msg.what = 200;
			} else {
				String ret = response.getString("code");
				String rspMsg = response.getString("message");
				msg.what = 400;
				msg.obj = rspMsg;

				Logger.i(TAG, "modifyavatar fail: response code: " + ret + "  msg:" + rspMsg);
			}
			mHandler.sendMessage(msg);

		} catch (JSONException e) {
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "modifyavatar respone exception: " + e.toString());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		try {

			if (errorResponse == null) {
				Logger.i(TAG, "modifyavatar response is null!");
				mHandler.sendEmptyMessage(500);
			} else {
				// code is only logged; the caller gets the message text in obj.
				String ret = errorResponse.getString("code"); // 返回码
				String rspMsg = errorResponse.getString("message");
				Message msg = Message.obtain();
				msg.what = 400;
				msg.obj = rspMsg;
				mHandler.sendMessage(msg);
				Logger.i(TAG, "modifyavatar fail: response code: " + ret + "  msg:" + rspMsg);

			}

		} catch (JSONException e) {
			// A missing code or message field ends up as what 500, not 400.
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "modifyavatar respone exception: " + e.toString());
		}

	}

}
