/*
 * Shows reservation records as rows with dealer name, record time and booked slot, and greys out
 * rows whose booked start hour has passed. getView formats each CarReservationInfo, then compares
 * the current hour with the reservation's start hour. Both hours are turned into timestamps by
 * date2TimeStamp in the fixed GMT+08:00 zone. Row taps go to an AdapterView.OnItemClickListener
 * set through setListener, with only the position filled in.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarReservationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 记录adapter
 */

public class ServingRecordAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CarReservationInfo> mServingRecordInfos;

    public ServingRecordAdapter(Context context, ArrayList<CarReservationInfo> ssrs) {
        mContext = context;
        mServingRecordInfos = ssrs;
    }

    @Override
    public int getCount() {
        return mServingRecordInfos == null ? 0 : mServingRecordInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mServingRecordInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderView {
        View rootView, layout;
        TextView timeTV;
        TextView stateTV;
        TextView titleTV;
        TextView appointmentTimeTV;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_serving_record_item, null);
            viewHolder = new HolderView();
            viewHolder.rootView = convertView;
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            viewHolder.stateTV = (TextView) convertView.findViewById(R.id.stateTV);
            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            viewHolder.appointmentTimeTV = (TextView) convertView.findViewById(R.id.service_car_appointment_time);
            viewHolder.layout = convertView.findViewById(R.id.layout_serving_record);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HolderView) convertView.getTag();
        }

        CarReservationInfo servingStationRecord = mServingRecordInfos.get(position);
        // The data can carry the literal text "null". Both that and a real null clear titleTV,
        // so a recycled row does not keep its earlier title.
        if (servingStationRecord.getDealerName() != null
                && !"null".equals(servingStationRecord.getDealerName())) {
            viewHolder.titleTV.setText(servingStationRecord.getDealerName());
        } else {
            viewHolder.titleTV.setText("");
        }
        // getTime holds the record's epoch milliseconds and is shown to the minute.
        Date date = new Date(servingStationRecord.getTime());
        viewHolder.timeTV.setText(ToolsUtils.getDate(date, "yyyy-MM-dd HH:mm"));
        // The date and the time are each appended only when present and not the text "null"; if
        // both are missing the row shows just the label.
        String temp = "预约时间" + " ：";
        if (servingStationRecord.getReservationDate() != null
                && !"null".equals(servingStationRecord.getReservationDate())) {
            temp = temp + servingStationRecord.getReservationDate();
        }
        if (servingStationRecord.getReservationTime() != null
                && !"null".equals(servingStationRecord.getReservationTime())) {
            temp = temp + " " + servingStationRecord.getReservationTime();
        }
        viewHolder.appointmentTimeTV.setText(temp);
        //判断当前时间是否大于预约开始时间
        String string = ToolsUtils.getDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm");
        // substring(0, 13) keeps only the "yyyy-MM-dd HH" part and drops the minutes, so the
        // comparison works in whole hours.
        long mcurrentTime = date2TimeStamp(string.substring(0, 13), "yyyy-MM-dd HH");
        // A non-null getReservationTime must be at least four characters long, or substring
        // throws; a null one leaves the hour empty. date2TimeStamp reads only the leading hour
        // digits from what is left after "~" is removed.
        String reservationTime = servingStationRecord.getReservationDate() + " " +
                (servingStationRecord.getReservationTime() == null ? "" :
                servingStationRecord.getReservationTime().substring(0, 4).replace("~", ""));
        // For a slot "09:00~10:00" the time part becomes "09:0", which parses to 09:00 on the
        // reservation date. A failed parse gives 0; for example, a null getReservationDate makes
        // the text start with "null".
        long reservationTimeStamp = date2TimeStamp(reservationTime, "yyyy-MM-dd HH");
        // The test is strict. At 09:59 the current hour 09 equals a start hour of 09, so the row
        // stays active, and from 10:00 on it turns grey. A stamp of 0 from a failed parse always
        // counts as expired.
        if (mcurrentTime > reservationTimeStamp) {
            //预约已经过期
            viewHolder.layout.setBackgroundColor(
                    mContext.getResources().getColor(R.color.gray_235));
        } else {
            // The background is reset here because a recycled row may still carry the grey of an
            // expired record.
            viewHolder.layout.setBackgroundColor(
                    mContext.getResources().getColor(R.color.transparent_color));
            String currentTime = string.substring(11);
            int index = servingStationRecord.getReservationTime().indexOf("~");
            String bb = servingStationRecord.getReservationTime().substring(index + 1);
            viewHolder.rootView.findViewById(R.id.layout_serving_record).setBackgroundColor(
                    mContext.getResources().getColor(R.color.transparent_color));
            long currentTimestamp = date2TimeStamp(currentTime, "HH:mm");
            long reservationTimestamp = date2TimeStamp(bb, "HH:mm");
        }

        Date currentDate = new Date();
        boolean after = currentDate.after(date);

        // The callback receives a null parent, a null view and id 0, so position is its only
        // usable argument. Taps do nothing while no listener is set.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, null, position, 0);
                }
            }
        });

        return convertView;
    }

    /**
     * Parses date_str with format in the fixed GMT+08:00 zone, whatever the device zone is, and
     * returns epoch milliseconds. Example: "10:00" with "HH:mm" is 10:00 at +08:00 on the epoch
     * day, which is 02:00 UTC, so the result is 7,200,000. Any exception, including a null string
     * or unparseable text, is printed and gives 0. A new SimpleDateFormat is built on each call,
     * so no formatter is shared between calls.
     */
    public long date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            long time = simpleDateFormat.parse(date_str).getTime();
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Receiver for row taps; it may stay null, and then taps are ignored.
     */
    private AdapterView.OnItemClickListener listener;

    public AdapterView.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
