/*
 * Turns a paged parts-list reply into a RequestListResult for the caller's Handler. Page
 * information comes from RequestListResult.parseListPageInfo. Items come from the carPartResponses
 * array inside _embedded and are parsed by PartsInfo.parsePartsInfos. Success sends what 200, arg1
 * 1 and the result in obj, and any exception while parsing sends 400. A failure with a JSON body
 * sends 400 with the server message, otherwise 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.PartsInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPartsResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = CarPartsResponseHandler.class.getSimpleName();

    private Handler mHandler;

    public CarPartsResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        if (rawResponse != null) {
            if (code == 200) {
                try {
                    Logger.i(TAG, "et parts list onSuccess response: " + rawResponse);
                    msg.what = 200;
                    RequestListResult result = new RequestListResult();
                    RequestListResult.PageInfo pageInfo = RequestListResult.parseListPageInfo(rawResponse);
                    // If _embedded is absent, optJSONObject returns null and the next line throws
                    // a NullPointerException. The catch below turns that into what 400.
                    JSONObject instanceObject = rawResponse.optJSONObject("_embedded");
                    JSONArray carPartResponses = instanceObject.optJSONArray("carPartResponses");
                    // A missing array leaves the result list unset, but the result is still sent
                    // with its page info.
                    if (carPartResponses != null) {
                        List<PartsInfo> list = PartsInfo.parsePartsInfos(carPartResponses);
                        result.setResultList(list);
                    }
                    result.setPageInfo(pageInfo);
                    msg.obj = result;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        // A null body or a non-200 status sends what 0 with arg1 1.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {

        // A null body on failure is reported as 500.
        if (rawResponse != null) {
            try {
                Logger.i(TAG, "onFailure response: " + rawResponse);
                String resultCode = rawResponse.optString("code");
                // message is required. A missing one throws JSONException, and the catch sends
                // 500.
                String resultMessage = rawResponse.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = resultMessage;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "et parts list fail: response code: " + resultCode + "  msg:" + resultMessage);
            } catch (JSONException e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "get parts list respone exception: " + e.toString());
            }
        } else {
            mHandler.sendEmptyMessage(500);
        }
    }
}
