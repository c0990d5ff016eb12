/*
 * Shows service stations as read-only rows with name, address and a distance text that each
 * ServingStation already carries. The list starts null and is supplied through setStations, which
 * also triggers a redraw. Until a list is set the adapter reports zero rows. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;

import java.util.List;

/**
 * 展示服务站信息列表 ServingStation
 */

public class ServingStationAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServingStation> mList;

    public ServingStationAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the view redraws at once.
     */
    public void setStations(List<ServingStation> ss) {
        mList = ss;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null  ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list set this returns a boxed Integer 0 rather than a station.
        return mList == null ? 0 : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_serving_station_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) convertView.findViewById(R.id.lssli_station_name);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.lssli_station_address);
            viewHolder.mDistance = (TextView) convertView.findViewById(R.id.lssli_distance);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServingStation servingStation = mList.get(position);
        viewHolder.mName.setText(servingStation.mName);
        // An address or distance equal to the literal text "null" is shown as empty, a real null
        // is passed to setText unchanged, and the name gets no such check.
        viewHolder.mAddress.setText("null".equals(servingStation.mAddress) ? "" : servingStation.mAddress);
        viewHolder.mDistance.setText("null".equals(servingStation.mDistance) ? "" : servingStation.mDistance);
        return convertView;
    }

    private class ViewHolder{
        TextView mName, mAddress, mDistance;
    }
}
