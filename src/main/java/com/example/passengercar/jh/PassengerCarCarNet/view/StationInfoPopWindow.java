package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.listener.SetDefaultStationListener;

/**
 * 地图上点选服务站后显示其信息；不是默认服务站时可设为默认
 */
public class StationInfoPopWindow extends PopupWindow {

    private SetDefaultStationListener mListener;

    public StationInfoPopWindow(Activity context, String vin, final ServingStation station, boolean isDefault) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_station_info, null);
        ((TextView) view.findViewById(R.id.sip_name)).setText(station.mName);
        ((TextView) view.findViewById(R.id.sip_address)).setText(station.mAddress);
        ((TextView) view.findViewById(R.id.sip_phone)).setText(station.mPhone);
        View setDefault = view.findViewById(R.id.sip_set_default);
        setDefault.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.setDefault(station);
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setDefaultListener(SetDefaultStationListener listener) {
        mListener = listener;
    }
}
