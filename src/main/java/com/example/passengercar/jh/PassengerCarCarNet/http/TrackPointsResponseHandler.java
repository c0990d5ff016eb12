/*
 * Converts a JSON array of points into a LatLng array for an AMap 2D map and hands it to the
 * supplied Handler. On status 200 it posts what 200 with one LatLng per element in array order. A
 * null or empty body gives an empty array, so receivers of what 200 always get a non-null obj.
 * Errors while converting post what 400. The failure callback posts what 400 with errorCode as
 * obj, or what 500 when no body came back.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps2d.model.LatLng;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackPointsResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "TrackPointsResponseHandler";

    private Handler mHandler;

    public TrackPointsResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray points) {
        Logger.i(TAG, "onSuccess response: " + points);
        Message msg = Message.obtain();
        msg.arg1 = 1;

        // A non-200 status skips the block, leaving what 0, arg1 1 and obj null.
        if (statusCode == HttpStatus.SC_OK) {
            try {
                msg.what = HttpStatus.SC_OK;

                if (points != null && points.length() > 0) {
                    // The array is sized once from the JSON length and filled by index, so its
                    // order matches the response.
                    LatLng[] dirs = new LatLng[points.length()];
                    for (int i = 0; i < points.length(); i++) {
                        // For example {"latitude":30.5,"longitude":114.3} becomes LatLng(30.5,
                        // 114.3). A missing field makes optDouble return NaN. A non-object element
                        // makes optJSONObject return null, and the resulting NullPointerException
                        // is caught below, turning the whole result into what 400 with obj still
                        // null.
                        dirs[i] = new LatLng(points.optJSONObject(i).optDouble("latitude"),
                                points.optJSONObject(i).optDouble("longitude"));
                    }
                    msg.obj = dirs;
                } else {
                    msg.obj = new LatLng[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 400;
            }
        }

        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        // obtainMessage targets mHandler, which is what lets sendToTarget below reach it.
        Message msg = mHandler.obtainMessage();
        if (errorResponse == null) {
            Logger.i(TAG, "response is null!");
            msg.what = 500;
        } else {
            String code = errorResponse.optString("code");
            String message = errorResponse.optString("message");
            String errorCode = errorResponse.optString("errorCode");
            msg.what = 400;
            msg.obj = errorCode;
            Logger.i(TAG, "fail: response code: " + code + "  msg:" + message + " errorCode:" + errorCode);
        }
        msg.sendToTarget();
    }
}
