package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;

/**
 * 车辆分布页的下拉选择，与 SpinerPopWindow 相同
 */
public class VehicleDistributionPopWindow extends SpinerPopWindow {

    public VehicleDistributionPopWindow(Context context) {
        super(context);
    }
}
