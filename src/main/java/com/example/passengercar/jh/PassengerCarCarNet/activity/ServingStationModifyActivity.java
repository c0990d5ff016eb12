/*
 * Lets the user browse repair stations near their current location and choose a default one. Once
 * the permission checker calls permissionGranted, a single AMap fix posts the address as message 1
 * to mHandler. mHandler turns the city into a code and requests the station list, and the outcome
 * comes back on the same handler. A station chosen on the detail screen or through the adapter
 * listener goes through setDefault, which keeps it in mSetStation and makes it mDefaultStation
 * only when mHttpHandler gets 200. Leaving hands the current default back to the caller with
 * result code 257.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ServingStationModifyAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.OnDefaultRepairStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.RepairsStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.listener.SetDefaultStationListener;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryCityCodeUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseLocationPopWindow3;

import java.util.ArrayList;

/**
 * 维修站变更activity
 */
public class ServingStationModifyActivity extends BaseActivity implements View.OnClickListener , AMapLocationListener, SetDefaultStationListener {

    private View mMainLayout;
    private TextView mFilterTv;
    private TextView mCurLocationTv;
    private TextView mDefautStation;
    private TextView mDefautStationAddress;
    private TextView nostationTv;
    private ListView listView;
    private ServingStationModifyAdapter mAdapter;

    private double mCurLat, mCurLon;
    private String mCurAddress;

    private static final int LOCATION = 1;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * City name from the last successful fix, null until one arrives; message 1 reads it to look
     * up the city code.
     */
    private String currentSector;
    private View mDefaultLayout;//默认维修站选项
    private PermissionsChecker checker;
    /**
     * City used to tell whether a filter choice is new; seeded from saved config in onCreate and
     * replaced by each new filter choice.
     */
    private String mCity;
    private TextView mDistance;
    private ServingStation mDefaultStation;//默认的维修站
    /**
     * Holds the pending choice between setDefault and the server reply, so mHttpHandler knows
     * which station to promote; a second setDefault before the reply replaces it.
     */
    private ServingStation mSetStation;//要设置为默认的维修站
    private Dialog mTipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any filter use, because the filter listener calls equals on this value.
        mCity = new AppConfigSP(this).getLocation();

        Intent intent = getIntent();
        if (intent != null) {
            // Must be read before initView, which hides the default row when this is null.
            mDefaultStation = intent.getParcelableExtra("station");
        }

        setContentView(R.layout.activity_serving_station_modify);

        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The location permission is re-checked only when coming back from the system permission
        // settings page; a normal restart leaves the checker alone.
        if (checker.getIfFromPermissionSettingPage()) {
            checker.setIfFromPermissionSettingPage(false);
            checker.refreshPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void initView() {
        mMainLayout = findViewById(R.id.assl_mainlayout);
        findViewById(R.id.assl_back).setOnClickListener(this);
        mFilterTv = (TextView) findViewById(R.id.assl_filter);
        mFilterTv.setText("筛选");
        mFilterTv.setOnClickListener(this);
        mDefaultLayout = findViewById(R.id.assm_default_layout);
        mDefaultLayout.setOnClickListener(this);
        // The default row is also hidden below when no default was passed in; a detail-screen
        // result or a successful set shows it again.
        if (!PassengerCarApplication.getInstance().isUserConnected()) {
            mDefaultLayout.setVisibility(View.GONE);
        }
        mCurLocationTv = (TextView) findViewById(R.id.assm_location);
        mDefautStation = (TextView) findViewById(R.id.assl_station_name);
        mDefautStationAddress = (TextView) findViewById(R.id.assl_station_address);
        nostationTv = (TextView) findViewById(R.id.assl_tv_nostation);
        if (mDefaultStation != null) {
            mDefautStation.setText(mDefaultStation.mName);
            mDefautStationAddress.setText(mDefaultStation.mAddress);
        } else {
            mDefaultLayout.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.assl_listview);
        mAdapter = new ServingStationModifyAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        // Lets rows of the list call setDefault on this activity directly.
        mAdapter.setListener(this);
        // Called last, after the list and adapter exist, because location results end up filling
        // that adapter.
        location();
    }

    private void location(){
        // The checker is created here rather than in onCreate, so onRestart and
        // onRequestPermissionsResult depend on initView having run.
        checker = new PermissionsChecker(this);
        checker.setPermissionHandler(permissionHandler);
        checker.handlePermissionEvent(this, Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_title_location, R.string.permission_msg_location);
    }

    private PermissionsChecker.PermissionHandler permissionHandler = this::permissionGranted;

    private void permissionGranted() {
        //初始化定位
        try {
            // If the client cannot be built, the error is logged and no location is requested, so
            // the list stays empty unless a city is picked through the filter.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("ServingStationModifyActivity",e.getMessage());
            return;
        }
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // Each start gives one attempt, because onLocationChanged stops the client after its first
        // callback, whether or not it succeeded.
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grants on to the checker, which runs the permission flow.
        checker.onRequestPermissionsResult(requestCode, grantResults);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ServingStationModifyActivity.this, MaintenanceStationInformationActivity.class);
            intent.putExtra("station", mServingStations.get(position));
            // The opened station is marked as default when its uuid equals the current default's;
            // TextUtils.equals also accepts null on either side.
            if (mDefaultStation != null && TextUtils.equals(mServingStations.get(position).mUuid, mDefaultStation.mUuid)) {
                intent.putExtra("default", true);
            } else {
                intent.putExtra("default", false);
            }
            // onActivityResult looks only at the result code, and a result of 257 sends the
            // returned station to setDefault.
            startActivityForResult(intent, 257);
        }
    };

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish has begun are dropped, so the views of a closing
            // screen are not touched.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                // 1 comes from onLocationChanged with the address text; 200, 400 and 500 are
                // treated as the station query's list, error-text and failure replies.
                case 1:
                    if (msg.obj != null) {
                        mCurLocationTv.setText((String) msg.obj);
                    }
                    if (currentSector != null) {
                        // The city-code data is loaded before the lookup; a city with no code
                        // sends no request and leaves the list as it was.
                        QueryCityCodeUtils.loadDB(getBaseContext());
                        String currentCode = QueryCityCodeUtils.queryCityCode(currentSector);
                        if (!TextUtils.isEmpty(currentCode)) {
                            HttpClient.getInstance().getRepairsStation(currentCode, null, new RepairsStationResponseHandler(mHandler));
                        }
                    }
                    break;
                case 200:
                    if (msg.obj != null) {
                        // The adapter gets the same list reference that the item click listener
                        // indexes by position.
                        mServingStations = (ArrayList<ServingStation>) msg.obj;
                    } else {
                        mServingStations = null;
                    }
                    mAdapter.setStations(mServingStations);
                    // A null or empty list swaps the list view for the no-station text; for
                    // example, a reply with 0 stations shows only that text.
                    if (mServingStations == null || mServingStations.size() == 0) {
                        nostationTv.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        nostationTv.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 400:
                    String result = null;
                    if (msg.obj != null) {
                        result = msg.obj.toString();
                    }
                    // Falls back to the generic failure string when the reply carries no text.
                    if (TextUtils.isEmpty(result)) {
                        result = getString(R.string.obtain_repair_station_fail);
                    }
                    Toast.makeText(ServingStationModifyActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(ServingStationModifyActivity.this, R.string.obtain_repair_station_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private Handler mHttpHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ServingStationModifyActivity.this != null) {
                switch (msg.what) {
                    case 200:
                        // Only now does the pending choice become the default; it is shown in the
                        // default row, which may have been hidden, and stored on the application
                        // object.
                        mDefaultStation = mSetStation;
                        mDefaultLayout.setVisibility(View.VISIBLE);
                        mDefautStation.setText(mDefaultStation.mName);
                        mDefautStationAddress.setText(mDefaultStation.mAddress);
                        PassengerCarApplication.getInstance().setDefaultStation(mDefaultStation);
                        Toast.makeText(ServingStationModifyActivity.this, "默认维修站设置成功！", Toast.LENGTH_SHORT).show();
                        break;
                    case 400:
                    // Either failure code leaves mDefaultStation unchanged, so the previous
                    // default stays shown.
                    case 500:
                        Toast.makeText(ServingStationModifyActivity.this, "默认维修站设置失败！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });

    private ChooseLocationPopWindow3.LocationChooseListener mChooseListener = new ChooseLocationPopWindow3.LocationChooseListener() {
        @Override
        public void onResult(String province, String city, String area) {
            // Picking the current city again sends no request; otherwise the list is reloaded with
            // the area value passed where the city code goes.
            if (!mCity.equals(city)) {
                mCity = city;
                HttpClient.getInstance().getRepairsStation(area, null, new RepairsStationResponseHandler(mHandler));
            }
        }
    };

    /**
     * Latest station list from a 200 reply; null before any reply or after a null payload, so item
     * clicks rely on a list having arrived.
     */
    private ArrayList<ServingStation> mServingStations;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assl_back:
                Intent intent = new Intent();
                // The title-bar back button returns result 257 even when the default is null.
                intent.putExtra("station", mDefaultStation);
                setResult(257, intent);
                finish();
                break;
            case R.id.assl_filter:
                showCityChooseDialog();
                break;
            case R.id.assl_city_choose:
                Intent intent1 = new Intent(this, CityChooseActivity.class);
                startActivity(intent1);
                break;
            case R.id.assm_default_layout:
                Intent intent2 = new Intent(this, MaintenanceStationInformationActivity.class);
                intent2.putExtra("station", mDefaultStation);
                intent2.putExtra("default", true);
                // The detail screen opened from the default row is told that this station already
                // is the default.
                startActivityForResult(intent2, 257);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 257) {
            // The row is shown before the server confirms; the returned data is expected to carry
            // a station extra, which is passed straight to setDefault.
            mDefaultLayout.setVisibility(View.VISIBLE);
            setDefault((ServingStation) data.getParcelableExtra("station"));

        }
    }

    @Override
    public void onBackPressed() {
        // With no default, back returns no result data, unlike the title-bar back button, which
        // always returns 257.
        if (mDefaultStation != null) {
            Intent intent = new Intent();
            intent.putExtra("station", mDefaultStation);
            setResult(257, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client only if permissionGranted managed to create it.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    private void showCityChooseDialog() {
        ChooseLocationPopWindow3 window = new ChooseLocationPopWindow3(this);
        window.setLocationChooseListener(mChooseListener);
        window.showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void setDefault(ServingStation station) {
        mSetStation = station;
        // The default is set for the car id held by the application object; the outcome arrives on
        // mHttpHandler.
        HttpClient.getInstance().setDefaultRepairstation(this, PassengerCarApplication.getInstance().getDefaultCarId(), station.mUuid, new OnDefaultRepairStationResponseHandler(mHttpHandler));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means success; any other code posts nothing, so no station request follows.
        if (amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            String address = amapLocation.getCity() + " " +
                    amapLocation.getDistrict() + " "  + amapLocation.getRoad();

            Message message = Message.obtain();
            message.obj = address;
            message.what = 1;
            amapLocation.getLatitude();
            // Set before the message is queued because message 1 reads it to find the city code.
            currentSector = amapLocation.getCity();
            mHandler.sendMessage(message);
        }
        // The client is stopped after every callback, so each permissionGranted call gives one
        // location attempt.
        mLocationClient.stopLocation();
    }
}
