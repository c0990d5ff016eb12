/*
 * Lists service stations with name and address and, while the user is connected, a set-default
 * button in each row that reports the chosen station to a SetDefaultStationListener. setStations
 * supplies the list and redraws the view, and setListener registers the receiver; with no receiver
 * set, the button does nothing. The button carries its row position in its tag, and the click
 * handler reads the position back to find the station.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.listener.SetDefaultStationListener;

import java.util.List;

/**
 * 展示服务站信息列表 ServingStation
 */

public class ServingStationModifyAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServingStation> mList;
    private SetDefaultStationListener mListener;

    public ServingStationModifyAdapter(Context context) {
        mContext = context;
    }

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_serving_station_modify_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) convertView.findViewById(R.id.lssli_station_name);
            viewHolder.mSetDefault = (TextView) convertView.findViewById(R.id.llmi_set_default);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.lssli_station_address);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ServingStation servingStation = mList.get(position);
        // The position tag is rewritten on every bind, so a recycled button resolves to the row it
        // shows now. The handler indexes mList at click time, so it reads from whatever list
        // setStations last supplied.
        viewHolder.mSetDefault.setTag(position);

        // The connection state is checked on every bind, so the button's visibility follows the
        // current state each time rows redraw.
        if (PassengerCarApplication.getInstance().isUserConnected()) {
            viewHolder.mSetDefault.setVisibility(View.VISIBLE);
            viewHolder.mSetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        int position = (int) v.getTag();
                        mListener.setDefault(mList.get(position));
                    }
                }
            });
        }else{
            viewHolder.mSetDefault.setVisibility(View.GONE);
            // Clearing the listener stops a hidden button on a recycled row from still reporting a
            // station.
            viewHolder.mSetDefault.setOnClickListener(null);
        }
        viewHolder.mName.setText(servingStation.mName);
        viewHolder.mAddress.setText(servingStation.mAddress);
        return convertView;
    }

    /**
     * Can be called before or after setStations, because the listener is read only when the button
     * is tapped.
     */
    public void setListener(SetDefaultStationListener listener) {
        mListener = listener;
    }

    private class ViewHolder{
        TextView mName, mAddress, mDistance, mSetDefault;
    }
}
