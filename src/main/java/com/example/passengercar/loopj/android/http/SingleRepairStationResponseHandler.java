package com.example.passengercar.loopj.android.http;

import android.os.Handler;

import com.example.passengercar.jh.PassengerCarCarNet.http.AppointRepairsStationResponseHandler;

/**
 * 单个服务站的查询结果，与 AppointRepairsStationResponseHandler 相同：200 带 ServingStation，400 带服务器的提示
 */
public class SingleRepairStationResponseHandler extends AppointRepairsStationResponseHandler {

    public SingleRepairStationResponseHandler(Handler handler) {
        super(handler);
    }
}
