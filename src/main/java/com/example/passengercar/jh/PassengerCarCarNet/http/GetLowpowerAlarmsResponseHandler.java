/*
 * Reads a page of low-power alarm history and posts it to a Handler as a list of LowPowerAlarm
 * objects. On a 200 reply it walks _embedded.alarmHistories, copies five fields from each entry
 * and sends what 200 with the list as obj. A failure reply with a body becomes 400 carrying the
 * server message, or 500 if reading it throws. Absent keys produce an empty list, and an entry
 * that is not an object turns the reply into 400.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.LowPowerAlarm;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLowpowerAlarmsResponseHandler extends JsonHttpResponseHandler {


    /**
     * 日志Tag
     */
    private static final String TAG = "GetLowpowerAlarmsResponseHandler";


    /**
     * Activity 对应的 Handler
     */
    private Handler mHandler;

    public GetLowpowerAlarmsResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        Logger.i(TAG, "onSuccess response: " + response);
        // A null body, or any status other than 200, sends a message with what 0 and no obj.
        Message msg = Message.obtain();
        if (null != response) {
            if (statusCode == 200) {
                try {
                    msg.what = 200;

                    // Created before the key checks, so a reply without _embedded or
                    // alarmHistories sends what 200 with an empty list.
                    ArrayList<LowPowerAlarm> listLowPowerAlarm = new ArrayList<LowPowerAlarm>();
                    if(response.has("_embedded")){
                        JSONObject objctEmbedded =  response.optJSONObject("_embedded");
                        if(objctEmbedded.has("alarmHistories")){
                            JSONArray arrayAlarmHistories = objctEmbedded.optJSONArray("alarmHistories");
                            for (int i = 0; i < arrayAlarmHistories.length(); i++) {
                                // A non-object element makes getJSONObject throw. The catch sets
                                // what to 400, and obj is never assigned because that happens
                                // after the loop.
                                JSONObject objectAlarmHistories = arrayAlarmHistories.getJSONObject(i);
                                LowPowerAlarm alarm = new LowPowerAlarm();
                                alarm.setAlarmType(objectAlarmHistories.optString("alarmType"));
                                // The creation time is read from the "creatTime" key. opt getters
                                // give 0 or "" for missing keys instead of throwing.
                                alarm.setCreateTime(objectAlarmHistories.optLong("creatTime"));
                                alarm.setId(objectAlarmHistories.optString("id"));
                                alarm.setLastModifyTime(objectAlarmHistories.optLong("lastModifyTime"));
                                alarm.setVin(objectAlarmHistories.optString("vin"));
                                listLowPowerAlarm.add(alarm);
                            }
                        }

                    }




                    msg.obj = listLowPowerAlarm;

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

        if (null != response) {
            try {
                // errorCode is only logged. optString never throws, so a body like
                // {"errorCode":"E2"} still sends 400, with obj "".
                String code = response.optString("errorCode");
                String msg = response.optString("message");

                Message ms = Message.obtain();
                ms.what = 400;
                ms.obj = msg;
                mHandler.sendMessage(ms);


			Logger.i("GetLowpowerAlarmsResponseHandler", "fail: response code: " + code + "  msg:" + msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);

                Logger.i("GetLowpowerAlarmsResponseHandler", "respone exception: " + e.toString());

            }

        }
    }
}
