/*
 * Maps a JSON response to Handler messages. A success with status 200 gives 200, and a missing or
 * unreadable body gives 500. An error body carrying both "code" and "message" gives 400 with the
 * server's "message" text.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchAvatarResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "GetAvatarResponseHandler";

	private Handler mHandler;

	public PatchAvatarResponseHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Message msg = Message.obtain();
		msg.arg1 = 1;
		if (response == null) {
			msg.what = 500;
		} else {
			// A non-null body with a status other than 200 leaves what at 0, and that message is
			// still sent.
			if(statusCode == 200){
				Logger.i(TAG, "onSuccess response: " + response.toString());
				msg.what = 200;
			}
		}
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
		try {
			if (response == null) {
				Logger.i(TAG, "login response is null!");
				mHandler.sendEmptyMessage(500);
			} else {
				Logger.i(TAG, "onFailure response: " + response.toString());
				// getString throws when either key is missing, so a body without "code" lands in
				// the catch and sends 500 instead of 400.
				String code = response.getString("code");
				String message = response.getString("message");

				Message msg = Message.obtain();
				msg.what = 400;
				msg.obj = message;
				mHandler.sendMessage(msg);

				Logger.i(TAG, "login fail: response code: " + code + "  msg:" + message);
			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(500);
			Logger.i(TAG, "login respone exception: " + e.toString());
		}
	}
}
