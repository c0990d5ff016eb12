package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;

/**
 * 车辆分布页的下拉列表，与 SpinerAdapter 相同
 */
public class DistributionPopupWindowListAdapter extends SpinerAdapter {

    public interface IOnItemSelectListener extends SpinerAdapter.IOnItemSelectListener {
    }

    public DistributionPopupWindowListAdapter(Context context) {
        super(context);
    }
}
