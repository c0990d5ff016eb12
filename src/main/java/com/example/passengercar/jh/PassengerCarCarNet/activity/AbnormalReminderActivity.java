/*
 * Shows the reminder screen for one vehicle passed in the intent under "vechicle". onCreate fills
 * the header, and then addBottomLayout either reveals the normal-state view or, for an abnormal
 * vehicle, inflates the alert sections into the bottom layout and creates two AMap map views. init
 * then fetches their maps. The lifecycle overrides forward resume, pause, save and destroy to
 * those views, each behind a null check because the maps exist only in the abnormal case.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.VechicleInfo;

public class AbnormalReminderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required: if it is absent, onCreate finishes the activity before any view is set up.
     */
    private VechicleInfo mVechicleInfo;

    private MapView mSpeedMapView;
    private MapView mStayAlertMapView;
    private AMap mSpeedAMap;
    private AMap mStayAlertAMap;

    private View mStateNormalView;
    private LinearLayout mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_reminder);

        Intent intent = getIntent();
        if (intent != null) {
            mVechicleInfo = intent.getParcelableExtra("vechicle");
        }

        // finish() does not end onCreate, so the return keeps addBottomLayout and init from
        // reading the absent vehicle.
        if (mVechicleInfo != null) {
            initView();
        } else {
            finish();
            return;
                }
        // Must run after initView, which assigns mStateNormalView and mBottomLayout. init must run
        // after this call, because the map views are only assigned here.
        addBottomLayout(savedInstanceState);
        init();
    }

    private void initView() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.vechicle_abnormal_reminder);
        findViewById(R.id.ltt_back).setOnClickListener(this);

        TextView plateTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lock_item_margin);
        plateTv.setText(mVechicleInfo.mName);

        TextView nameTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.user_login_margin_bottom);
        nameTv.setText(R.string.stop);

        TextView locationTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.header_margin_top);
        locationTv.setText("成都市高新区天府三街");

        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.display_gesture_size).setOnClickListener(this);

        mStateNormalView = findViewById(R.id.arr_state_normal);
        mBottomLayout = (LinearLayout) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_divider_height);
    }

    /**
     * Fetches the AMap controllers only for map views created in addBottomLayout; in the normal
     * case both fields stay null.
     */
    private void init() {
        if (mSpeedMapView != null) {
            mSpeedAMap = mSpeedMapView.getMap();
        }

        if (mStayAlertMapView != null) {
            mStayAlertAMap = mStayAlertMapView.getMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The AMap MapView needs the activity's lifecycle calls forwarded to it. The null checks
        // cover the normal case, where no map was created.
        if (mSpeedMapView != null) {
            mSpeedMapView.onResume ();
        }

        if (mStayAlertMapView != null) {
            mStayAlertMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mSpeedMapView != null) {
            mSpeedMapView.onPause ();
        }

        if (mStayAlertMapView != null) {
            mStayAlertMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both map views write into the same outState, which comes back as savedInstanceState to
        // their onCreate calls on recreation.
        if (mSpeedMapView != null) {
            mSpeedMapView.onSaveInstanceState(outState);
        }
        if (mStayAlertMapView != null) {
            mStayAlertMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases each map view that addBottomLayout created with onCreate.
        if (mSpeedMapView != null) {
            mSpeedMapView.onDestroy();
        }

        if (mStayAlertMapView != null) {
            mStayAlertMapView.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.display_gesture_size:
                // ACTION_CALL dials at once and requires the CALL_PHONE permission. Without it,
                // startActivity throws SecurityException and the dialer opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mVechicleInfo.mOwnerPhone)));
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mVechicleInfo.mOwnerPhone)));
                }
                break;
        }
    }

    private void addBottomLayout(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // The single speed threshold in isAbnormal picks between the normal view and the full set
        // of alert sections.
        boolean abnormal = isAbnormal();
        if (!abnormal) {
            mStateNormalView.setVisibility(View.VISIBLE);
        } else {
            // The same params object goes to every addView, so each section is stacked at full
            // width and wraps its content height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Inflated with a null parent, so the section's root layout attributes are replaced by
            // layoutParams when it is added.
            View speedView = inflater.inflate(R.layout.layout_speeding, null);
            mBottomLayout.addView(speedView, layoutParams);
            TextView speedTV = (TextView) speedView.findViewById(R.id.ls_speed);
            speedTV.setText(String.format(getString(R.string.travel_speed), "" + mVechicleInfo.mSpeed));

            // Looked up on the activity only after speedView has been added to mBottomLayout,
            // which places it in the window's hierarchy. The stay-alert map is instead found
            // inside its own section view.
            mSpeedMapView = (MapView) findViewById(R.id.ls_mapview);
            // Each MapView gets onCreate with the saved state before the onResume that is
            // forwarded later.
            mSpeedMapView.onCreate(savedInstanceState);

            // Dividers separate the five sections in this order: speeding, oil, stay alert,
            // fatigue and fault.
            View divider1View = inflater.inflate(R.layout.layout_divider_view, null);
            mBottomLayout.addView(divider1View, layoutParams);

            View oilView = inflater.inflate(R.layout.layout_oil_anomaly, null);
            mBottomLayout.addView(oilView, layoutParams);

            View divider2View = inflater.inflate(R.layout.layout_divider_view, null);
            mBottomLayout.addView(divider2View, layoutParams);

            View stayAlertView = inflater.inflate(R.layout.layout_stay_alert, null);
            mBottomLayout.addView(stayAlertView, layoutParams);

            mStayAlertMapView = (MapView) stayAlertView.findViewById(R.id.lsa_mapview);
            mStayAlertMapView.onCreate(savedInstanceState);

            TextView stayLocationTV = (TextView) stayAlertView.findViewById(R.id.lsa_location);
            stayLocationTV.setText("高新区天府大道中段中");

            View divider3View = inflater.inflate(R.layout.layout_divider_view, null);
            mBottomLayout.addView(divider3View, layoutParams);

            View fatigueView = inflater.inflate(R.layout.layout_fatigue_driving, null);
            mBottomLayout.addView(fatigueView, layoutParams);

            View divider4View = inflater.inflate(R.layout.layout_divider_view, null);
            mBottomLayout.addView(divider4View, layoutParams);

            View faultView = inflater.inflate(R.layout.activity_vehicle_fault, null);
            mBottomLayout.addView(faultView, layoutParams);
        }
    }

    /**
     * Strictly above 80 counts as abnormal: a speed of 81 shows the alert sections, and a speed of
     * 80 shows the normal view.
     */
    private boolean isAbnormal() {
        return mVechicleInfo.mSpeed > 80 ;
    }
}
