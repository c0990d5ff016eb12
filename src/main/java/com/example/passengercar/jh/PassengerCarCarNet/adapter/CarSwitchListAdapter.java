package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;

import java.util.List;

/**
 * 车辆列表，每行车型和车牌，选中的一行打勾
 */
public class CarSwitchListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CarInfo> mCars;
    private int mSelected = -1;

    public CarSwitchListAdapter(Context context, List<CarInfo> cars) {
        mContext = context;
        mCars = cars;
    }

    public void selectItem(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCars.size();
    }

    @Override
    public Object getItem(int position) {
        return mCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView != null ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
        CarInfo car = mCars.get(position);
        row.setText(car.getDemio() + " " + car.getPlateNumber());
        row.setChecked(position == mSelected);
        return row;
    }
}
