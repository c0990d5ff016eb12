/*
 * Builds the home-page reminder summary: counts and descriptions for alarms, fire state,
 * questionnaires and activities, packed into one ReminderTips. A 200 reply is parsed section by
 * section and posted to the Handler with a one-second delay. Failure replies are posted at once as
 * 400 with the server message, or 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 首页提示
 */
public class GetReminderTipsResponseHandler extends JsonHttpResponseHandler {

  private static final String TAG = GetReminderTipsResponseHandler.class.getSimpleName();

  // Activity 对应的 Handler
  private Handler mHandler;

  public GetReminderTipsResponseHandler(Handler mHandler) {
    this.mHandler = mHandler;
  }


  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    Logger.i(TAG, "onSuccess response: " + response);
    // A null body, or any status other than 200, leaves what at 0 and no obj.
    Message msg = Message.obtain();
    if (null != response) {
      if (statusCode == 200) {
        try {
          msg.what = 200;

          ReminderTips reminder = new ReminderTips();
          //报警历史
          if (response.optInt("alarmCount") != 0) {
            // A non-zero count whose content object is missing makes optJSONObject return null and
            // the chained optString throw. The catch then sends what 400 with no obj for the whole
            // reply.
            String desciption = response.optJSONObject("alarmContent").optString("desciption");
            reminder.setAlarmsDescription(desciption);
            reminder.setAlarmsCount(response.optInt("alarmCount"));
          }
          // 着火
          if (response.optInt("fireStateCount") != 0) {
            String desciption = response.optJSONObject("fireStateContent").optString("desciption");
            reminder.setFireStateDescription(desciption);
            reminder.setFireStateCount(response.optInt("fireStateCount"));
          }
          // 问卷
          if (response.optInt("quesCount") != 0) {
            reminder.setQuesCount(response.optInt("quesCount"));
            String desciption = response.optJSONObject("quesContent").optString("desciption");
            reminder.setQuesDescription(desciption);
          }
          // 活动
          if (response.optInt("activityCount") != 0) {
            String desciption = response.optJSONObject("activityContent").optString("desciption");
            reminder.setActivityDescription(desciption);
            reminder.setActivityCount(response.optInt("activityCount"));
          }
          msg.obj = reminder;
        } catch (Exception e) {
          e.printStackTrace();
          msg.what = 400;
        }
      }
    }
    // The success-path message, including the what 0 case, is delivered after 1000 ms. Every
    // failure-path message is sent at once.
    mHandler.sendMessageDelayed(msg, 1000);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
    // A null body sends 500. Missing keys do not throw, so any non-null body ends as 400.
    if (null != response) {
      try {
        // errorCode is only logged, and the message text becomes obj.
        String code = response.optString("errorCode");
        String msg = response.optString("message");

        Message ms = Message.obtain();
        ms.what = 400;
        ms.obj = msg;
        mHandler.sendMessage(ms);
        Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);

      } catch (Exception e) {
        mHandler.sendEmptyMessage(500);
        Logger.i(TAG, "respone exception: " + e.toString());

      }

    } else {
      mHandler.sendEmptyMessage(500);
      Logger.i(TAG, "fail: statusCode: " + statusCode + "  throwable:" + throwable);
    }
  }
}
