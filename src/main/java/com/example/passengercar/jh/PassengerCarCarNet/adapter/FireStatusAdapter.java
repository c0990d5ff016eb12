/*
 * Shows a list of vehicle event records, one row per FireStatus, with the full date and time on
 * top and a sentence built around the car's plate number. The plate is looked up from the record's
 * VIN through the application, and the record's state code picks the sentence text. The list is
 * held by reference and can be swapped through the setter.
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
import com.example.passengercar.jh.PassengerCarCarNet.entity.FireStatus;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.Date;

public class FireStatusAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FireStatus> mFireStatus;

    /**
     * Keeps the given list itself, not a copy; getCount reads its size, so the list must not be
     * null.
     */
    public FireStatusAdapter(Context context, ArrayList<FireStatus> fireStatus){
        mContext = context;
        mFireStatus = fireStatus;
    }

    @Override
    public int getCount() {
        return mFireStatus.size();
    }

    @Override
    public Object getItem(int position) {
        return mFireStatus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_lowpower_alarms_item, null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FireStatus fireStatus = mFireStatus.get(position);
        String licensePlathNum = PassengerCarApplication.getInstance().getPlateNumber(fireStatus.getVin());
        // The title view is hidden in every row, so only the time and the content show.
        holder.titleTV.setVisibility(View.GONE);
        // The creation time is read as milliseconds since the epoch. The top line shows date and
        // time, while the sentence uses only hours and minutes.
        Date date = new Date(fireStatus.getCreatTime());
        String dateStr = ToolsUtils.getDate(date, "yyyy年MM月dd日 HH：mm");
        holder.timeTV.setText(dateStr);
        String time = ToolsUtils.getDate(date, "HH：mm");
        // States 3 and 2 share a prefix and differ only in the ending. State 4 puts the plate
        // between two strings. States 6, 7 and 8 use the vehicle-at-time form with different
        // endings, and 9 has no time. Any other state leaves the content text unchanged.
        if ("3".equals(fireStatus.getFireState())){
            String str = licensePlathNum + mContext.getString(R.string.fs_item_content1) + time + mContext.getString(R.string.fs_item_start_content2);
            holder.contentTV.setText(str);
        }else if ("2".equals(fireStatus.getFireState())) {
            String str = licensePlathNum + mContext.getString(R.string.fs_item_content1) + time + mContext.getString(R.string.fs_item_stop_content2);
            holder.contentTV.setText(str);
        }else if ("4".equals(fireStatus.getFireState())){
            String str = mContext.getString(R.string.lpa_item_content1) + licensePlathNum + mContext.getString(R.string.lpa_item_content2);
            holder.contentTV.setText(str);
        }else if ("6".equals(fireStatus.getFireState())){
            String str ="车辆 " + licensePlathNum + " 在 " + time + mContext.getString(R.string.fs_item_fence);
            holder.contentTV.setText(str);
        }else if ("7".equals(fireStatus.getFireState())){
            String str ="车辆 " + licensePlathNum + " 在 " + time + mContext.getString(R.string.fs_item_crash);
            holder.contentTV.setText(str);
        }else if ("8".equals(fireStatus.getFireState())){
            String str ="车辆 " + licensePlathNum + " 在 " + time + mContext.getString(R.string.fs_item_toe);
            holder.contentTV.setText(str);
        }else if ("9".equals(fireStatus.getFireState())){
            String str ="车辆 " + licensePlathNum + " " + mContext.getString(R.string.fs_item_lv3);
            holder.contentTV.setText(str);
        }

        return convertView;
    }

    public class ViewHolder {
        View rootView;
        TextView timeTV;
        TextView titleTV;
        TextView contentTV;
    }

    public ArrayList<FireStatus> getmFireStatus() {
        return mFireStatus;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void setmFireStatus(ArrayList<FireStatus> mFireStatus) {
        this.mFireStatus = mFireStatus;
    }
}
