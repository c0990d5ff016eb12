/*
 * Turns the vehicle-list reply into Handler messages and stores the parsed cars on the application
 * singleton. A paged JSON-object reply becomes a RequestListResult holding page info plus a
 * CarInfo list. A bare JSON-array reply becomes an ArrayList of CarInfo and also re-saves the
 * default car through AppConfigSP. Both success paths set arg1 to 1. Failures send 400 with the
 * server message, or 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车辆列表
 */
public class GetPsgcarsResponseHandler extends JsonHttpResponseHandler {

	// 日志Tag
	private static final String TAG = "GetPsgcarsResponseHandler";

	// Activity 对应的 Handler
	private Handler mHandler;

	public GetPsgcarsResponseHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		Logger.i(TAG, "onSuccess response: " + response);
		Message msg = Message.obtain();
		// Set before the status check, so arg1 is 1 even when a non-200 status leaves what at 0.
		// The failure callbacks never set it.
		msg.arg1 =  1;
		if (statusCode == 200) {
			try {
				msg.what = 200;
                RequestListResult resultobj = new RequestListResult();
                RequestListResult.PageInfo pageInfor = RequestListResult.parseListPageInfo(response);
                // A missing _embedded makes optJSONObject return null and this chained call throw.
                // The catch then sends what 400 with no obj and skips setting carlistget.
                JSONArray jArray = response.optJSONObject("_embedded").optJSONArray("userPassengerCarResponses");
                ArrayList<CarInfo> carList = null;
                if (jArray!= null){
                    carList = CarInfo.parseCarInfos(jArray );
                    //只有获取到车辆列表时，才把car列表存起来
                    PassengerCarApplication.getInstance().setMyCarList(carList);
                    resultobj.setResultList(carList);
                }

                resultobj.setPageInfo(pageInfor);
                // Set whenever parsing gets this far, even when the car array was absent and the
                // stored list was left unchanged.
                PassengerCarApplication.getInstance().carlistget = true;
				msg.obj = resultobj;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 400;
			}
		}

		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		Logger.i(TAG, "onSuccess response: " + response);
		Message msg = Message.obtain();
		msg.arg1 =  1;
		if (statusCode == 200) {
			try {
				msg.what = 200;

                ArrayList<CarInfo> carList = new ArrayList<CarInfo>();
                // A null or empty array still sends what 200 with an empty list, but it leaves the
                // stored car list and default car untouched.
                if (response != null && response.length() > 0){
                    for (int i=0;i<response.length();i++){
                        // If any element fails to parse, control jumps to the catch before
                        // setMyCarList runs, so a partly built list is never stored.
                        JSONObject obj = response.getJSONObject(i);
                        CarInfo car = CarInfo.parseCarInfo(obj);
                        carList.add(car);
                    }

                    PassengerCarApplication.getInstance().setMyCarList(carList);
                    // 用户信息先到时默认车辆还不在列表里，它的服务站此时才能请求
                    AppConfigSP sp = AppConfigSP.getInstance(PassengerCarApplication.getInstance());
                    sp.setDefaultCar(sp.getDefaultCar());
                }
				msg.obj = carList;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 400;
			}
		}

		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
		
		try {
			// A failure callback that carries status 200 is sent as 500 with no obj.
			if( statusCode == 200){
				mHandler.sendEmptyMessage( 500);
			} else if (response == null) {

                Logger.i(TAG,"login response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
				Logger.i(TAG,"onFailure response: " + response.toString());
				// Both keys are required. A missing one throws JSONException, and the catch sends
				// 500.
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
