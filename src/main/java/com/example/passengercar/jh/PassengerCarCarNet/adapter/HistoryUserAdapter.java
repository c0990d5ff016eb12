/*
 * Lists strings as rows, each with a text and a delete icon, and shows only the part of each entry
 * before the first ", ". Delete taps go to the listener set through setListener, with the row
 * position. refreshData only swaps the list reference; it does not call notifyDataSetChanged.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryUserAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public static class ViewHolder {
		public TextView mTextView;
		public ImageView mImageView;

	}

	public interface IOnItemSelectListener {
		void onDelete(int position);
		void onItemClick(int position);
	}

	private IOnItemSelectListener mListener;

	public void setListener(IOnItemSelectListener listener) {
		mListener = listener;
	}

	private List<String> mObjects = new ArrayList<String>();

	public void refreshData(List<String> objects) {
		// The list is held by reference, not copied, so later changes to it show up in the
		// adapter.
		mObjects = objects;
	}


	private void init(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public HistoryUserAdapter(Context context) {
		init(context);
	}

	public int getCount() {

		return mObjects.size();
	}

	public Object getItem(int position) {
		return mObjects.get(position).toString();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.layout_history_user_item, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) view.findViewById(R.id.lhu_textview);
			holder.mImageView = (ImageView) view.findViewById(R.id.lhu_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String str = mObjects.get(position) ;
		// Keeps the part before the first ", ": for "ab, 12" the row shows "ab". A string without
		// the separator is shown whole.
		str = str.split(", ")[0] ;
		holder.mTextView.setText(str);

		// A new listener is set on every bind, so a recycled row reports its current position, not
		// the one it was first built for.
		holder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListener.onDelete(position);
			}
		});


		return view;
	}

}
