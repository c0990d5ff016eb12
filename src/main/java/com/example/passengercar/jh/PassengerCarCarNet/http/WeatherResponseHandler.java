/*
 * Parses a weather forecast response into a list of Weather entries and posts it to the Handler.
 * The body must hold an integer code. A code of 0 turns data.list into one Weather per entry, in
 * order, posted with what 200. A code of 105 posts what 200 with an empty list. A null body or any
 * missing or mistyped field posts what 500. Any other code, and every failure callback, posts no
 * message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.Weather;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "WeatherResponseHandler";

    private Handler mHandler;

    public WeatherResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG, "onSuccess: " + response);
        if (response == null) {
            Message msg = Message.obtain();
            msg.what = 500;
            mHandler.sendMessage(msg);
            return;
        }
        try {
            // getInt throws for an absent or non-numeric code, which lands in the catch and posts
            // 500.
            int code = response.getInt("code");
            if (code == 0) {
                JSONArray weatherlist = response.getJSONObject("data").getJSONArray("list");
                int len = weatherlist.length();
                ArrayList<Weather> weathers = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject weatherobj = weatherlist.getJSONObject(i);
                    // The result is discarded; an entry without date throws here, before any
                    // Weather is built.
                    weatherobj.getString("date");
                    Weather weather = new Weather();
                    weather.mTemp = weatherobj.getInt("high");
                    weather.mWeather = weatherobj.getString("weather");
                    weather.date = weatherobj.getString("date");
                    // For example low 18 and high 26 give temprange "18~26℃" and mTemp 26.
                    weather.temprange = String.valueOf(weatherobj.getInt("low")) + "~" + weatherobj.getInt("high") + "℃";
                    weathers.add(weather);
                }
                Message msg = Message.obtain();
                msg.what = HttpStatus.SC_OK;
                msg.obj = weathers;
                mHandler.sendMessage(msg);

            } else if (code == 105) {
                Message msg = Message.obtain();
                msg.what = HttpStatus.SC_OK;
                // The list posted here is empty, so receivers of what 200 always get a non-null
                // list.
                msg.obj = new ArrayList<>();
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            Message msg = Message.obtain();
            msg.what = 500;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // The failure is only logged; no message reaches mHandler.
        Logger.i(TAG, "onFailure: " + (errorResponse == null ? "" : errorResponse.toString()));
    }

    /**
     * Formats the current time as yyyy-MM-dd in GMT+08:00 and compares it to date exactly. The
     * comparison is by exact string, so a date written without zero padding never matches.
     */
    private boolean isCurDay(String date) {
        long ts = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String curdate = sdf.format(ts);
        return curdate.equals(date);
    }
}
