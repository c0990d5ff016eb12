/*
 * Shows a 2D AMap map with its zoom buttons hidden and a fixed location line. The MapView needs
 * the activity lifecycle passed to it: onCreate with the saved state, then onResume, onPause and
 * onDestroy, each forwarded here.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.example.passengercar.R;

public class VehicleLocationActivity extends BaseActivity implements View.OnClickListener{

	private MapView mMapView;
	private AMap mAMap;
	private TextView mLocationTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_location);
		initView(savedInstanceState);
	}
	
	private void initView(Bundle savedInstanceState){
		TextView title = (TextView) findViewById(R.id.ltt_title);
		title.setText(R.string.vehicle_location);
		findViewById(R.id.ltt_back).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.avl_mapview);
		// Must receive the saved state before getMap is used.
		mMapView.onCreate(savedInstanceState);
		if(mMapView != null){
			mAMap = mMapView.getMap();
			UiSettings uiSetting = mAMap.getUiSettings(); 
			uiSetting.setZoomControlsEnabled(false);
		}
		mLocationTv = (TextView) findViewById(R.id.avl_location);
		mLocationTv.setText("位置：高新区天府四街");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMapView != null){
			// Releases the map's resources together with the activity.
			mMapView.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mMapView != null){
			mMapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mMapView != null){
			mMapView.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltt_back:
			finish();
			break;
		}
	}
}
