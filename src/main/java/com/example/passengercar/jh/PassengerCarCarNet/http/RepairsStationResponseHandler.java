/*
 * Builds a list of ServingStation objects from a station response and sends it to a Handler. On a
 * status-200 body it walks _embedded.repairStationResponses and copies id, name, phone, address
 * and coordinates from each entry. Entries whose latitude or longitude is 0 are dropped, and the
 * list is sent as obj with what 200. Missing or malformed required fields turn the whole result
 * into 400, and failures are reported as 400 with the server's "message" or as 500.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairsStationResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "RepairsStationResponseHandler";

    private Handler mHandler;

    public RepairsStationResponseHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Message msg = Message.obtain();
        try {
            if (response == null) {
                msg.what = 500;
            } else {
                if (statusCode == 200) {
                    Logger.i(TAG, "onSuccess response: " + response.toString());
                    msg.what = 200;
                    // A missing or null "_embedded" still sends 200, but obj stays null rather
                    // than an empty list.
                    if(!response.isNull("_embedded")){
                        JSONObject emJo = response.getJSONObject("_embedded");
                        // getJSONArray throws if the key is absent or not an array, so the catch
                        // sends 400.
                        JSONArray repairStationResponsesJa = emJo.getJSONArray("repairStationResponses");
                        if (repairStationResponsesJa != null) {
                            List<ServingStation> list = new ArrayList<>();
                            for (int i = 0, len = repairStationResponsesJa.length(); i < len; i++) {
                                JSONObject jo = repairStationResponsesJa.getJSONObject(i);
                                ServingStation station = new ServingStation();
                                station.dealderId = jo.optString("dealerid");
                                station.mName = jo.optString("stationName");
                                station.mUuid = jo.optString("stationid");
                                station.mPhone = jo.optString("phone");
                                station.mAddress = jo.optString("address");
                                // Without a coordinate object the station keeps the latitude and
                                // longitude it was constructed with; inside that object lat and
                                // lon are required, and a missing one turns the whole response
                                // into 400.
                                if (!jo.isNull("coordinate")) {
                                    JSONObject coordinateJo = jo.getJSONObject("coordinate");
                                    station.mLat = coordinateJo.getDouble("lat");
                                    station.mLon = coordinateJo.getDouble("lon");
                                }

                                // Entries at exactly 0 latitude or longitude are left out; for
                                // example, lat 31.2 with lon 0 is skipped, so the list can be
                                // shorter than the array or empty.
                                if (station.mLat == 0 || station.mLon == 0) {
                                    continue;
                                }
                                list.add(station);
                            }
                            // obj is set only after the loop ends, so an exception on any entry
                            // discards the earlier stations too and sends 400 with obj null.
                            msg.obj = list;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            if (response == null) {
                Logger.i(TAG, "response is null!");
                mHandler.sendEmptyMessage(500);
            } else {
                Logger.i(TAG, "onFailure response: " + response.toString());
                String code = response.getString("code");
                String message = response.getString("message");

                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = message;
                mHandler.sendMessage(msg);

                Logger.i(TAG, "fail: response code: " + code + "  msg:" + message);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }
}
