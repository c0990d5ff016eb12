package com.example.passengercar.jh.PassengerCarCarNet.horizontalwheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 横向滚轮的文字项
 */
public class HorizontalWheelViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mItems;

    public HorizontalWheelViewAdapter(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView != null ? (TextView) convertView : new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setText(mItems[position]);
        return text;
    }
}
