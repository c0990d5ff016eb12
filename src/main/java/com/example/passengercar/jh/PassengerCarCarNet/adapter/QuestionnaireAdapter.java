/*
 * Feeds a list view with questionnaire rows, each showing a formatted publish time and the
 * questionnaire name, and opening WebViewActivity when tapped. The adapter keeps the list it is
 * given by reference and getView reads from it by position. Row views are inflated once and then
 * reused, with their child views cached in a ViewHolder stored in the view's tag.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WebViewActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Questionnaires;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.Date;

public class QuestionnaireAdapter extends  BaseAdapter{
	private Context mContext;
	private  ArrayList<Questionnaires> mQues;
	public QuestionnaireAdapter(Context context,ArrayList<Questionnaires> mQues) {
		mContext=context;
		this.mQues=mQues;
	}

	public int getCount() {
		return mQues.size();
	}

	public Object getItem(int position) {
		return mQues.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The publish time is a string of epoch milliseconds, and Long.parseLong throws
	 * NumberFormatException out of getView when that string is null or not numeric.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView ==null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_questionnaires_item, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
			holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			holder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Questionnaires questionnaires = mQues.get(position);
        // The title view is hidden on every bind, so no row in this list shows it.
        holder.titleTV.setVisibility(View.GONE);
		Date date = new Date(Long.parseLong(questionnaires.getPublishTime()));
		holder.timeTV.setText(ToolsUtils.getDate(date, "yyyy年MM月dd日 HH：mm"));
		String time = ToolsUtils.getDate(date, "HH：mm");
        holder.contentTV.setText(questionnaires.getName());
		// A new listener is attached on every bind and reads mQues at click time, so a recycled
		// row opens the questionnaire at its current position.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// The extra is getUri() followed directly by getQueid() with nothing added between
				// them, so a uri ending in "=" and a queid of "7" give a URL ending in "=7".
				intent.putExtra("url", mQues.get(position).getUri()+mQues.get(position).getQueid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
 
	public class ViewHolder {
		View rootView;
		TextView contentTV;
		TextView timeTV;
		TextView titleTV;
	}

	public ArrayList<Questionnaires> getmQues() {
		return mQues;
	}
	/**
	 * This only swaps the reference and does not call notifyDataSetChanged, so the caller has to
	 * do that before the list redraws.
	 */
	public void setmQues(ArrayList<Questionnaires> mQues) {
		this.mQues = mQues;
	}
}
