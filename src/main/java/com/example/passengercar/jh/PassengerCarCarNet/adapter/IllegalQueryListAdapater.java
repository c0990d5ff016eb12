/*
 * Binds a list of IllegalInfo records to rows showing time, reason, address, office, fine amount,
 * points and a process state, and styles each row by that state. Row views are inflated once and
 * reused through a ViewHolder kept in the view tag. State 0 gets the unprocessed icon, the
 * processing text, processing colors and background. Any other value gets the processed icon, the
 * finished text and processed colors.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.IllegalInfo;

import java.util.ArrayList;

/**
 *	违章查询列表适配器
 */
public class IllegalQueryListAdapater extends BaseAdapter {

	/**
	 * Held as passed in; getCount and getItem read it directly, so it must not be null.
	 */
	private ArrayList<IllegalInfo> mIllegalInfos;
	private Context mContext;
	private Resources mResources;

	public IllegalQueryListAdapater(Context context,
			ArrayList<IllegalInfo> illegalInfos) {

		this.mContext = context;
		this.mIllegalInfos = illegalInfos;

		// Resources are fetched once for the color lookups made on every bind.
		this.mResources = mContext.getResources();
	}

	@Override
	public int getCount() {

		return mIllegalInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return mIllegalInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_illegal_query_list_item, null);

			holder = new ViewHolder();

			holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
			holder.reasonTV = (TextView) convertView.findViewById(R.id.reasonTV);
			holder.addressTV = (TextView) convertView
					.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.abnormal_reminder_margin_left);
			holder.officeTV = (TextView) convertView
					.findViewById(R.id.officeTV);
			holder.moneyTV = (TextView) convertView.findViewById(R.id.moneyTV);
			holder.pointsTV = (TextView) convertView
					.findViewById(R.id.pointsTV);
			holder.processStateTV = (TextView) convertView
					.findViewById(R.id.processStateTV);
			holder.processFlagIV = (ImageView) convertView
					.findViewById(R.id.processFlagIV);

			holder.mpLayout = (View) convertView
					.findViewById(R.id.mpLayout);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		IllegalInfo illegalInfo = (IllegalInfo) getItem(position);

		holder.timeTV.setText(illegalInfo.getTime());
		// Reason, address and office are each inserted into a format string, so their labels come
		// from resources, not from the record.
		holder.reasonTV.setText(mContext.getString(
				R.string.illegal_query_item_reason, illegalInfo.getReason()));
		holder.addressTV.setText(mContext.getString(
				R.string.illegal_query_item_address, illegalInfo.getAddress()));
		holder.officeTV.setText(mContext.getString(
				R.string.illegal_query_item_office, illegalInfo.getOffice()));

		// Converted with String.valueOf, so each value is shown as its digits.
		holder.moneyTV.setText(String.valueOf(illegalInfo.getMoney()));
		holder.pointsTV.setText(String.valueOf(illegalInfo.getPoints()));

		// Both branches set the icon, the state text, the background and the colors of the same
		// five text views. A reused row therefore never keeps styling from its previous record.
		// Money and points keep their layout colors in both cases.
		if (illegalInfo.getProcessState() == 0) {

			holder.processFlagIV
					.setImageResource(R.drawable.illegal_unprocessed_icon);
			holder.processStateTV
					.setText(R.string.illegal_query_item_processing);

			// Here reason, office and address share the body color while state and time use the
			// title color. In the processed branch all five share one color.
			holder.reasonTV.setTextColor(mResources
					.getColor(R.color.illegal_query_list_processing_text_color));
			holder.officeTV.setTextColor(mResources
					.getColor(R.color.illegal_query_list_processing_text_color));
			holder.addressTV
					.setTextColor(mResources
							.getColor(R.color.illegal_query_list_processing_text_color));

			holder.processStateTV
					.setTextColor(mResources
							.getColor(R.color.illegal_query_list_processing_text_title_color));
			holder.timeTV
					.setTextColor(mResources
							.getColor(R.color.illegal_query_list_processing_text_title_color));

			holder.mpLayout
					.setBackgroundResource(R.drawable.bg_illegal_list_item_right_processing);

		} else {

			holder.processFlagIV
					.setImageResource(R.drawable.illegal_processed_icon);
			holder.processStateTV.setText(R.string.illegal_query_item_finished);

			holder.processStateTV
					.setTextColor(mResources
							.getColor(R.color.illegal_query_list_processed_text_color));
			holder.reasonTV.setTextColor(mResources
					.getColor(R.color.illegal_query_list_processed_text_color));
			holder.officeTV.setTextColor(mResources
					.getColor(R.color.illegal_query_list_processed_text_color));
			holder.addressTV.setTextColor(mResources
					.getColor(R.color.illegal_query_list_processed_text_color));
			holder.timeTV.setTextColor(mResources
					.getColor(R.color.illegal_query_list_processed_text_color));
			
			holder.mpLayout
			.setBackgroundResource(R.drawable.bg_illegal_list_item_right_processed);

		}

		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once at inflation so later binds skip findViewById.
	 */
	class ViewHolder {

		TextView timeTV;

		TextView reasonTV;

		TextView addressTV;

		TextView officeTV;

		TextView moneyTV;

		TextView pointsTV;

		TextView processStateTV;

		ImageView processFlagIV;
		
		View mpLayout;
	}

}
