/*
 * Lists service stations for appointments, showing each station's name, address and straight-line
 * distance from a given position, with two actions per row. The constructor passes the given
 * LatLng once through TranslateGPS.gcj2wgs and keeps the result in truelatlng. getView feeds that
 * result and each station's coordinates into Distance. Each row's ViewHolder owns one
 * IOnClickListener shared by both buttons, and getView points it at the current station before
 * returning the row. One button opens RepairAppointmentActivity and the other hands the station to
 * an external map app through a route URI.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RepairAppointmentActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.TranslateGPS;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 预约，门店camino列表
 */

public class ServingAppointAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ServingStation> mServingStations;

    /**
     * latlng may be null; truelatlng then stays null and every row shows a distance of 0.0km.
     */
    public ServingAppointAdapter(Context context, ArrayList<ServingStation> ss, LatLng latlng) {
        mContext = context;
        mServingStations = ss;
        this.latlng = latlng;
        if (latlng != null) {
            truelatlng = TranslateGPS.gcj2wgs(latlng.latitude, latlng.longitude);
        }
    }

    @Override
    public int getCount() {
        return mServingStations.size();
    }

    @Override
    public Object getItem(int position) {
        return mServingStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_serving_appoint_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.lssli_station_name);
            viewHolder.defaultTv = (TextView) convertView.findViewById(R.id.lssli_default);
            viewHolder.addressTV = (TextView) convertView.findViewById(R.id.lssli_station_address);
            viewHolder.distanceTV = (TextView) convertView.findViewById(R.id.lssli_distance);
            viewHolder.reservationTV = convertView.findViewById(R.id.reservationTV);
            viewHolder.comeToHereTV = convertView.findViewById(R.id.comeToHereTV);
            // One listener is created for each inflated row, not for each bind, and both buttons
            // share it; the button's view id decides the action.
            viewHolder.listener = new IOnClickListener();
            viewHolder.reservationTV.setOnClickListener(viewHolder.listener);
            viewHolder.comeToHereTV.setOnClickListener(viewHolder.listener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServingStation servingStation = mServingStations.get(position);
        // Recycled rows keep their listener object, so it is repointed on every bind; otherwise a
        // tap would act on the station the row showed earlier.
        viewHolder.listener.servingStation = servingStation;
        viewHolder.nameTV.setText(servingStation.mName);
        viewHolder.addressTV.setText(servingStation.mAddress);

        double distance = 0.0d;
        if (truelatlng != null) {
            // 保留一位小数
            distance = Distance(truelatlng[1], truelatlng[0], servingStation.getLon(), servingStation.getLat()) / 1000;
            BigDecimal b = new BigDecimal(distance);
            // ROUND_DOWN truncates instead of rounding, so 1.1132 km shows as 1.1km and 0.09 km as
            // 0.0km.
            distance = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
        }
        viewHolder.distanceTV.setText(String.valueOf(distance) + "km");
        // The default badge is hidden in every row of this list.
        viewHolder.defaultTv.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView nameTV, addressTV, distanceTV;
        TextView defaultTv;
        View reservationTV, comeToHereTV;
        IOnClickListener listener;
    }

    /**
     * 纬度， 经度
     */
    double[] truelatlng;

    /**
     * Haversine great-circle distance in metres on a sphere of radius 6378137 m, with degree
     * inputs converted to radians. Example: two points 0.01° apart in latitude on the same
     * meridian give a = 1.745e-4 rad and sin(a/2) = 8.727e-5, so d = 2 · 6378137 · 8.727e-5 ≈ 1113
     * m.
     */
    private double Distance(double long1, double lat1, double long2, double lat2) {
        double a, b, R;
        R = 6378137; // 地球半径
        lat1 = lat1 * Math.PI / 180.0;
        lat2 = lat2 * Math.PI / 180.0;
        a = lat1 - lat2;
        b = (long1 - long2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
        return d;
    }

    private LatLng latlng;


    /**
     * getView assigns servingStation before it returns the row, so a click always sees the station
     * at the row's current position.
     */
    class IOnClickListener implements View.OnClickListener {
        ServingStation servingStation;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reservationTV://预约
                    RepairAppointmentActivity.startRepairAppointmentActivity(mContext, servingStation);
                    break;
                case R.id.comeToHereTV:/// 到这里去
                    // The route URI leaves the start latitude, longitude and name empty and sets
                    // the station as the destination. The address is URI-encoded so that spaces or
                    // "&" in it cannot break the query. The intent is limited to a single map
                    // package, so when that app is absent startActivity throws, and the catch logs
                    // the error and shows the not_insert_map toast.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage("com.autonavi.minimap");
                        Uri uri = Uri.parse("androidamap://route?sourceApplication=softname" + "&slat=" + "" + "&slon="
                                + "" + "&sname=" + "" + "&dlat=" + servingStation.mLat + "&dlon=" + servingStation.mLon + "&dname="+ Uri.encode(servingStation.mAddress)
                                + "&dev=0&m=0&t=1");
                        intent.setData(uri);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Logger.i("Open_GAODE", "ex: " + e.toString());
                        Toast.makeText(mContext, R.string.not_insert_map, Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    }
}
