/*
 * Shows each vehicle's name and a coloured movement state in a list, taking the vehicles through
 * setVehicles, which also redraws. The three state colours are read from resources once in the
 * constructor. getView maps each vehicle's numeric state to a label and colour through
 * setStateView.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.VechicleInfo;

import java.util.List;

public class VehicleDistributionAdapter extends BaseAdapter {
    
    private Context mContext;
    /**
     * Null until setVehicles is called; getCount treats null as empty, so no rows are bound before
     * then.
     */
    private List<VechicleInfo> mVehicles;
    
    /**
     * Colour values cached so that binding a row needs no resource lookups.
     */
    private int mParkingColor, mTravelColor, mIdlingColor;
    
    public VehicleDistributionAdapter(Context context) {
        mContext = context;
        Resources res = context.getResources();
        mParkingColor = res.getColor(R.color.vehicle_distribution_parking_color);
        mTravelColor = res.getColor(R.color.vehicle_distribution_travel_color);
        mIdlingColor = res.getColor(R.color.vehicle_distribution_idling_color);
    }

    @Override
    public int getCount() {
        return mVehicles == null ? 0 : mVehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return mVehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setVehicles(List<VechicleInfo> vehicles) {
        mVehicles = vehicles;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_vehicle_distribution_list_item, null);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.lvdli_name);
            holder.mStateTv = (TextView) convertView.findViewById(R.id.lvdli_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VechicleInfo vehicle = mVehicles.get(position);
        holder.mNameTv.setText(vehicle.mName);
        setStateView(holder.mStateTv, vehicle.mCarState);
        return convertView;
    }
    
    /**
     * Maps state 0 to travel, 1 to parking and 2 to idling, each with its matching colour. Any
     * other value changes nothing, so a recycled row keeps the label and colour it showed before,
     * and a freshly inflated row keeps the layout's defaults.
     */
    private void setStateView(TextView stateTv, int state) {
        switch (state) {
            case 0:
                stateTv.setText(R.string.travel);
                stateTv.setTextColor(mTravelColor);
                break;
                
            case 1:
                stateTv.setText(R.string.parking);
                stateTv.setTextColor(mParkingColor);
                break;
                
            case 2:
                stateTv.setText(R.string.idling);
                stateTv.setTextColor(mIdlingColor);
                break;
        }
    }
    
    class ViewHolder {
        TextView mNameTv, mStateTv;
    }

}
