/*
 * Shows one service station, passed in through the "station" intent extra, on an AMap 2D map, with
 * its name and address in an info panel. The user can call the station, get a route to it in an
 * external map app, open an editor for it, or return it to the caller as the chosen default. The
 * boolean extra "default" hides the set-default row, and "start" shows the modify button. Results
 * go back with result code 257 and the station in the "station" extra. The map view's lifecycle
 * follows this activity's own callbacks.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

public class MaintenanceStationInformationActivity extends BaseActivity implements View.OnClickListener {
    private static final int DEFAULT_STATION = 1;
    private ServingStation mStation;
    private MapView mMapView;
    private AMap mAMap;
    private View mDialogView;
    private TextView mNameTv;
    private TextView mAddressTv;
    /**
     * True when the caller marks this station as already the default; the set-default row is then
     * hidden.
     */
    private boolean mIsDefault = false;
    /**
     * True when the screen is opened in start mode; this shows the modify button and makes Back
     * return the station as a result.
     */
    private boolean mIsStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_station_information);
        // May be null when the extra is absent; initView then hides the info panel and adds no
        // marker or camera move.
        mStation = getIntent().getParcelableExtra("station");
        mIsDefault = getIntent().getBooleanExtra("default", false);
        mIsStart = getIntent().getBooleanExtra("start", false);
        // Must run after the extras are read, because every visibility choice in initView depends
        // on them.
        initView(savedInstanceState);
    }

    private void initView(Bundle saved) {
        findViewById(R.id.ass_back).setOnClickListener(this);
        View modifyView = findViewById(R.id.lmiw_modify);
        modifyView.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.lmiw_map);
        // The saved state bundle is forwarded to the MapView before getMap is used, as the map SDK
        // expects its lifecycle calls to be forwarded.
        mMapView.onCreate(saved);
        if (mMapView != null) {
            mAMap = mMapView.getMap();
        }
        mDialogView = findViewById(R.id.lmiw_dialog);
        mNameTv = (TextView) findViewById(R.id.lmiw_name);
        mAddressTv = (TextView) findViewById(R.id.lmiw_introduce);
        View setDefaultView = findViewById(R.id.lmiw_set_default_layout);
        if (mIsDefault) {
            setDefaultView.setVisibility(View.GONE);
        } else {
            setDefaultView.setVisibility(View.VISIBLE);
        }
        if (mIsStart) {
            modifyView.setVisibility(View.VISIBLE);
        } else {
            modifyView.setVisibility(View.GONE);
        }
        if (mStation == null) {
            mDialogView.setVisibility(View.GONE);
        } else {
            mDialogView.setVisibility(View.VISIBLE);
            mNameTv.setText(mStation.mName);
            mAddressTv.setText(mStation.mAddress);
            // The marker is added first, then the camera is centred on the station and zoomed to
            // level 12 in a separate update.
            addMarkerToMap(mStation.getLatLng(), R.drawable.ic_repairstation);
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mStation.getLatLng()));
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        }

        findViewById(R.id.lmiw_set_default).setOnClickListener(this);
        findViewById(R.id.lmiw_call).setOnClickListener(this);
        findViewById(R.id.lmiw_track).setOnClickListener(this);
    }

    private void addMarkerToMap(LatLng latLng,int resId) {
        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the icon on the coordinate, so the icon's
        // lower tip marks the station.
        options.anchor(0.5F, 1);
        options.position(latLng);
        options.icon(BitmapDescriptorFactory
                .fromResource(resId));
        mAMap.addMarker(options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding destroy, pause and resume to the MapView lets the map SDK release and resume
        // its rendering together with the activity.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ass_back:
                finish();
                break;
            case R.id.lmiw_modify: {
                Intent intent = new Intent(this, ServingStationModifyActivity.class);
                intent.putExtra("station", mStation);
                // The editor's reply is matched in onActivityResult by result code 257 only, so
                // the editor must answer with 257 and a "station" extra for the panel to refresh.
                startActivityForResult(intent, 257);
                break;
            }
            case R.id.lmiw_call:
                if (!TextUtils.isEmpty(mStation.mPhone)) {
                    try {
                        // A direct call is tried first; without the call permission a
                        // SecurityException is thrown and the dialer opens with the number filled
                        // in.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mStation.mPhone)));
                    } catch (SecurityException e) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mStation.mPhone)));
                    }
                } else {
                    Toast.makeText(this, R.string.phone_unavailable, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lmiw_track:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // Targets the AMap app by package; if it is not installed, startActivity
                    // throws, and the catch below logs the error and shows a toast.
                    intent.setPackage("com.autonavi.minimap");
                    // The route leaves the start point empty and passes the station as
                    // destination, with the address URL-encoded as its name; for example lat 30.5
                    // and lon 114.3 give dlat=30.5&dlon=114.3.
                    intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&" +
                            "slat=&slon=&sname=&dlat=" + mStation.mLat + "&dlon="
                            + mStation.mLon + "&dname=" + Uri.encode(mStation.mAddress) + "&dev=0&m=0&t=1"));
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.i("Open_GAODE", "ex: " + e.toString());
                    Toast.makeText(this, R.string.not_insert_map, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lmiw_set_default: {
                Intent intent = new Intent();
                intent.putExtra("station", mStation);
                // Returns the station with result code 257, the same code that Back uses in start
                // mode.
                setResult(257, intent);
                finish();
                break;
            }
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity started from here that replies with 257
        // replaces the station shown.
        if (resultCode == 257) {
            mStation = data.getParcelableExtra("station");
            if (mStation == null) {
                mDialogView.setVisibility(View.GONE);
            } else {
                mDialogView.setVisibility(View.VISIBLE);
                mNameTv.setText(mStation.mName);
                mAddressTv.setText(mStation.mAddress);
                // The old marker is cleared before the new one is added, so only the current
                // station stays pinned.
                mAMap.clear();
                addMarkerToMap(mStation.getLatLng(), R.drawable.ic_repairstation);

                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mStation.getLatLng()));
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In start mode with a station present, Back acts like set-default and returns the
        // station; otherwise the normal back handling runs and no result is set here.
        if (mStation != null && mIsStart) {
            Intent intent = new Intent();
            intent.putExtra("station", mStation);
            setResult(257, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
