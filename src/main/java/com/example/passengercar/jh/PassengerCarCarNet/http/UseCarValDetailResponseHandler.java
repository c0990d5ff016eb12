/*
 * Delivers the result of a used-car valuation detail lookup to the Handler. Status 200 with a
 * non-null body is parsed by UseCarValDetailInfo.parseUseCarValDetail and posted as obj with what
 * 200, dropping to 400 if parsing throws. On failure, a body holding both code and message posts
 * 400 with the message as obj, and a body lacking either key posts an empty what 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.UseCarValDetailInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 获取二手车估值详情
*/
public class UseCarValDetailResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "UseCarValDetailResponseHandler";

    private Handler mHandler;

    /**
     * @param handler the handler receive notify
     */
    public UseCarValDetailResponseHandler(Handler handler) {
        super();
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "use car valuation detail onSuccess response: " + response);
        Message msg = Message.obtain();
        // arg1 1 is set on every success message; a null body or non-200 status leaves what 0 and
        // obj null.
        msg.arg1 = 1;

        if (response != null && statusCode == HttpStatus.SC_OK) {
            try {
                msg.what = HttpStatus.SC_OK;
                msg.obj = UseCarValDetailInfo.parseUseCarValDetail(response);
            } catch (Exception e) {
                e.printStackTrace();
                // obj remains null because the parse threw before it could be assigned.
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                               JSONObject errorResponse) {
        Logger.i(TAG, "onFailure response: " + errorResponse);
        // A null errorResponse sends an empty what 500 message to mHandler.
        if (errorResponse != null) {
            try {
                // getString, unlike optString, throws on a missing key; the JSONException is
                // caught below and turned into a 500.
                String code = errorResponse.getString("code");
                String msg = errorResponse.getString("message");

                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "et parts list fail: response code: " + code + "  msg:" + msg);
            } catch (JSONException e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "get parts list respone exception: " + e.toString());
            }
        } else {
            mHandler.sendEmptyMessage(500);
        }
    }
}
