/*
 * Turns a fuel statistics reply into a Fuel object for the caller's Handler. onSuccess reads three
 * time series (mileage, total fuel and average fuel), where each point is a time plus a value. It
 * also reads three overall totals, rounding every value to one decimal place. A missing list,
 * entry field or total aborts parsing and sends what 400 with no Fuel, and a null body sends 500.
 * onFailure sends 400 with the server message in obj, or 500 when the body is null or has no
 * message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.example.passengercar.jh.PassengerCarCarNet.entity.Fuel;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FuelData;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFuelResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "CarFuelResponseHandler";

    private Handler mHandler;

    public CarFuelResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject rawResponse) {
        Message msg = Message.obtain();
        // arg1 is 1 on every message from this callback.
        msg.arg1 = 1;
        try {
            if (rawResponse == null) {
                msg.what = 500;
            } else {
                if (code == 200) {
                    Logger.i(TAG, "onSuccess response: " + rawResponse.toString());
                    msg.what = 200;
                    Fuel fuel = new Fuel();
                    // The three lists exist before parsing starts. An empty array in the reply
                    // gives an empty list rather than null.
                    fuel.mAvgFuelData = new ArrayList<FuelData>();
                    fuel.mMileageData = new ArrayList<FuelData>();
                    fuel.mTotalFuelData = new ArrayList<FuelData>();
                    // Each list must be present. getJSONArray throws JSONException for a missing
                    // key, which is caught below.
                    JSONArray mileageListJson = rawResponse.getJSONArray("mileageList");
                    for (int i = 0; i < mileageListJson.length(); i++) {
                        JSONObject object = mileageListJson.getJSONObject(i);
                        FuelData data = new FuelData();
                        // getLong throws when time is missing. That aborts the whole reply instead
                        // of skipping one point.
                        data.mTime = object.getLong("time");
                        // The Time value is used only for the log line below and does not change
                        // the stored data.
                        Time time = new Time();
                        time.set(data.mTime);
                        Logger.i("ly", time.toString());
                        // new BigDecimal(double) with setScale(1, ROUND_HALF_UP) rounds to one
                        // decimal and returns a double. For example, 12.34 gives 12.3 and 7.06
                        // gives 7.1.
                        data.mData = new BigDecimal(object.getDouble("mileage")).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        fuel.mMileageData.add(data);
                    }

                    // Same steps as the mileage list, but each entry's value key is totalFuel.
                    JSONArray totalMileageListJson = rawResponse.getJSONArray("totalFuelList");
                    for (int i = 0; i < totalMileageListJson.length(); i++) {
                        JSONObject object = totalMileageListJson.getJSONObject(i);
                        FuelData data = new FuelData();
                        data.mTime = object.getLong("time");
                        data.mData = new BigDecimal(object.getDouble("totalFuel")).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        fuel.mTotalFuelData.add(data);
                    }
                    // Entries in avgFuelList carry their value under avgFuel.
                    JSONArray avgMileageListJson = rawResponse.getJSONArray("avgFuelList");
                    for (int i = 0; i < avgMileageListJson.length(); i++) {
                        JSONObject object = avgMileageListJson.getJSONObject(i);
                        FuelData data = new FuelData();
                        data.mTime = object.getLong("time");
                        data.mData = new BigDecimal(object.getDouble("avgFuel")).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        fuel.mAvgFuelData.add(data);
                    }
                    // The totals must be present and numeric. getDouble throws JSONException for a
                    // missing or non-numeric value, which is caught below.
                    fuel.mMileage = new BigDecimal(rawResponse.getDouble("mileage")).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    fuel.mTotalFuel = new BigDecimal(rawResponse.getDouble("totalFuel")).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    fuel.mAvgFuel = new BigDecimal(rawResponse.getDouble("avgFuel")).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // obj is set only after every field has parsed, so any JSONException above
                    // leaves obj null when what becomes 400.
                    msg.obj = fuel;

                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        // Exactly one message is sent from this callback: 200, 400, 500, or what 0 for a non-null
        // body with a non-200 status.
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject rawResponse) {
        try {
            if (rawResponse == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                Logger.i(TAG, "onFailure response: " + rawResponse.toString());
                String resultCode = rawResponse.optString("code");
                // message is required. getString throws when it is missing, and the catch then
                // sends 500.
                String resultMessage = rawResponse.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = resultMessage;
                mHandler.sendMessage(msg);
                Logger.i(TAG, "fail: response code: " + resultCode+ "  msg:" + resultMessage );
            }
        }catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }
}
