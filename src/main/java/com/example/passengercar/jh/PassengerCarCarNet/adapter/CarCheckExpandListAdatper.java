/*
 * Shows car check results as an expandable list with two fixed groups, each with its own list of
 * CarCheckupInfoUnit rows. Group headers show the title and an up or down arrow for the expanded
 * state. Child rows show the unit name with a coloured status, or are hidden. Both kinds of view
 * are recycled through holders stored in the view tags, and updateValue swaps the whole nested
 * list at once.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfoUnit;

import java.util.ArrayList;
import java.util.List;

public class CarCheckExpandListAdatper extends BaseExpandableListAdapter {
	private ArrayList<ArrayList<CarCheckupInfoUnit>> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private CarCheckupInfo carinfo;
	private List<String> groupArray;

	/**
	 * Seeds two empty child lists to match the two group titles, so getChildrenCount returns 0 for
	 * both groups before any data arrives instead of failing on a missing index.
	 */
	public CarCheckExpandListAdatper(Context context) {
		mContext = context;
		mList = new ArrayList<>();
		mList.add(new ArrayList<>());
		mList.add(new ArrayList<>());
		groupArray = new ArrayList<>();
		groupArray.add("注意事项");
		groupArray.add("正常项");

		mInflater = LayoutInflater.from(mContext);
		
		
	}
	
	/**
	 * mList is indexed by group position, so it needs at least two entries: index 0 for the first
	 * group and index 1 for the second. The given list is kept, not copied.
	 */
	public void updateValue(ArrayList<ArrayList<CarCheckupInfoUnit>> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		// Group count comes from the fixed titles, not from mList, so extra entries in mList are
		// never shown.
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderP holder;
		if (convertView == null) {
			holder = new ViewHolderP();
			convertView = mInflater.inflate(R.layout.layout_car_check_list_title, null);
			holder.title = (TextView)convertView.findViewById(R.id.titleTV);
			holder.icon = (ImageView) convertView.findViewById(R.id.arrow_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderP)convertView.getTag();
		}
		// The arrow is set on every bind because a recycled header may carry the opposite state.
		if(isExpanded) {
			holder.icon.setImageResource(R.drawable.ic_up);
		} else {
			holder.icon.setImageResource(R.drawable.ic_down);
		}
		holder.title.setText(groupArray.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_car_check_list_item, null);
			holder.rootview = convertView;
			holder.icon = (ImageView)convertView.findViewById(R.id.img);
			holder.name = (TextView)convertView.findViewById(R.id.text_carinfo_name);
			holder.status = (TextView) convertView.findViewById(R.id.text_carinfo_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}



		holder.name.setText(mList.get(groupPosition).get(childPosition).getName());
		int status = mList.get(groupPosition).get(childPosition).getStatus();
		// Visibility is restored first because a recycled row may have been hidden by status 0.
		// Status 0 hides the row while it still counts as a child. Status 1 shows the normal icon
		// with green text and 2 the attention icon with red text, both as full-alpha ARGB colours.
		// Any other value keeps the icon and text from this view's previous binding.
		holder.rootview.setVisibility(View.VISIBLE);
		switch (status){
			case 0:
				holder.rootview.setVisibility(View.GONE);
				break;
			case 1:
				holder.icon.setImageResource(R.drawable.ic_car_check_normal);
				holder.icon.setVisibility(View.VISIBLE);
				holder.status.setText("正常");
				holder.status.setTextColor(0xFF03B862);
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.ic_car_check_attention);
				holder.icon.setVisibility(View.VISIBLE);
				holder.status.setText("异常");
				holder.status.setTextColor(0xFFA6151C);
				break;
		}

		return convertView;
	}

	/**
	 * Child rows cannot be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class ViewHolder{
		View rootview;
		ImageView icon,loadingicon;
		TextView name,status;
	}
	
	class ViewHolderP {
		ImageView icon;
		TextView title;
	}

}
