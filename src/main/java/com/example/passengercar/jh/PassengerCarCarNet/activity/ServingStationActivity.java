/*
 * Shows service stations on an AMap map, finds the user's city from a one-shot location fix, and
 * lets the user pick a station as the default for a vehicle. The flow starts with a
 * location-permission check. A grant starts a location request, whose city name goes through
 * mHandler to trigger a district search and a city-code station query. A denial uses a fixed city
 * instead. Station lists arrive on one of two handlers, depending on whether they were fetched by
 * city or by nearby position. mCurList, mCity and mSelfLatLng are shared by those handlers, marker
 * clicks, the list screen and activity results.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.OnDefaultRepairStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.RepairsStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.listener.SetDefaultStationListener;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryCityCodeUtils;
import com.example.passengercar.jh.PassengerCarCarNet.utils.SensorEventHelper;
import com.example.passengercar.jh.PassengerCarCarNet.view.StationInfoPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 维修站Activity
 */

public class ServingStationActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, SetDefaultStationListener, AMapLocationListener, DistrictSearch.OnDistrictSearchListener {
    /**
     * Public title given to the rotating self-location marker in addMarker.
     */
    public static final String LOCATION_MARKER_FLAG = "mylocation";
    /**
     * Private message code for the city found by a location fix; chosen so it does not overlap the
     * 200/400/500 response codes handled by the same handler.
     */
    private static final int SELF_LOCATION = 0x1001;
    /**
     * Colour constants for addCircle: alpha 180 of 255 gives a mostly opaque outline, and alpha 10
     * leaves the fill nearly transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private MapView mMapView;
    private AMap mAMap;
    private ImageView mZoomIn, mZoomOut;
    private StationInfoPopWindow mPopWindow;
    /**
     * mSetStation holds the station whose default request is in flight; it is copied into
     * mDefaultStation only after mHttpHandler receives a 200.
     */
    private ServingStation mSetStation, mDefaultStation;
    /**
     * Last known position of the user; stays null until the app holds a position or a fix
     * succeeds, and every nearby or framing feature checks it first.
     */
    private LatLng mSelfLatLng;

    private Circle mCircle;
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;

    private TextView mCityChooseTv;
    private String vin;
    /**
     * 初始化定位
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Stations currently drawn on the map; handed to the list screen and searched by onMarkerClick
     * to map a clicked marker back to its station.
     */
    private ArrayList<ServingStation> mCurList = new ArrayList<>();
    /**
     * mCity is the city being browsed, while mSelfocationCity is the city from the last location
     * fix; comparing the two decides whether the camera frames the user too.
     */
    private String mCity = "";
    private String mSelfocationCity = "";
    private AppConfigSP mSp;
    /**
     * Start flag from the launching intent or the list result; when true, showPopWindow never
     * marks the station as the current default.
     */
    private boolean mIsStart = false;
    private int mZoomLevel = 15;
    /**
     * Whether the current session has placed the location marker; onPause resets it, so the next
     * fix zooms to 18 again.
     */
    private boolean mFirstFix = false;
    private AppConfigSP appconfig;
    private Marker currentMarker;
    /**
     * Handles the city-based station query (from searchStation) and the SELF_LOCATION message
     * posted by onLocationChanged; it drops every message once the activity is finishing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 200:
                    if (msg.obj != null) {
                        mCurList = (ArrayList<ServingStation>) msg.obj;
                        if (mCurList.size() > 0) {
                            // addServingStation2 reads element 0, so the size check must come
                            // first.
                            addServingStation2((List<ServingStation>) mCurList);
                        } else {
                            Toast.makeText(ServingStationActivity.this, "本地暂无维修站，您可以查询其他地区", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ServingStationActivity.this, "本地暂无维修站，您可以查询其他地区", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 500:
                    Toast.makeText(ServingStationActivity.this, R.string.obtain_repair_station_fail, Toast.LENGTH_SHORT).show();
                    break;
                // Shows the error text carried in msg.obj, falling back to the generic failure
                // string when it is null or empty.
                case 400:
                    String error;
                    if (msg.obj != null) {
                        error = msg.obj.toString();
                    } else {
                        error = null;
                    }
                    String result;
                    if (TextUtils.isEmpty(error)) {
                        result = getString(R.string.obtain_repair_station_fail);
                    } else {
                        result = error;
                    }
                    Toast.makeText(ServingStationActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;
                // Located city: updates the label and both city fields, then starts two async
                // requests; both move the camera, so whichever answers last sets the final view.
                case SELF_LOCATION:
                    if (TextUtils.isEmpty((String) msg.obj)) {
                        return false;
                    }
                    setCity((String) msg.obj);
                    mCity = (String) msg.obj;
                    mSelfocationCity = mCity;
                    queryDistrict(mCity);
                    searchStation(mCity);
                    break;
            }
            return false;
        }
    });
    /**
     * Handles the nearby query from queryCityWithLatLng. Unlike mHandler, it wipes the map, sorts
     * stations nearest first, and snaps the browsed city back to the located city.
     */
    private Handler mPoiRepairStationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 200:
                    if (msg.obj != null) {
                        mCurList = (ArrayList<ServingStation>) msg.obj;
                        // clear() removes every overlay, so the user's position is redrawn with a
                        // plain icon before the stations are added.
                        mAMap.clear();
                        if (mSelfLatLng != null) {
                            addMarkerToMap(mSelfLatLng, R.drawable.ic_my_location);
                        }
                        if (mCurList != null && mCurList.size() > 0) {
                            // Sorting first makes element 0 the nearest station, which
                            // addServingStation2 then frames together with the user.
                            processLocations((List<ServingStation>) mCurList);
                            addServingStation2((List<ServingStation>) mCurList);
                        } else {
                            Toast.makeText(ServingStationActivity.this, "附近暂无维修站，您可以按地区查询", Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not stations came back, so the app-wide city and the
                        // label always return to the located city after a nearby search.
                        PassengerCarApplication.getInstance().setmCity(mSelfocationCity);
                        mCity = mSelfocationCity;
                        mCityChooseTv.setText(mCity);

                    }
                    break;
                case 500:
                    Toast.makeText(ServingStationActivity.this, R.string.obtain_repair_station_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    String error;
                    if (msg.obj != null) {
                        error = msg.obj.toString();
                    } else {
                        error = null;
                    }
                    String result;
                    if (TextUtils.isEmpty(error)) {
                        result = getString(R.string.obtain_repair_station_fail);
                    } else {
                        result = error;
                    }
                    Toast.makeText(ServingStationActivity.this, result, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    /**
     * Receives the result of the set-default request made in setDefault.
     */
    private Handler mHttpHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (ServingStationActivity.this == null || ServingStationActivity.this.isFinishing()) {
                return false;
            }

            switch (msg.what) {
                case 200:

                    // Commits the staged station only on success; on 400 or 500 mDefaultStation
                    // keeps its old value.
                    mDefaultStation = mSetStation;
                    // The app-wide default station is changed only when this screen's vin is the
                    // app's default car, so editing another car leaves it alone.
                    if (vin != null && vin.equals(PassengerCarApplication.getInstance().getDefaultCarId())) {
                        PassengerCarApplication.getInstance().setDefaultStation(mDefaultStation);
                    }
                    Toast.makeText(ServingStationActivity.this, "默认维修站设置成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                case 400:
                    Toast.makeText(ServingStationActivity.this, "默认维修站设置失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    /**
     * 权限监听
     */
    private final PermissionsChecker.PermissionHandler permissionHandler = new PermissionsChecker.PermissionHandler() {
        @Override
        public void handlePermissionGranted() {
            permissionGranted();
        }

        @Override
        public void handlePermissionDenied() {
            permissionDenied();
        }
    };
    private PermissionsChecker checker;
    /**
     * Adds the PolylineOptions carried in msg.obj to the map; obj must be a PolylineOptions or the
     * cast throws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            PolylineOptions polylineOptions = (PolylineOptions) msg.obj;
            mAMap.addPolyline(polylineOptions);
        }
    };
    /**
     * 定位失败runnable
     */
    private Runnable mLocateFailTask = new Runnable() {
        // Timeout fired 60 s after location() starts and cancelled by the first onLocationChanged
        // call; it closes the wait dialog and reports failure.
        @Override
        public void run() {
            if (ServingStationActivity.this == null || ServingStationActivity.this.isFinishing()) {
                return;
            }
            hideWaitDialog();
            Toast.makeText(ServingStationActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving_station);
        Intent intent = getIntent();
        appconfig = AppConfigSP.getInstance(getBaseContext());
        mIsStart = intent.getBooleanExtra("start", false);
        // The default station comes from the intent extra "default", with the app-wide default as
        // the fallback; it decides the flag passed to the popup.
        mDefaultStation = getIntent().getParcelableExtra("default");
        if (mDefaultStation == null) {
            mDefaultStation = PassengerCarApplication.getInstance().getDefaultStation();
        }
        initView(savedInstanceState);
        // With no "vin" extra, the app's default car id is used, and that id also drives the check
        // in mHttpHandler.
        vin = getIntent().getStringExtra("vin");
        if (TextUtils.isEmpty(vin)) {
            vin = PassengerCarApplication.getInstance().getDefaultCarId();
        }
    }

    /**
     * Binds the views, starts the map lifecycle, and places the first camera view. It ends by
     * starting the permission flow, so it must run after setContentView.
     */
    private void initView(Bundle bundle) {
        // 返回
        findViewById(R.id.ass_back).setOnClickListener(this);
        // 城市选择
        mCityChooseTv = (TextView) findViewById(R.id.ass_city_choose);
        mCityChooseTv.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.ass_mapview);
        // MapView needs its lifecycle calls forwarded (onCreate here, and onResume, onPause and
        // onDestroy below) to render.
        mMapView.onCreate(bundle);
        if (mMapView != null) {
            mAMap = mMapView.getMap();
            mAMap.setOnMarkerClickListener(this);
        }
        // 传感器注册
        mSensorHelper = new SensorEventHelper(ServingStationActivity.this);
        mSensorHelper.registerSensorListener();
        // 自身位置
        LatLng l = PassengerCarApplication.getInstance().getCurrentPosition();
        mSelfLatLng = l;
        // With a stored position the camera opens there at zoom 15; otherwise it opens on a fixed
        // fallback coordinate at the same zoom.
        if (mSelfLatLng != null) {
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mSelfLatLng));
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        } else {
            LatLng latLng = new LatLng(31.863600, 117.279440);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }

        // 维修站列表
        findViewById(R.id.ass_list).setOnClickListener(this);
        // 附近维修站
        findViewById(R.id.servingstation_btn_nearby).setOnClickListener(this);
        // 放大缩小
        mZoomIn = (ImageView) findViewById(R.id.servingstation_btn_zoom_in);
        mZoomIn.setOnClickListener(this);
        mZoomOut = (ImageView) findViewById(R.id.servingstation_btn_zoom_out);
        mZoomOut.setOnClickListener(this);
        // The built-in zoom controls are hidden because the two image buttons handled by
        // controlZoomLevel replace them.
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        permissionCheckAndRequest();
    }

    /**
     * On first creation mCity is still empty, so the location permission is always requested here.
     * The answer reaches permissionGranted or permissionDenied through permissionHandler.
     */
    private void permissionCheckAndRequest() {
        checker = new PermissionsChecker(this);
        checker.setPermissionHandler(permissionHandler);
        if (TextUtils.isEmpty(mCity)) {
            checker.handlePermissionEvent(this, Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_title_location, R.string.permission_msg_location);
        }
    }

    /**
     * After the user returns from the permission settings page, the location permission is checked
     * again so the handler can react to a change made there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (checker.getIfFromPermissionSettingPage()) {
            checker.setIfFromPermissionSettingPage(false);
            checker.refreshPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void location() {
        // The timeout is posted before the client is created, so even when creation throws and
        // returns early, the failure toast appears after a minute.
        mHandler.postDelayed(mLocateFailTask, 1000 * 60);

        try {
            // A new client is built on each call and released only in onDestroy; a fix arrives
            // through onLocationChanged, which also stops it.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("ServingStationActivity", e.getMessage());
            return;
        }

        mLocationOption = new AMapLocationClientOption();
        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        // The dialog cannot be cancelled, so it stays up until a fix arrives or mLocateFailTask
        // fires.
        showWaitDialog("正在定位当前位置");
    }

    /**
     * Redraws station markers without moving the camera; a null list draws nothing.
     */
    private void addServingStation(List<ServingStation> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                addMarkerToMap(list.get(i).getLatLng(), R.drawable.ic_repairstation);
            }
        }
    }

    /**
     * Draws station markers and frames the first station. The caller must pass a non-empty list
     * because element 0 is read after the loop.
     */
    private void addServingStation2(List<ServingStation> list) {
        for (int i = 0; i < list.size(); i++) {
            addMarkerToMap(list.get(i).getLatLng(), R.drawable.ic_repairstation);
        }
        LatLng latLng = new LatLng(list.get(0).getLat(), list.get(0).getLon());
        boolean animte = false;
        // The user is included in the frame only when the located city equals or contains the
        // browsed city. For example, a located name with a suffix still matches the bare name,
        // while a city chosen elsewhere frames only the first station.
        if (mSelfocationCity.equals(mCity) || mSelfocationCity.contains(mCity)) {
            animte = true;
        }
        LatLngBounds bounds;
        if (mSelfLatLng != null && animte) {
            bounds = new LatLngBounds.Builder().include(mSelfLatLng).include(latLng).build();
        } else {
            bounds = new LatLngBounds.Builder().include(latLng).build();
        }
        int zoomPadding = 0;
        // With padding 0 the bounds fill the map edge to edge; a single-point bounds centres on
        // that station.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, zoomPadding));
    }

    /**
     * Markers are not stored; onMarkerClick identifies a station later only by comparing
     * coordinates.
     */
    private void addMarkerToMap(LatLng latLng, int icon) {
        MarkerOptions markerOptions = new MarkerOptions();
        // 显示点，底部居中
        markerOptions.anchor(0.5f, 1f);
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
        mAMap.addMarker(markerOptions);
    }

    /**
     * Finds the station with exactly the clicked marker's coordinates; the first match wins when
     * two share a position. The match gets the selected icon, the previously selected marker gets
     * its normal icon back, and the popup opens.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng position = marker.getPosition();

        for (ServingStation station : mCurList) {
            // Exact double equality works because markers are created from the same getLatLng
            // values; the self-location marker matches nothing unless it coincides with a station.
            if (position.latitude == station.getLatLng().latitude && position.longitude == station.getLatLng().longitude) {
                if (currentMarker != null) {
                    currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_repairstation));
                }
                currentMarker = marker;
                currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_repairstation_selected));
                showPopWindow(station);
                break;
            }
        }

        // Returning false leaves the click to the map's default marker handling as well.
        return false;
    }

    /**
     * Only one popup exists at a time: an open one is dismissed before a new one is built.
     */
    private void showPopWindow(ServingStation ss) {
        // 弹窗
        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            mPopWindow = null;
        }
        // The flag is true only when this station's mUuid equals the default station's and the
        // screen is not in start mode.
        mPopWindow = new StationInfoPopWindow(this, vin, ss, mDefaultStation != null && TextUtils.equals(mDefaultStation.mUuid, ss.mUuid) && !mIsStart);
        mPopWindow.setDefaultListener(this);
        mPopWindow.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Called back by the popup; it stages the station and sends the request, whose result
     * mHttpHandler applies.
     */
    @Override
    public void setDefault(ServingStation ss) {
        mSetStation = ss;
        HttpClient.getInstance().setDefaultRepairstation(this, vin, ss.mUuid, new OnDefaultRepairStationResponseHandler(mHttpHandler));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x101 is the city chooser result. The label updates at once, but the map is cleared and
        // both queries rerun only when the chosen city differs exactly from mCity.
        if (resultCode == 0x101) {
            String city = data.getStringExtra("city");
            setCity(city);
            Logger.d("stationdev", "mcity:" + mCity + ",city:" + city);
            if (!mCity.equals(city)) {
                // 重新获取维修站
                mCurList.clear();
                mAMap.clear();
                if (mSelfLatLng != null) {
                    addMarkerToMap(mSelfLatLng, R.drawable.ic_my_location);
                }
                queryDistrict(city);
                searchStation(city);
            }
            PassengerCarApplication.getInstance().setmCity(city);
            mCity = city;
        } else if (resultCode == 0x1002) {
            ServingStation ss = data.getParcelableExtra("station");
            if (ss != null) {
                // 从列表中选择了一个维修站
                mIsStart = data.getBooleanExtra("start", false);
                mAMap.clear();
                if (mSelfLatLng != null) {
                    addMarkerToMap(mSelfLatLng, R.drawable.ic_my_location);
                }
                addMarkerToMap(ss.getLatLng(), R.drawable.ic_repairstation);
                LatLng latLng = ss.getLatLng();
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                showPopWindow(ss);
            } else {
                // 未选择维修站，重新显示当前列表
                addServingStation(mCurList);
            }
            // A different city from the list screen triggers a fresh station query only when mCity
            // does not already contain it, so a shorter form of the current name just updates the
            // fields; no district search runs on this path.
            String city = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city) && !city.equals(mCity)) {
                setCity(city);
                if (!mCity.contains(city)) {
                    // 重新获取维修站
                    mAMap.clear();
                    if (mSelfLatLng != null) {
                        addMarkerToMap(mSelfLatLng, R.drawable.ic_my_location);
                    }
                    searchStation(city);
                }
                PassengerCarApplication.getInstance().setmCity(city);
                mCity = city;
            }
        }

    }

    /**
     * Releases the map and the location client; the client exists only if location() ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mSensorHelper = null;
    }

    /**
     * Drops the sensor helper entirely; onResume builds a new one, so the helper never outlives a
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            mSensorHelper = null;
        }
        mFirstFix = false;
    }

    /**
     * Rebuilds the helper after a pause and reattaches the location marker, which may still be
     * null before the first fix.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(ServingStationActivity.this);
            mSensorHelper.setCurrentMarker(mLocMarker);
        }
        mSensorHelper.registerSensorListener();
    }

    /**
     * 权限允许
     */
    private void permissionGranted() {
        // 定位
        location();
    }

    /**
     * 权限拒绝
     */
    private void permissionDenied() {
        // 合肥
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.866942, 117.282699)));
        // Without permission the fixed city stands in for the located one, but mSelfocationCity
        // stays empty, so the camera later frames only stations.
        setCity("合肥");
        mCity = "合肥";
        queryDistrict("合肥");
        searchStation("合肥");
    }

    /**
     * 权限请求返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the answer to the checker, which calls back through permissionHandler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checker.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ass_back:
                finish();
                break;
            case R.id.ass_city_choose:
                chooseCity();
                break;
            case R.id.ass_list:
                // 列表
                Intent i = new Intent(this, ServingStationListActivity.class);
                // The list screen gets the current stations, city, vin and default station, and
                // its result comes back as 0x1002 in onActivityResult.
                i.putExtra("default", mDefaultStation);
                i.putExtra("station", mCurList);
                i.putExtra("city", mCity);
                i.putExtra("vin", vin);
                startActivityForResult(i, 0x1002);
                break;
            case R.id.servingstation_btn_nearby:
                queryCityWithLatLng();
                break;
            case R.id.servingstation_btn_zoom_in:
                controlZoomLevel(true);
                break;
            case R.id.servingstation_btn_zoom_out:
                controlZoomLevel(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open popup; the next one leaves the screen.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Any callback, success or error, cancels the 60 s timeout and closes the dialog; an error
        // code adds no toast.
        mHandler.removeCallbacks(mLocateFailTask);
        hideWaitDialog();
        if (amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            double lon = amapLocation.getLongitude();
            double lat = amapLocation.getLatitude();
            Logger.d("stationdev", "lat=" + lat + ",lon=" + lon);
            // 自身位置
            mSelfLatLng = new LatLng(lat, lon);

            // On the first fix the rotating marker is created and the camera zooms to 18; later
            // fixes only move the marker and recentre at the current zoom.
            if (!mFirstFix) {
                mFirstFix = true;
                addMarker(mSelfLatLng);// 添加定位图标
                // onPause drops the helper, and a permission request pauses the screen before the first fix
                if (mSensorHelper != null) {
                    mSensorHelper.setCurrentMarker(mLocMarker);// 定位图标旋转
                }
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mSelfLatLng, 18));
            } else {
                mLocMarker.setPosition(mSelfLatLng);
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mSelfLatLng));
            }
            PassengerCarApplication.getInstance().setCurrentPosition(mSelfLatLng);

            // 反查
            Message msg = Message.obtain();
            // The city is posted to mHandler rather than handled inline, so the SELF_LOCATION
            // branch applies the isFinishing guard and the empty-city check.
            msg.obj = amapLocation.getCity();
            msg.what = SELF_LOCATION;
            mHandler.sendMessage(msg);
            String city = amapLocation.getCity();
        }
        // Stopping after every callback makes the request one-shot; another fix needs location()
        // again.
        mLocationClient.stopLocation();
    }

    /**
     * 按城市查询维修站列表
     */
    private void searchStation(String city) {
        // The city-code database is loaded on every search, then the city name is looked up to get
        // the code sent to the server; results go to mHandler.
        QueryCityCodeUtils.loadDB(getBaseContext());
        String code = QueryCityCodeUtils.queryCityCode(city);
        HttpClient.getInstance().getRepairsStation(code, "", new RepairsStationResponseHandler(mHandler));
    }

    /**
     * Creates a new search per call and runs it asynchronously. If the service cannot be created,
     * the camera simply stays put.
     */
    private void queryDistrict(String city) {
        DistrictSearch districtSearch = null;
        try {
            districtSearch = new DistrictSearch(getApplicationContext());
        } catch (AMapException e1) {
            Log.e("ServingStationActivity", e1.getMessage());
            return;
        }
        DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();
        districtSearchQuery.setKeywords(city);//传入关键字
        districtSearchQuery.setShowBoundary(true);//是否返回边界值
        districtSearch.setQuery(districtSearchQuery);
        districtSearch.setOnDistrictSearchListener(this);
        districtSearch.searchDistrictAnsy();
    }

    /**
     * Only the first matching district's centre is used, and the camera animates there at zoom 11;
     * empty or centreless results change nothing.
     */
    @Override
    public void onDistrictSearched(DistrictResult result) {
        if (result == null || result.getDistrict() == null || result.getDistrict().isEmpty()) {
            return;
        }
        DistrictItem districtItem = result.getDistrict().get(0);
        if (districtItem == null) {
            return;
        }
        LatLonPoint latlongPoint = districtItem.getCenter();
        if (latlongPoint != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latlongPoint.getLatitude(), latlongPoint.getLongitude()), 11));//中心点
        }
    }

    /**
     * Names longer than three characters are cut to their first two plus "...". For example, a
     * five-character name shows two characters and the dots, while a three-character name shows in
     * full. A null city leaves the label unchanged.
     */
    private void setCity(String city) {
        if (city != null) {
            String showCity = city;
            if (city.length() > 3) {
                showCity = city.substring(0, 2) + "...";
            }
            mCityChooseTv.setText(showCity);
        }
    }

    /**
     * 查询当前位置附近的维修站
     */
    private void queryCityWithLatLng() {
        // Does nothing until a position is known; results go to mPoiRepairStationHandler, not
        // mHandler.
        if (mSelfLatLng != null) {
            HttpClient.getInstance().getRepairsStationWithLatLng(mSelfLatLng.latitude, mSelfLatLng.longitude, new RepairsStationResponseHandler(mPoiRepairStationHandler));
        }
    }

    /**
     * 处理返回的数据
     */
    private void processLocations(List<ServingStation> locations) {
        // Sorts in place, nearest first, with SortComparator, which needs mSelfLatLng non-null;
        // the nearby path guarantees this.
        Collections.sort(locations, new SortComparator());//升序排列
    }

    /**
     * 缩放控制
     */
    private void controlZoomLevel(boolean bool) {
        // The current zoom is rounded first, so a camera at 14.6 becomes 15 and one zoom-in press
        // moves it to 16. Pressing zoom-out from 7 reaches 6 and disables that button.
        mZoomLevel = Math.round(mAMap.getCameraPosition().zoom);
        if (bool) {
            mZoomOut.setEnabled(true);
            mZoomOut.getBackground().setAlpha(255);
            // mZoomLevel is taken from the current camera zoom. It is clamped between 6 and
            // the map's maximum, and the button that reached a limit is disabled and dimmed.
            if (mZoomLevel < mAMap.getMaxZoomLevel()) {
                mZoomLevel++;
                if (mZoomLevel == mAMap.getMaxZoomLevel()) {
                    // max
                    mZoomIn.setEnabled(false);
                    mZoomIn.getBackground().setAlpha(100);
                }
            }
        } else {
            mZoomIn.setEnabled(true);
            mZoomIn.getBackground().setAlpha(255);
            if (mZoomLevel > 6) {
                mZoomLevel--;
                if (mZoomLevel == 6) {
                    // min
                    mZoomOut.setEnabled(false);
                    mZoomOut.getBackground().setAlpha(100);
                }
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
        Logger.e("zoomdev", "current:" + mZoomLevel);
    }

    /**
     * 城市列表
     */
    private void chooseCity() {
        // The result comes back through onActivityResult as result code 0x101.
        startActivityForResult(new Intent(this, CityChooseActivity.class), 0x101);
    }

    /**
     * 添加定位精度圆
     *
     * @param latlng
     *            精度范围的中心点
     * @param radius
     *            精度范围的半径
     */
    private void addCircle(LatLng latlng, double radius) {
        // Draws an accuracy circle of the given radius, in metres, around the point and keeps it
        // in mCircle.
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = mAMap.addCircle(options);
    }

    /**
     * 添加当前位置图标
     *
     * @param latlng
     *            中心点
     */
    private void addMarker(LatLng latlng) {
        // Creates the location marker only once; later calls return early even if clear() has
        // removed it from the map.
        if (mLocMarker != null) {
            return;
        }
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ServingStationActivity.this.getResources(), R.drawable.navi_map_gps_locked)));
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = mAMap.addMarker(options);
        // Tags this marker with LOCATION_MARKER_FLAG so it can be told apart from station markers.
        mLocMarker.setTitle(LOCATION_MARKER_FLAG);
    }

    /**
     * mWaitDialog and mDialogHelper come from BaseActivity. An existing dialog is left as is, so
     * repeated calls never stack dialogs.
     */
    private void showWaitDialog(String msg) {
        if (mWaitDialog == null) {
            mWaitDialog = mDialogHelper.showProgressbar(ServingStationActivity.this, msg);
            mWaitDialog.setCanceledOnTouchOutside(false);
            mWaitDialog.setCancelable(false);
            MisarelViewHelper.show(mWaitDialog);
        }
    }

    /**
     * Nulling the field lets the next showWaitDialog build a fresh dialog.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    /**
     * Orders stations by squared distance in raw degrees from mSelfLatLng; the square root is
     * skipped because it would not change the order.
     */
    public class SortComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            // 从小到大
            ServingStation ss1 = (ServingStation) arg0;
            double lon1 = ss1.getLon();
            double lat1 = ss1.getLat();
            // Example: with the user at (0,0), a station at lat 1, lon 1 scores 2 and one at lat
            // 0, lon 2 scores 4, so the first sorts ahead.
            double distance1 = Math.pow(lat1 - mSelfLatLng.latitude, 2) + Math.pow(lon1 - mSelfLatLng.longitude, 2);

            ServingStation ss2 = (ServingStation) arg1;
            double lon2 = ss2.getLon();
            double lat2 = ss2.getLat();
            double distance2 = Math.pow(lat2 - mSelfLatLng.latitude, 2) + Math.pow(lon2 - mSelfLatLng.longitude, 2);

            // Double.compare gives a consistent ordering even for equal distances, which keep
            // their relative order because the list sort is stable.
            return Double.compare(distance1, distance2);
        }
    }
}
