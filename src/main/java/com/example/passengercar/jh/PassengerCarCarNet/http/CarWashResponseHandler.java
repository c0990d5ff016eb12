/*
 * Extracts a car-wash rating from a JSON response and hands it to the caller's Handler. The level
 * is read from data.list[0].level, and the text 洗车 is appended to it. The resulting CarWash is
 * sent with what 200. Any structural problem in the body, and any failure callback, sends a bare
 * 400.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarWash;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarWashResponseHandler extends JsonHttpResponseHandler{
    private static final String TAG = "CarWashResponseHandler";
    private Handler mHandler;
    
    public CarWashResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The status code is not checked here, so only the shape of the body decides success.
        Logger.i(TAG, "onSuccess: "+response);
        try {
            JSONObject jsonObject = response.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // getJSONObject(0) throws on an empty list, which is caught below like any missing
            // field.
            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
            CarWash carWash = new CarWash();
            // For example, a level of "A" becomes "A洗车".
            carWash.level = jsonObject2.getString("level") + "洗车";
            Message obtain = Message.obtain();
            obtain.what = 200;
            obtain.obj = carWash;
            mHandler.sendMessage(obtain);
            
        } catch (JSONException e) {
            // A missing field or an empty list prints the stack trace and sends a bare 400.
            e.printStackTrace();
            mHandler.sendEmptyMessage(400);
        }
        
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response) {
        Logger.i(TAG, "onFailure: "+(response == null ? "" : response.toString()));
        // The failure body is only logged. The caller gets 400 with no obj, whatever the server
        // said.
        mHandler.sendEmptyMessage(400);
    }
}
