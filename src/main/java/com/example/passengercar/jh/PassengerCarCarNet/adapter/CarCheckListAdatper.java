/*
 * Backs a flat list of car check units. Each row shows a name and an icon that spins while that
 * unit is loading, then settles on a normal, attention or empty state. updateValue copies a new
 * set of units into the adapter's own list and refreshes, and setFakeList seeds a list of named
 * units.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfoUnit;

import java.util.ArrayList;

public class CarCheckListAdatper extends BaseAdapter {
	private ArrayList<CarCheckupInfoUnit> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private CarCheckupInfo carinfo;
	private Animation anim;
	public CarCheckListAdatper(Context context) {
		mContext = context;
		mList = new ArrayList<CarCheckupInfoUnit>();
		mInflater = LayoutInflater.from(mContext);
		// Loaded once and shared by every row that is loading.
		anim = AnimationUtils.loadAnimation(mContext,R.anim.rotate);
		
	}
	
	/**
	 * Copies the given units instead of keeping the caller's list, so later changes to that list
	 * do not reach the adapter. The list must not be null, because addAll would throw.
	 */
	public void updateValue(ArrayList<CarCheckupInfoUnit> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_car_check_list_loading_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.img);
			holder.name = (TextView)convertView.findViewById(R.id.text_carinfo_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.name.setText(mList.get(position).getName());
		int status = mList.get(position).getStatus();
		// Loading takes precedence over status, so a loading unit spins whatever its status is.
		// Every other branch clears the animation because a recycled row may still be spinning
		// from an earlier loading unit, and an unknown status clears the icon.
		if(mList.get(position).isLoading()) {
			holder.icon.setImageResource(R.drawable.ic_car_check_loading);
			holder.icon.startAnimation(anim);
		}else if(status == 1){
			holder.icon.setImageResource(R.drawable.ic_car_check_normal);
			holder.icon.clearAnimation();
		}else if(status == 2){
			holder.icon.setImageResource(R.drawable.ic_car_check_attention);
			holder.icon.clearAnimation();
		}else{
			holder.icon.setImageDrawable(null);
			holder.icon.clearAnimation();
		}
		
		return convertView;
	}

	/**
	 * Replaces the list with thirteen named units without refreshing, so notifyDataSetChanged must
	 * follow to show them. Their status and loading flags are whatever the name-only
	 * CarCheckupInfoUnit constructor sets.
	 */
	public void setFakeList(){
		ArrayList<CarCheckupInfoUnit> list = new ArrayList<>();
		list.add(new CarCheckupInfoUnit("电子助力转向系统"));
		list.add(new CarCheckupInfoUnit("电子稳定控制系统"));
		list.add(new CarCheckupInfoUnit("点火控制模块"));
		list.add(new CarCheckupInfoUnit("倒车雷达模块"));
		list.add(new CarCheckupInfoUnit("车身控制总成"));
		list.add(new CarCheckupInfoUnit("导航主机"));
		list.add(new CarCheckupInfoUnit("自动空调控制器"));
		list.add(new CarCheckupInfoUnit("无钥匙进入电子控制系统"));
		list.add(new CarCheckupInfoUnit("胎压监测控制器"));
		list.add(new CarCheckupInfoUnit("全景泊车系统"));
		list.add(new CarCheckupInfoUnit("车载远程控制器"));
		list.add(new CarCheckupInfoUnit("发动机管理系统"));
		list.add(new CarCheckupInfoUnit("自动变速箱控制器"));

		mList = list;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	class ViewHolder{
		ImageView icon;
		TextView name;
	}
}
