/*
 * Reads a page of fire-status history and posts it to a Handler as a list of FireStatus objects.
 * On a 200 reply it walks the array under _embedded.fireStatusHistories, copies five fields from
 * each entry and sends what 200 with the list as obj. A failure reply with a body becomes 400
 * carrying the server message, and a null failure body becomes 500. Missing _embedded or list keys
 * give an empty list rather than an error.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.FireStatus;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFireStatusResponseHandler extends JsonHttpResponseHandler {


    /**
     * 日志Tag
     */
    private static final String TAG = "GetFireStatusResponseHandler";


    /**
     * Activity 对应的 Handler
     */
    private Handler mHandler;

    public GetFireStatusResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * A null body, or any status other than 200, sends a message with what 0 and no obj.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        Logger.i(TAG, "onSuccess response: " + response);
        Message msg = Message.obtain();
        if (null != response) {
            if (statusCode == 200) {
                try {
                    msg.what = 200;

                    // The list is created before the key checks, so a reply without _embedded or
                    // fireStatusHistories still sends what 200 with an empty list. For example,
                    // {"_embedded":{}} gives size 0.
                    ArrayList<FireStatus> listFireStatus = new ArrayList<FireStatus>();
                    if(response.has("_embedded")){
                        // If _embedded exists but is not an object, optJSONObject returns null and
                        // the next has call throws. The catch then sets what to 400, and obj stays
                        // unset because it is only assigned after the loop.
                        JSONObject objctEmbedded =  response.optJSONObject("_embedded");
                        if(objctEmbedded.has("fireStatusHistories")){
                            JSONArray arrayFireStatusHistories = objctEmbedded.optJSONArray("fireStatusHistories");
                            for (int i = 0; i < arrayFireStatusHistories.length(); i++) {

                                // An element that is not an object makes getJSONObject throw,
                                // which ends the same way: what 400 and no list, not a partial
                                // one.
                                JSONObject objectFireStatus = arrayFireStatusHistories.getJSONObject(i);

                                FireStatus fire = new FireStatus();
                                // Every field uses an opt getter, so a missing key gives 0 for the
                                // two times and "" for the strings rather than failing the whole
                                // reply.
                                fire.setCreatTime(objectFireStatus.optLong("creatTime"));
                                fire.setFireState(objectFireStatus.optString("fireState"));
                                fire.setId(objectFireStatus.optString("id"));
                                fire.setLastModifyTime(objectFireStatus.optLong("lastModifyTime"));
                                fire.setVin(objectFireStatus.optString("vin"));
                                listFireStatus.add(fire);
                            }
                        }
                    }
                    msg.obj = listFireStatus;

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        mHandler.sendMessage(msg);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

        // A null body sends 500. The error is read from "errorCode", not "code". optString
        // does not throw on a missing key, so this path still sends 400.
        if (null != response) {
            try {
                String code = response.optString("errorCode");
                String msg = response.optString("message");

                Message ms = Message.obtain();
                ms.what = 400;
                ms.obj = msg;
                mHandler.sendMessage(ms);

                Logger.i("GetFireStatusResponseHandler", "fail: response code: " + code + "  msg:" + msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i("GetFireStatusResponseHandler", "respone exception: " + e.toString());

            }

        } else {
            mHandler.sendEmptyMessage(500);
            Logger.i("GetFireStatusResponseHandler", "fail: no response body, " + throwable);
        }
    }

}
