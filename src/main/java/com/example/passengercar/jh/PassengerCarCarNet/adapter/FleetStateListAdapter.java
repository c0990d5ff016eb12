/*
 * Lists fleet vehicles, each row showing the owner's name and phone number with a call button.
 * refresh replaces the list and redraws. Until refresh is first called the list is null and
 * getCount reports 0 rows. The call button calls the owner's number directly, falling back to the
 * dialer when the direct call is refused.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.VechicleInfo;

import java.util.List;

public class FleetStateListAdapter extends BaseAdapter{

	private Context mContext;
	private List<VechicleInfo> mVechicleInfos;

	class ViewHolder {
		public TextView mLicensePlathNumTv;
		public TextView mNameTv;
		public TextView mPhoneNumTv;
		public ImageView mCallIv;
	}

	/**
	 * Stores the given list by reference and redraws at once.
	 */
	public void refresh(List<VechicleInfo> vechicleInfos){
		mVechicleInfos = vechicleInfos;
		notifyDataSetChanged();
	}

	public FleetStateListAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return mVechicleInfos == null ? 0 : mVechicleInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVechicleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fleet_state_list, null);
			holder = new ViewHolder();
			holder.mLicensePlathNumTv = (TextView) convertView.findViewById(R.id.lfsl_license_plath_num);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.lfsl_name);
			holder.mPhoneNumTv = (TextView) convertView.findViewById(R.id.lfsl_phone);
			holder.mCallIv = (ImageView) convertView.findViewById(R.id.lfsl_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The info is final so that the click listener below captures this row's vehicle and calls
		// its owner's number.
		final VechicleInfo info = mVechicleInfos.get(position);
		holder.mLicensePlathNumTv.setText(info.mName);
		holder.mNameTv.setText(info.mOwner);
		holder.mPhoneNumTv.setText(info.mOwnerPhone);
		holder.mCallIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission,
				// otherwise startActivity throws SecurityException and the dialer opens instead.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.mOwnerPhone));
				try {
					mContext.startActivity(intent);
				} catch (SecurityException e) {
					// Reuses the tel: URI from the refused intent, so the dialer opens with the
					// number filled in and the user confirms the call.
					mContext.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
				}
			}
		});
		return convertView;
	}
}
