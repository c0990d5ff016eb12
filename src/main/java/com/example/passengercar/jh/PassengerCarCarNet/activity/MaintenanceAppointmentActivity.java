/*
 * Shows repair stations for a city on a map and lets the user reserve, navigate to or call a
 * station. onCreate picks the city, starts the location permission check, runs a district search
 * for the city's center and boundary, and requests stations by city code. Responses reach
 * mHandler, which places markers and fits the camera. Tapping a marker opens a popup whose
 * listener starts the follow-up actions. Results from the city chooser and the station list reload
 * the map or focus one station, and mType, shared between onActivityResult and mHandler, decides
 * whether a finished load also opens the list page.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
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
import com.example.passengercar.jh.PassengerCarCarNet.http.RepairsStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryCityCodeUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.MaintenanceAppointWindow;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceAppointmentActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, DistrictSearch.OnDistrictSearchListener, AMapLocationListener {

    private TextView mCityChooseTv;

    private MapView mMapView;
    private AMap mAMap;
    /**
     * Replaced on each successful response; marker taps look stations up here by position, and it
     * is passed to the list page.
     */
    private ArrayList<ServingStation> mCurList;

    private MaintenanceAppointWindow mPopWindow;

    private String mCity;
    public ServingStation mDefaultsStation;
    private Dialog mTipsDialog;
    private PermissionsChecker checker;

    /**
     * Created only after location permission is granted, so it may stay null; onDestroy checks for
     * that.
     */
    private AMapLocationClient mLocationClient=null;
    private AMapLocationClientOption mLocationOption=null;
    /**
     * Null until the first location fix; sent to the list page as "myposition" and used by
     * queryCityWithLatLng.
     */
    private LatLng mCurLatLng;
    private Dialog mWaitDialog;// 进度对话框
    private DialogHelper mDialogHelper;

    private int mType = 0; // 0:初始化地图数据，1:切换城市后跳转至服务站列表页面

    /**
     * Called by the checker once fine location is granted, which starts positioning.
     */
    private PermissionsChecker.PermissionHandler permissionHandler = this::permissionGranted;

    /**
     * Receives station results from RepairsStationResponseHandler, using the codes annotated on
     * each case; it always returns false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Drops responses that arrive while the activity is finishing, since they would touch
            // the map and dialogs of a closing screen.
            if (isFinishing()) {
                return false;
            }

            switch (message.what) {
                case 200: // 成功
                    if (message.obj != null) {
                        // The success payload is cast to ArrayList<ServingStation>; a null payload
                        // becomes an empty list, so addServingStation draws nothing.
                        mCurList = (ArrayList<ServingStation>) message.obj;
                    } else {
                        mCurList = new ArrayList<>();
                    }
                    addServingStation(mCurList);

                    // Only the reload started after a city change sets mType to 1; it is reset
                    // here so later loads do not open the list again.
                    if(mType == 1){
                        mType = 0;

                        if (mWaitDialog != null) {
                            if(mWaitDialog.isShowing()){
                                mWaitDialog.dismiss();
                            }
                            // Cleared so onActivityResult sees no dialog and can show a fresh one
                            // on the next city change.
                            mWaitDialog = null;
                        }

                        Intent intent = new Intent(MaintenanceAppointmentActivity.this, ServingAppointListActivity.class);
                        intent.putExtra("myposition", mCurLatLng);
                        if(mCurList != null) {
                            intent.putExtra("stationList", mCurList);
                        }

                        startActivityForResult(intent, 513);
                    }

                    break;
                case 400: // 失败
                    // Uses the message text when present and falls back to the generic failure
                    // string when it is null or empty.
                    String error = null;
                    if (message.obj != null) {
                        error = message.obj.toString();
                    }
                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.obtain_repair_station_fail);
                        
                    }
                    // Same cleanup as on success, but no list page is opened; the toast is shown
                    // on every failure.
                    if(mType == 1){
                        mType = 0;

                        if (mWaitDialog != null) {
                            if(mWaitDialog.isShowing()){
                                mWaitDialog.dismiss();
                            }
                            mWaitDialog = null;
                        }
                    }
                    Toast.makeText(MaintenanceAppointmentActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                case 500: // 异常
                    if(mType == 1){
                        mType = 0;

                        if (mWaitDialog != null) {
                            if(mWaitDialog.isShowing()){
                                mWaitDialog.dismiss();
                            }
                            mWaitDialog = null;
                        }
                    }
                    Toast.makeText(MaintenanceAppointmentActivity.this, R.string.obtain_repair_station_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Handles the three actions offered by the station popup.
     */
    private MaintenanceAppointWindow.OnMenuClickedListener mPopWinClickListener =
            new MaintenanceAppointWindow.OnMenuClickedListener() {
                @Override
                public void onReserve(ServingStation station) {
                    // 立即预约
                    RepairAppointmentActivity.startRepairAppointmentActivity(MaintenanceAppointmentActivity.this, station);
                }

                @Override
                public void onComeToStation(ServingStation station) {
                    // 到店
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Builds a route request for the navigation app: blank source fields, the
                        // station as destination, and the address escaped with Uri.encode so
                        // characters such as spaces or '&' cannot break the query.
                        Uri uri = Uri.parse("androidamap://route?sourceApplication=softname&slat=&slon=&sname=&"
                                + "dlat=" + station.mLat
                                + "&dlon=" + station.mLon
                                + "&dname=" + Uri.encode(station.mAddress) + "&dev=0&m=0&t=1");
                        intent.addCategory("android.intent.category.DEFAULT");
                        // Restricted to one package; if it is not installed, startActivity throws,
                        // and the catch logs it and shows a toast.
                        intent.setPackage("com.autonavi.minimap");
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.i("Open_GAODE", "ex: " + e.toString());
                        Toast.makeText(MaintenanceAppointmentActivity.this, R.string.not_insert_map, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCallToStation(ServingStation station) {
                    // ACTION_CALL needs the call permission; if it is denied, the
                    // SecurityException falls back to ACTION_DIAL, which only opens the dialer
                    // with the number filled in.
                    if (!TextUtils.isEmpty(station.mPhone)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + station.mPhone));
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + station.mPhone)));
                        }
                    } else {
                        Toast.makeText(MaintenanceAppointmentActivity.this, R.string.phone_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_appointment);

        // Location starts independently of station loading; the fix is only needed later for the
        // list page.
        location();

        Intent intent = getIntent();
        // City priority: application-wide value, then the "city" intent extra, then the saved
        // location from AppConfigSP.
        String city = PassengerCarApplication.getInstance().getmCity();
        if (!TextUtils.isEmpty(city)) {
            mCity = city;
        } else {
            if (intent != null) {
                mCity = intent.getStringExtra("city");
            }
        }

        if (TextUtils.isEmpty(mCity)) {
            mCity = new AppConfigSP(this).getLocation();
        }

        // Must run before the searches below, because their callbacks use mAMap and setCity uses
        // mCityChooseTv.
        initView(savedInstanceState);

        mDialogHelper = new DialogHelper();

        // The database is loaded before queryCityCode, which maps the city name to the code the
        // station request takes.
        QueryCityCodeUtils.loadDB(getBaseContext());
        queryDistrict(mCity);
        String cityCode = QueryCityCodeUtils.queryCityCode(mCity);

        HttpClient.getInstance().getRepairsStation(cityCode, null, new RepairsStationResponseHandler(mHandler));
    }

    private void initView(Bundle savedInstanceState) {
        findViewById(R.id.ass_back).setOnClickListener(this);
        mCityChooseTv = (TextView) findViewById(R.id.ass_city_choose);
        // Safe here only because mCityChooseTv was assigned on the line above.
        setCity(mCity);

        // Starts empty so a marker tap before the first response finds nothing instead of failing.
        mCurList = new ArrayList<>();
        mCityChooseTv.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.ass_mapview);
        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause and
        // onDestroy in the overrides below.
        mMapView.onCreate(savedInstanceState);// 地图生命周期需要调用
        if (mMapView != null) {
            mAMap = mMapView.getMap();

            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            mAMap.setOnMarkerClickListener(this);
        }

        findViewById(R.id.ass_list).setOnClickListener(this);
    }

    /**
     * 把服务站添加到地图上
     */
    private void addServingStation(List<ServingStation> infoContents) {
        // With no stations, no markers are added and the camera stays where the district search
        // moved it.
        if (infoContents.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        ServingStation station;
        for (int i = 0; i < infoContents.size(); i++) {
            station = infoContents.get(i);

            addMarkerToMap(station.getLatLng(), R.drawable.ic_repairstation);

            // A station at exactly 0,0 still gets a marker but is kept out of the bounds, so the
            // camera is not stretched toward that point.
            if (station.mLat == 0 && station.mLon == 0) {
                continue;
            }
            builder.include(station.getLatLng());
        }

        LatLngBounds latLngBounds = builder.build();
        // Keeps a 50-pixel margin around the bounds so edge markers are not clipped.
        int padding = 50;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
        mAMap.moveCamera(cameraUpdate);
    }

    /**
     * 给地图添加marker
     *
     * @param latLng latlng
     */
    private void addMarkerToMap(LatLng latLng, int resId) {
        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 1.0) puts the bottom center of the icon on the coordinate, so the pin tip
        // marks the station.
        options.anchor(0.5f, 1.0f);
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.fromResource(resId));
        mAMap.addMarker(options);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Markers hold no station reference, so the station is found by equal position; if two
        // stations share coordinates, the first in mCurList wins. Returning false keeps the map's
        // default marker handling.
        LatLng target = marker.getPosition();
        for (ServingStation info : mCurList) {
            if (target.equals(info.getLatLng())) {
                showPopWindow(info);
                break;
            }
        }
        return false;
    }

    private void showPopWindow(ServingStation station) {
        // Any open popup is closed first so only one is ever shown.
        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            mPopWindow = null;
        }
        mPopWindow = new MaintenanceAppointWindow(this);
        mPopWindow.setServingStation(station);
        mPopWindow.setOnMenuClickedListener(mPopWinClickListener);
        mPopWindow.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch reads the "city" extra from the result; the popup is closed before
        // reloading.
        if (resultCode == 257) {
            if (mPopWindow != null) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                mPopWindow = null;
            }

            // 重新加载数据
            String city = data.getStringExtra("city");
            // If the current name contains the chosen one, for example a current name ending in a
            // suffix such as 市 that the chosen name lacks, no reload is done and the list opens
            // with the current stations.
            if (mCity.contains(city)) {
                Intent intent = new Intent(MaintenanceAppointmentActivity.this, ServingAppointListActivity.class);
                intent.putExtra("stationList", mCurList);
                startActivityForResult(intent, 513);
            } else {
                // Removes old markers and boundary lines before the new district search and
                // station request draw the new city.
                mAMap.clear();
                queryDistrict(city);

                QueryCityCodeUtils.loadDB(getBaseContext());
                String cityCode = QueryCityCodeUtils.queryCityCode(city);
                HttpClient.getInstance().getRepairsStation(cityCode, null, new RepairsStationResponseHandler(mHandler));

                // mType and the wait dialog are set only when no dialog is showing; mHandler then
                // opens the list when the request finishes.
                if (mWaitDialog == null || !mWaitDialog.isShowing()) {
                    mType = 1;
                    mWaitDialog = mDialogHelper.showProgressbar(MaintenanceAppointmentActivity.this); // 显示进度条
                    MisarelViewHelper.show(mWaitDialog);
                }
            }
            // Stored application-wide so the next onCreate picks this city first.
            PassengerCarApplication.getInstance().setmCity(city);
            mCity = city;
            setCity(city);
        }
        else if (resultCode == 513) {
            // This branch reads a "station" extra: the map is cleared down to that one marker, and
            // the popup opens for it. mCurList still holds the full list, so tapping the marker
            // finds the station again.
            ServingStation targetStation = data.getParcelableExtra("station");

            mAMap.clear();
            addMarkerToMap(targetStation.getLatLng(), R.drawable.ic_repairstation);

            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(targetStation.getLatLng()));
            // Two separate moves: first pan to the station, then set zoom level 8.
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(8));

            showPopWindow(targetStation);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        // Releases the location client if positioning was ever started.
        if(null != mLocationClient){
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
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
            case R.id.ass_city_choose:
                Intent intent = new Intent(MaintenanceAppointmentActivity.this, CityChooseActivity.class);
                // The city chooser is started with 257 as its request code.
                startActivityForResult(intent, 257);
                break;
            case R.id.ass_list:
                ServingRecordActivity.startServingRecordActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * 根据关键字查询行政区域及其边界
     */
    private void queryDistrict(String keywords) {
        // The constructor may throw AMapException; the error is logged and no boundary or center
        // is shown.
        DistrictSearch search = null;
        try {
            search = new DistrictSearch(getApplicationContext());
        } catch (AMapException e) {
            Log.e(MaintenanceAppointmentActivity.class.getSimpleName(), e.getMessage());
            return;
        }
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(keywords);
        // Boundary output is requested so onDistrictSearched can draw the outline; the search runs
        // asynchronously and reports through onDistrictSearched.
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);
        search.searchDistrictAnsy();
    }

    /**
     * 根据关键字查询行政区域的回调
     */
    @Override
    public void onDistrictSearched(DistrictResult district) {

        // An empty or missing result leaves the map unchanged.
        if (district == null || district.getDistrict() == null || district.getDistrict().isEmpty()) {
            return;
        }

        // Only the first matching district is used.
        final DistrictItem item = district.getDistrict().get(0);

        if (item == null) {
            return;
        }

        LatLonPoint latLonPoint = item.getCenter();
        if (latLonPoint != null) {
            LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8));
        }
        // Boundary strings are parsed off the main thread; each finished outline is posted to
        // handler so it is drawn on the main thread.
        new Thread() {
            @Override
            public void run() {
                String[] polyStr = item.districtBoundary();
                if (polyStr == null || polyStr.length == 0) {
                    return;
                }
                for (String str : polyStr) {
                    // Points are separated by ';' and each is "lon,lat". For example,
                    // "116.30,39.90;116.40,39.80" yields LatLng(39.90,116.30) and
                    // LatLng(39.80,116.40), then the first point again, giving three points.
                    String[] lat = str.split(";");
                    PolylineOptions polylineOption = new PolylineOptions();
                    boolean isFirstLatLng = true;
                    LatLng firstLatLng = null;
                    for (String latStr : lat) {

                        String[] lati = latStr.split(",");

                        // The first point is remembered so it can be appended again after the
                        // loop.
                        if (isFirstLatLng) {
                            isFirstLatLng = false;
                            firstLatLng = new LatLng(Double.parseDouble(lati[1]), Double.parseDouble(lati[0]));
                        }

                        LatLng latLng = new LatLng(Double.parseDouble(lati[1]), Double.parseDouble(lati[0]));
                        polylineOption.add(latLng);
                    }

                    // 首尾相连，闭合边界
                    if (firstLatLng != null) {
                        polylineOption.add(firstLatLng);
                    }

                    // Each outline is drawn as a 3-pixel red line, posted as its own message.
                    polylineOption.width(3).color(Color.RED);
                    Message message = handler.obtainMessage();
                    message.obj = polylineOption;
                    handler.sendMessage(message);

                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so addPolyline runs on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PolylineOptions polylineOption = (PolylineOptions) msg.obj;
            mAMap.addPolyline(polylineOption);
        }

    };

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // One-shot positioning: the first reported position is kept and updates stop at once.
        mCurLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
        mLocationClient.stopLocation();
    }

    /**
     * 检查定位权限，获得授权后开始定位
     */
    private void location(){
        // The checker requests fine location and calls permissionHandler on grant; it needs the
        // forwarded onRequestPermissionsResult to finish.
        checker = new PermissionsChecker(this);
        checker.setPermissionHandler(permissionHandler);
        checker.handlePermissionEvent(this, Manifest.permission.ACCESS_FINE_LOCATION,
                R.string.permission_title_location, R.string.permission_msg_location);
    }

    private void permissionGranted() {
        try {
            // If the client cannot be created, positioning is skipped and mCurLatLng stays null.
            mLocationClient = new AMapLocationClient(this);
        }catch (Exception e){
            Log.e(MaintenanceAppointmentActivity.class.getSimpleName(),e.getMessage());
            return;
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);

        mLocationClient.startLocation();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the checker can see the grant result and invoke permissionGranted.
        checker.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void setCity(String city) {
        // Names longer than three characters show their first two plus "...": a five-character
        // name "ABCDE" becomes "AB...", while "ABC" stays as it is.
        if (city.length() > 3) {
            // 超过三个字时只显示前两个字加省略号
            city = city.substring(0, 2)+"...";
        }
        mCityChooseTv.setText(city);
    }

    private void queryCityWithLatLng() {
        // Before the first location fix there is no position, so no request is sent.
        if (mCurLatLng == null) {
            return;
        }
        // Requests stations near the current position; results go to the same mHandler as the
        // city-code requests.
        HttpClient.getInstance().getRepairsStationWithLatLng(mCurLatLng.latitude, mCurLatLng.longitude,
                new RepairsStationResponseHandler(mHandler));
    }
}
