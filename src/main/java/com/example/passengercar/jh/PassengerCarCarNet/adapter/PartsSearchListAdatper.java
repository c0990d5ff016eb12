/*
 * Shows a list of search-history strings, one per row, in a single TextView. The list is held by
 * reference, so the caller's changes to it appear once the list view is redrawn. A row view is
 * reused through the ViewHolder in its tag, so only a newly inflated row runs findViewById.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;

import java.util.ArrayList;

/**
 *	历史查询数据列表adapter 
 */
public class PartsSearchListAdatper extends BaseAdapter {
	private ArrayList<String> mSearchList;
	
	private LayoutInflater mInflater;
	
	public PartsSearchListAdatper(Context context,ArrayList<String> searchHistoryList){
		this.mSearchList = searchHistoryList;
		
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View itemView;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			itemView = mInflater.inflate(R.layout.layout_parts_search_list_item, null);
			holder.contentTV = (TextView)itemView.findViewById(R.id.text);
			
			itemView.setTag(holder);
		}else{
			
			itemView = convertView;
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The string at this position is shown as is; a null entry leaves the row's text empty.
		String searchInfo = mSearchList.get(position);
		
		holder.contentTV.setText(searchInfo);
		
		return itemView;
	}
	
	class ViewHolder{
		TextView contentTV;
	}

}
