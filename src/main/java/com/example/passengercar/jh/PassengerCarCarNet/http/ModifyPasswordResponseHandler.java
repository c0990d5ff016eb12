/*
 * Reports a password-change request to a Handler. Status 200 gives what 200, an error JSON body
 * gives 400 with the server message, and a missing or unreadable failure body gives 500. Passing
 * false to the superclass constructor lets a plain-text 2xx body reach the String onSuccess
 * overload instead of a failure callback.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "ModifyPasswordResponseHandler";
	private Handler mHandler;

	public ModifyPasswordResponseHandler(Handler handler) {
		super(false);
		this.mHandler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		// Only status 200 sends a message here; a text reply with any other 2xx status sends
		// nothing.
		if (statusCode == 200) {
			Message m = Message.obtain();
			m.what = 200;
			mHandler.sendMessage(m);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Message m = Message.obtain();
		if (statusCode == 200) {
			m.what = 200;
		} else {
			// A missing code or message field is only printed. The message still goes out as 400,
			// with a null obj if message was absent.
			String ret = null;
			String rspMsg = null;
			try {
				ret = response.getString("code"); // 返回码
				rspMsg = response.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			m.what = 400;
			m.obj = rspMsg;
			Logger.i(TAG, "login fail: response code: " + ret + "  msg:" + rspMsg);
		}
		mHandler.sendMessage(m);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		try {
			// A null error body posts what 500 with no obj.
			if (errorResponse == null) {
				Logger.i(TAG, "modifypassword response is null!");
				mHandler.sendEmptyMessage(500);
			} else {
				String ret = errorResponse.getString("code"); // 返回码
				String rspMsg = errorResponse.getString("message");
				Message msg = Message.obtain();
				msg.what = 400;
				msg.obj = rspMsg;
				mHandler.sendMessage(msg);
				Logger.i(TAG, "modifypassword fail: response code: " + ret + "  msg:" + rspMsg);

			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "modifypassword respone exception: " + e.toString());
		}
	}
}
