/*
 * Lists past trips with their fire-on and fire-off times and the addresses of the start and end
 * points, found by reverse geocoding the stored coordinates through the AMap search service. Two
 * string arrays parallel to the history list cache the addresses: null means not yet requested, an
 * empty string means the lookup failed, and anything else is the formatted address. getView starts
 * an asynchronous query for each row whose entry is still null. The callback fills the entry and
 * calls notifyDataSetChanged so the row is redrawn from the cache.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TrackHistory;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.util.Date;
import java.util.List;

public class TrackHistoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Must be non-null, because the constructor and setter size the address caches from it and
	 * getCount reads its size.
	 */
	private List<TrackHistory> historylist;
	private String[] startAddresses ;
	private String[] endAddresses ;
	
	public List<TrackHistory> getHistorylist() {
		return historylist;
	}

	/**
	 * Replaces the list and allocates fresh, all-null caches of the same size, so every address is
	 * looked up again. It does not request a redraw itself.
	 */
	public void setHistorylist(List<TrackHistory> historylist) {
		this.historylist = historylist;
		startAddresses = new String[historylist.size()];
		endAddresses = new String[historylist.size()];
	}

	public TrackHistoryAdapter(Context mContext, List<TrackHistory> historylist) {
		super();
		this.mContext = mContext;
		this.historylist = historylist;
		startAddresses = new String[historylist.size()];
		endAddresses = new String[historylist.size()];
	}

	@Override
	public int getCount() {
		return historylist.size();
	}

	@Override
	public Object getItem(int position) {
		return historylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static final int MI = 60 * 1000;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_trackhistory_listitem, null);
			holder = new ViewHolder();

			holder.startTime = (TextView) convertView
					.findViewById(R.id.trackhistory_starttime_tv);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.trackhistory_endtime_tv);
			holder.startLocation = (TextView) convertView
					.findViewById(R.id.trackhistory_start_tv);
			holder.endLocation = (TextView) convertView
					.findViewById(R.id.trackhistory_end_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stored times are cast to long and read by Date as epoch milliseconds before
		// formatting.
		holder.startTime.setText(ToolsUtils.getDate(new Date((long)historylist
				.get(position).getFireOnTime()),"yyyy-MM-dd HH:mm:ss"));
		holder.endTime.setText(ToolsUtils.getDate(new Date((long)historylist
				.get(position).getFireOffTime()),"yyyy-MM-dd HH:mm:ss"));

		TrackHistory track = historylist.get(position);
		// Resolve the start address asynchronously on first display; the result is cached per row
		if(startAddresses.length!=0&&startAddresses[position]==null){
			LatLng latlon = new LatLng(historylist
					.get(position).getFireOnLatitude(), historylist
					.get(position).getFireOnLongitude());
			holder.startLocation.setText("");
			GeocodeSearch geocoderSearch =null;
			try {
				// If the search object cannot be created, the entry is set to an empty string so
				// later binds show a blank instead of retrying.
				geocoderSearch = new GeocodeSearch(mContext);
			} catch (AMapException e) {
				Logger.d("devuser", "GeocodeSearch init failed: " + e.getMessage());
				startAddresses[position] = "";
			}
			
			
			LatLonPoint latLonPoint = new LatLonPoint(latlon.latitude,
					latlon.longitude);
			// Reverse-geocodes within a 100 metre radius, treating the point as GPS coordinates.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100F, "gps");
			Logger.d("devuser", "查询起点,lat="+latLonPoint.getLatitude()+",lon="+latLonPoint.getLongitude());
			// The callback writes into the array captured here, which is the cache that was
			// current when the query was sent.
			final String[] starts = startAddresses;
			if (geocoderSearch != null) {
			geocoderSearch
					.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {
							// Only code 1000 stores an address and triggers a redraw, which
							// rebinds the row through the else branch below. Any other code caches
							// an empty string without a redraw.
							if (rCode == 1000) {
								RegeocodeAddress regeocodeAddress = result
										.getRegeocodeAddress();
								starts[position] =regeocodeAddress
										.getFormatAddress();
								TrackHistoryAdapter.this.notifyDataSetChanged();
							} else {
								starts[position] ="";
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult result,
								int rCode) {

						}
					});
			geocoderSearch.getFromLocationAsyn(query);
			}
		}else{
			
		// On a row's first display this text is cleared and stays empty until
		// the callback triggers a redraw.
		holder.startLocation.setText(startAddresses[position]);
		}
		// The end address follows the same cache rules, but its text is set after this block in
		// every case. While the query is pending the entry is null, so the row shows no end text
		// until the callback redraws.
		if(endAddresses.length!=0&&endAddresses[position]==null){
			LatLng latlon = new LatLng(historylist
					.get(position).getFireOffLatitude(), historylist
					.get(position).getFireOffLongitude());
			GeocodeSearch geocoderSearch=null;
			try {
				geocoderSearch = new GeocodeSearch(mContext);
			} catch (AMapException e) {
				Logger.d("devuser", "GeocodeSearch init failed: " + e.getMessage());
				endAddresses[position] = "";
			}
			LatLonPoint latLonPoint = new LatLonPoint(latlon.latitude,
					latlon.longitude);
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100F, "gps");
			final String[] ends = endAddresses;
			if (geocoderSearch != null) {
			geocoderSearch
					.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {
							if (rCode == 1000) {
								RegeocodeAddress regeocodeAddress = result
										.getRegeocodeAddress();
								ends[position] =regeocodeAddress
										.getFormatAddress();
								TrackHistoryAdapter.this.notifyDataSetChanged();
							} else {
								ends[position] ="";
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult result,
								int rCode) {

						}
					});
			geocoderSearch.getFromLocationAsyn(query);
			}
		}
		holder.endLocation.setText(endAddresses[position]);
		return convertView;
	}

	class ViewHolder {
		TextView startTime;
		TextView endTime;
		TextView startLocation;
		TextView endLocation;
	}

}
