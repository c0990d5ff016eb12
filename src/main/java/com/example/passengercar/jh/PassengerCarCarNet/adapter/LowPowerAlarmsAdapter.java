/*
 * Shows low-battery alarm records as rows with a fixed title, a message naming the vehicle plate
 * and a formatted creation time. On each bind, the plate is looked up from the application
 * singleton using the alarm's getVin value. The message joins two string resources around that
 * plate. The list can be replaced through setmLowPowerAlarms, which does not notify observers, and
 * the getter returns the held list itself.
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
import com.example.passengercar.jh.PassengerCarCarNet.entity.LowPowerAlarm;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 低电量报警列表适配器
 */
public class LowPowerAlarmsAdapter extends BaseAdapter {

	private ArrayList<LowPowerAlarm> mLowPowerAlarms;

	private Context mContext;

	public LowPowerAlarmsAdapter(Context context, ArrayList<LowPowerAlarm> lowPowerAlarms) {

		this.mContext = context;
		this.mLowPowerAlarms = lowPowerAlarms;
	}

	@Override
	public int getCount() {

		return mLowPowerAlarms.size();
	}

	@Override
	public Object getItem(int position) {

		return mLowPowerAlarms.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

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

		LowPowerAlarm lowPowerAlarm = mLowPowerAlarms.get(position);

		holder.titleTV.setText(R.string.lpa_item_title);

		String carNum = PassengerCarApplication.getInstance().getPlateNumber(
				lowPowerAlarm.getVin());

		// The text is resource text, then the plate, then resource text, in that order. If the
		// lookup returns null, the row shows "null" in the plate's place.
		holder.contentTV.setText(mContext.getString(R.string.lpa_item_content1)
				+ carNum + mContext.getString(R.string.lpa_item_content2));

		// createTime is read as epoch milliseconds by Date and formatted with the pattern shown,
		// which puts a full-width colon between hour and minute.
		String time = ToolsUtils.getDate(new Date(lowPowerAlarm.getCreateTime()), "yyyy年MM月dd日 HH：mm");

		holder.timeTV.setText(time);

		return convertView;
	}

	public class ViewHolder {

		View rootView;

		TextView timeTV;

		TextView titleTV;

		TextView contentTV;

	}

	public ArrayList<LowPowerAlarm> getmLowPowerAlarms() {
		return mLowPowerAlarms;
	}

	public void setmLowPowerAlarms(ArrayList<LowPowerAlarm> mLowPowerAlarms) {
		this.mLowPowerAlarms = mLowPowerAlarms;
	}
}
