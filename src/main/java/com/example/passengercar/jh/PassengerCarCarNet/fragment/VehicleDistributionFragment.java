/*
 * Shows a map where the user can see their phone's position and the default car's position, pick a
 * destination or nearby place and send it to the car, and draw a walking or driving route from the
 * user to the car. Data arrives through asynchronous callbacks: HTTP replies reach the car
 * handlers, location fixes reach onLocationChanged, and route and place searches reach the
 * listener methods, each of which then redraws the map. Many actions call mAMap.clear(), so
 * readd() must run afterward to restore the position and car markers from mCurLatLng, carLatLng
 * and mCarStatusInfo. The map view gets onCreate in onActivityCreated and then follows onResume,
 * onPause and onDestroy; every onResume also starts a one-shot location request.
 */
package com.example.passengercar.jh.PassengerCarCarNet.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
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
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.DestinationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetPsgcarsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.SensorEventHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.DriveRouteColorfulOverLay;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the location, route search, place search and marker click listener, so all
 * of those callbacks land on this instance. Its own onClick handles only the wash-search button;
 * every other button goes to mOnClickListener.
 */
public class VehicleDistributionFragment extends Fragment implements AMapLocationListener, RouteSearch.OnRouteSearchListener
        , View.OnClickListener, PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {
    private static final String TAG = "VehicleDistributionFragment";
    /**
     * Latest phone position. onActivityCreated seeds it from the application's stored position,
     * and each location fix replaces it. readd(), the "me" button and the route searches read it.
     */
    private LatLng mCurLatLng;
    /**
     * Marker for the phone position. addMarker creates it once and later fixes only move it; the
     * sensor helper is given it so it can rotate the marker.
     */
    private Marker mLocMarker;
    private Circle mCircle;
    private MapView mMapView;
    private AMap mAMap;
    private Dialog mTipsDialog;
    private Dialog mWaitDialog;
    private DialogHelper mDialogHelper;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private WalkRouteResult mWalkRouteResult;
    /**
     * Zoom counter changed by the zoom buttons, kept between 6 and the map's maximum. It is never
     * read back from the camera, so zooms set elsewhere (16, 18, 15) do not change it, and the
     * next button press steps from the counter's own value.
     */
    private int mZoomLevel = 15;// 放大倍数
    /**
     * Set by the first fix after each resume and cleared in onPause. It decides whether a fix adds
     * the marker and zooms to 18, or only moves the existing marker.
     */
    private boolean mFirstFix = false;
    private SensorEventHelper mSensorHelper;
    private TextView mDestinationTV;
    private Marker currentMarker;
    /**
     * Destination that the send button transmits, together with selectedCityCode. Both are set by
     * a DestinationActivity result or by a click on a marker that matches a known place.
     */
    private LatLng selectedDestination;
    private String selectedCityCode;
    private TextView mSendToCarTv;
    /**
     * True while a route request or a drawn route is active. The navigation button toggles it, the
     * timeout clears it, and the route callbacks draw only while it is set.
     */
    private boolean RouteShowing;
    /**
     * Activity request code. It equals LOCATION below, but one is used for activity results and
     * the other for handler messages, so the two never meet.
     */
    private static final int REQUEST_DESTINATION = 1;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Message "what" value that onLocationChanged posts and mHandler checks.
     */
    private static final int LOCATION = 1;
    public static final String LOCATION_MARKER_FLAG = "mylocation";
    private PopupWindow carwashPop;
    private View carwashBtn;
    /**
     * Car marker. onMarkerClick compares positions against it so that clicks on the car are
     * swallowed.
     */
    private Marker carMarker;
    private CarStatusInfo mCarStatusInfo;
    /**
     * Category of the latest place search. It must be set before doSearchQuery, because
     * addMarkersToMap reads it when the results arrive to choose the icon.
     */
    private int poitype = 0;
    private static final int POITYPE_WASH = 0;  //找洗车店
    private static final int POITYPE_PARK = 1;  //找停车场
    private static final int POITYPE_FUEL = 2;  //找加油站

    /**
     * Latest place query. onPoiSearched drops any result whose query does not equal this one, so
     * an older search that finishes late draws nothing.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// Poi搜索
    /**
     * City from the last location fix, passed to DestinationActivity. It stays empty until a fix
     * with a city arrives.
     */
    private String currentCity = "";
    private int currentPage = 0;
    /**
     * Place picked in DestinationActivity. getCurrentDesination matches clicked markers against it
     * and against desinationlist, which holds the last search results.
     */
    private PoiItem desination;
    private List<PoiItem> desinationlist;
    private Marker destinationMarker;
    /**
     * Car position already converted to map coordinates, or null until a status reply arrives.
     * Callers treat both null and (0,0) as an unknown position.
     */
    private LatLng carLatLng;

    /**
     * Handles the three category choices and the close button of the car popup. Each search choice
     * needs a known car position, which means non-null and not (0,0). It sets poitype before
     * starting the search so the result icons match, then closes the popup. If carLatLng is null,
     * the popup simply stays open with no message.
     */
    public class popClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pop_1:
                    if (carLatLng != null) {
                        if (carLatLng.latitude == 0 && carLatLng.longitude == 0) {
                            Toast.makeText(getActivity(), "未获取到车辆位置", Toast.LENGTH_SHORT).show();
                        } else {
                            poitype = POITYPE_WASH;
                            doSearchQuery("洗车");
                            carwashPop.dismiss();
                            // The popup's dismiss listener already shows the button again; this
                            // line sets the same visibility directly.
                            carwashBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.pop_2:
                    if (carLatLng != null) {
                        if (carLatLng.latitude == 0 && carLatLng.longitude == 0) {
                            Toast.makeText(getActivity(), "未获取到车辆位置", Toast.LENGTH_SHORT).show();
                        } else {
                            poitype = POITYPE_PARK;
                            doSearchQuery("停车");
                            carwashPop.dismiss();
                            carwashBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.pop_3:
                    if (carLatLng != null) {
                        if (carLatLng.latitude == 0 && carLatLng.longitude == 0) {
                            Toast.makeText(getActivity(), "未获取到车辆位置", Toast.LENGTH_SHORT).show();
                        } else {
                            poitype = POITYPE_FUEL;
                            doSearchQuery("加油");
                            carwashPop.dismiss();
                            carwashBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.pop_close:
                    carwashPop.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the LOCATION messages posted by onLocationChanged. It stores the position, adds the
     * position marker if none exists yet, and centers at zoom 15. The message is handled after the
     * fix callback's own camera moves, so this zoom 15 replaces the zoom 18 set on a first fix.
     * The handler also schedules the route timeout mCancelListener.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (VehicleDistributionFragment.this == null || VehicleDistributionFragment.this.isDetached()) {
                return false;
            }
            if (msg.what == LOCATION) {
                mCurLatLng = (LatLng) msg.obj;
                addMarker(mCurLatLng);
                if (mCurLatLng != null) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
            return false;
        }
    });
    /**
     * Handles the reply to the car list request, which onCreateView makes when no default car id
     * is known. On what 200 it reads the default id again; if one is now present, it requests that
     * car's status into mCarStateHandler. If the id is still empty it only logs, and any other
     * code is ignored.
     */
    private Handler getCarsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (VehicleDistributionFragment.this == null || VehicleDistributionFragment.this.isDetached()) {
                return false;
            }
            if (msg.what == 200) {
                if (!TextUtils.isEmpty(PassengerCarApplication.getInstance().getDefaultCarId())) {
                    HttpClient.getInstance().getCarStatuses(PassengerCarApplication.getInstance().getDefaultCarId(), new GetCarStatusResponseHandler(mCarStateHandler, 1));
                } else {
                    Logger.i(TAG, "获取默认车辆失败");
                }
            }
            return false;
        }
    });

    /**
     * Turns a car status reply into the car marker. The reported position is treated as GPS and
     * converted into the map's coordinate system before use, and both reported values must be
     * nonzero. A null reply or a zero coordinate shows an "unknown car position" toast. If the
     * conversion throws, desLatLng stays null, so nothing is stored or drawn.
     */
    private Handler mCarStateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Replies can arrive after the activity is closing; the toasts and the converter both
            // need a live activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            if (message.what == 200) {
                if (message.obj != null) {
                    mCarStatusInfo = (CarStatusInfo) message.obj;
                    DPoint sourceLatLng = new DPoint();
                    if (mCarStatusInfo.getLonlatitude() != 0 && mCarStatusInfo.getLongitude() != 0) {
                        sourceLatLng.setLatitude(mCarStatusInfo.getLonlatitude());
                        sourceLatLng.setLongitude(mCarStatusInfo.getLongitude());
                        CoordinateConverter converter = new CoordinateConverter(getActivity());
                        // CoordType.GPS 待转换坐标类型
                        converter.from(CoordinateConverter.CoordType.GPS);
                        DPoint desLatLng = null;
                        try {
                            // sourceLatLng待转换坐标点
                            converter.coord(sourceLatLng);
                            // 执行转换操作
                            desLatLng = converter.convert();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (desLatLng != null) {
                            LatLng latLng = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());
                            carLatLng = latLng;
                            // The car bitmap is rotated by the heading minus 90 degrees. For
                            // example, a heading of 90 gives 0, so the bitmap is unrotated, and a
                            // heading of 180 gives 90. Each reply adds a new marker and keeps it
                            // in carMarker.
                            carMarker = addMarkerToMap(latLng, (float) mCarStatusInfo.getHeading() - 90, "我的车辆","",
                                    R.drawable.ic_send_car);
                        }
                    } else {
                        Toast.makeText(getActivity(), "未获取到车的位置", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "未获取到车的位置", Toast.LENGTH_SHORT).show();
                }
            } else {
                Logger.i(TAG, "获取车辆位置失败");
            }
            return false;
        }
    });

    /**
     * Inflates the layout and wires the views, then starts loading the car. With no default car id
     * it first fetches the car list, and getCarsHandler continues from there; otherwise it
     * requests the status directly. Both paths end in mCarStateHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_distribution, null);
        Logger.d("zhuyuchen", "vdf oncreateview");
        initView(view);
        mDialogHelper = new DialogHelper();
        if (TextUtils.isEmpty(PassengerCarApplication.getInstance().getDefaultCarId())) {
            HttpClient.getInstance().getPsgcars(getActivity(), new GetPsgcarsResponseHandler(getCarsHandler));
        } else {
            HttpClient.getInstance().getCarStatuses(PassengerCarApplication.getInstance().getDefaultCarId(), new GetCarStatusResponseHandler(mCarStateHandler, 1));
        }
        return view;
    }

    /**
     * Forwards onCreate to the MapView before the map is read. The camera starts at the
     * application's stored position, or at a fixed fallback coordinate when none is stored, both
     * at zoom 16. Marker clicks are routed to onMarkerClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("zhuyuchen", "vdf onactivitycreated");
        mMapView.onCreate(savedInstanceState);
        if (null != mMapView) {
            mAMap = mMapView.getMap();
            mCurLatLng = PassengerCarApplication.getInstance().getCurrentPosition();
            if (mCurLatLng != null) {
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            } else {
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.866942, 117.282699)));
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
            mAMap.setInfoWindowAdapter(null);
            mAMap.setOnMarkerClickListener(this);
        }
    }

    /**
     * Starts the orientation sensor listener, finds the views and attaches click handlers. The
     * wash button uses this fragment's onClick, and every other button uses mOnClickListener. An
     * error while creating RouteSearch is swallowed.
     */
    private void initView(View view) {
        mSensorHelper = new SensorEventHelper(getActivity().getApplicationContext());
        mSensorHelper.registerSensorListener();
        carwashBtn = view.findViewById(R.id.sendtocar_lo_carwash);
        carwashBtn.setOnClickListener(this);
        mMapView = (MapView) view.findViewById(R.id.art_mapview);
        try {
            mRouteSearch = new RouteSearch(getActivity());
        } catch (AMapException e) {
        }
        mRouteSearch.setRouteSearchListener(this);
        mDestinationTV = (TextView) view.findViewById(R.id.destinationTV);
        view.findViewById(R.id.myLocationTV).setOnClickListener(mOnClickListener);
        mDestinationTV.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sendToCarLayout).setOnClickListener(mOnClickListener);
        mSendToCarTv = (TextView) view.findViewById(R.id.fvd_sendtocar);
        (view.findViewById(R.id.sendtocar_btn_me)).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sendtocar_btn_car).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sendtocar_btn_navigation).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sendtocar_btn_zoom_in).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.sendtocar_btn_zoom_out).setOnClickListener(mOnClickListener);

    }

    /**
     * Every press first clears all map overlays and redraws only the position and car markers. As
     * a result, any route, place markers or destination marker on screen disappear whenever any of
     * these buttons is pressed. The navigation case relies on this when it hides a route.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAMap.clear();
            readd();
            switch (v.getId()) {
                case R.id.myLocationTV:
                    location();
                    break;
                case R.id.destinationTV:
                    DestinationActivity.startDestinationActivityForResult(getActivity(), REQUEST_DESTINATION, currentCity);
                    break;
                case R.id.sendToCarLayout:
                    String carId = PassengerCarApplication.getInstance().getDefaultCarId();
                    if (selectedDestination != null) {
                        // Sends the car id, city code, latitude, the destination text shown in the
                        // TextView, and longitude. Marker clicks also update that text. The "sent"
                        // toast appears at once, without waiting for the server reply.
                        HttpClient.getInstance().sendToCar(getActivity(), carId, selectedCityCode,
                                String.valueOf(selectedDestination.latitude), mDestinationTV.getText().toString(),
                                String.valueOf(selectedDestination.longitude), new JsonHttpResponseHandler());
                        Toast.makeText(getActivity(), "已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "请选择具体地点", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.sendtocar_btn_zoom_in:
                    if (mAMap != null) {
                        controlZoomLevel(true);
                    }
                    break;
                case R.id.sendtocar_btn_zoom_out:
                    controlZoomLevel(false);
                    break;
                case R.id.sendtocar_btn_me:
                    // Without fine location permission, a dialog is shown whose confirm button
                    // opens this app's page in system settings. With permission, the camera
                    // centers on the last known phone position at zoom 16.
                    DialogHelper dh = new DialogHelper();
                    PermissionsChecker checker = new PermissionsChecker(getActivity());
                    if (checker.lacksPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        mTipsDialog = dh.showTitledRectDialog(getActivity(), R.string.permission_title_location, R.string.permission_msg_location,
                                R.string.permission_cancel, R.string.permission_setting, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        startActivity(intent);
                                    }
                                });
                        MisarelViewHelper.show(mTipsDialog);
                    } else {
                        if (mCurLatLng != null) {
                            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                            mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                        } else {
                            Toast.makeText(getActivity(), "未获取到当前位置", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.sendtocar_btn_car:
                    // A null position or (0,0) means the car position has not been received yet.
                    if (carLatLng == null || (carLatLng.latitude == 0 && carLatLng.longitude == 0)) {
                        Toast.makeText(getActivity(), "未获取到车的位置", Toast.LENGTH_SHORT).show();
                    } else {
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    }
                    break;
                case R.id.sendtocar_btn_navigation:
                    // Navigation toggles a route. The first press needs permission, a known car
                    // position and a known phone position. The second press clears the map and
                    // resets the flag.
                    DialogHelper dh1 = new DialogHelper();
                    PermissionsChecker checker1 = new PermissionsChecker(getActivity());
                    if (checker1.lacksPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        mTipsDialog = dh1.showTitledRectDialog(getActivity(), R.string.permission_title_location, R.string.permission_msg_location,
                                R.string.permission_cancel, R.string.permission_setting, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTipsDialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        startActivity(intent);
                                    }
                                });
                        MisarelViewHelper.show(mTipsDialog);
                    } else {
                        // Clears the remembered marker whenever navigation is pressed with
                        // permission granted, whether a route is being shown or hidden.
                        currentMarker = null;
                        if (!RouteShowing) {
                            if (carLatLng == null || (carLatLng.latitude == 0 && carLatLng.longitude == 0)) {
                                Toast.makeText(getActivity(), "未获取到车辆位置", Toast.LENGTH_SHORT).show();
                            } else if (mCurLatLng != null) {
                                // Set before searching, because searchWalkRoute only sends a
                                // request while RouteShowing is true.
                                RouteShowing = true;
                                // 地球上两个经纬度之间的距离，计算结果单位：m。
                                double distance = AMapUtils.calculateLineDistance(mCurLatLng, carLatLng);
                                // Within 10 m a straight line is drawn instead of a route search.
                                // For example, 8 m draws a line, while 250 m starts a walk search
                                // with a 60 s timeout. After a line is drawn the flag stays true,
                                // so the next press clears it.
                                if (distance > 10) {
                                    searchWalkRoute();
                                    mHandler.postDelayed(mCancelListener, 60000);
                                } else {
                                    connectPoints(mCurLatLng, carLatLng);
                                }
                            }
                        } else {
                            mAMap.clear();
                            readd();
                            RouteShowing = false;
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Runs 60 s after a walk search starts unless a route callback removes it first. It closes the
     * wait dialog and clears RouteShowing, so a late result will close its dialog but draw
     * nothing.
     */
    private Runnable mCancelListener = new Runnable() {
        @Override
        public void run() {
            if (VehicleDistributionFragment.this != null) {
                hideWaitDialog();
                RouteShowing = false;
                Toast.makeText(getActivity(), "查询路径超时", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the place picked in DestinationActivity, which arrives as a PoiItem under
     * "location". It shows the title, replaces the destination marker, records the position and
     * city code for sending, and centers at zoom 16. A canceled result or a missing item leaves
     * everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DESTINATION:
                if (resultCode == Activity.RESULT_OK) {
                    desination = data.getParcelableExtra("location");
                    if (desination != null) {
                        mDestinationTV.setText(desination.getTitle());
                        LatLng latLng = new LatLng(desination.getLatLonPoint().getLatitude(),
                                desination.getLatLonPoint().getLongitude());
                        if (destinationMarker != null) {
                            destinationMarker.destroy();
                        }
                        // Clearing also removes the route and place markers; readd puts back only
                        // the phone and car markers before the new destination marker is added.
                        mAMap.clear();
                        readd();
                        this.selectedDestination = latLng;
                        this.selectedCityCode = desination.getCityCode();
                        currentMarker = destinationMarker = addMarkerToMap(latLng, desination.getTitle(), desination.getAdName(), R.drawable.ic_marker_destination);
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    }
                }
                break;
        }
    }

    /**
     * Adds a plain centered position icon at latLng, the same icon readd draws. The marker is not
     * kept.
     */
    private void setCurrentLocation(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        mAMap.addMarker(markerOptions);
    }

    /**
     * Adds a marker centered on latLng with the given icon and title. A snippet is set only when
     * it is non-empty. The marker is returned so callers can keep it.
     */
    private Marker addMarkerToMap(LatLng latLng, String title, String snippet, int bitmapId) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(bitmapId));
        markerOptions.title(title);
        if (!TextUtils.isEmpty(snippet)) {
            markerOptions.snippet(snippet);
        }
        return mAMap.addMarker(markerOptions);
    }

    /**
     * Car variant: instead of using bitmapId, it decodes the car bitmap and rotates it by heading
     * degrees through ToolsUtils on every call.
     */
    private Marker addMarkerToMap(LatLng latLng, float heading, String title, String snippet, int bitmapId) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ToolsUtils.rotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_car), heading)));
        markerOptions.title(title);
        if (!TextUtils.isEmpty(snippet)) {
            markerOptions.snippet(snippet);
        }
        return mAMap.addMarker(markerOptions);
    }

    /**
     * Draws one marker per place, with the icon chosen by poitype and the district name as
     * snippet. It keeps the list for later marker-click lookup and animates the camera to a bounds
     * box around all of them with no padding. For example, three results frame the smallest box
     * containing all three points.
     */
    private void addMarkersToMap(List<PoiItem> list) {
        this.desinationlist = list;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // 添加地址标记
        for (PoiItem data : list) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f);
            LatLonPoint latLonPoint = data.getLatLonPoint();
            LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            markerOptions.position(latLng);
            if (poitype == POITYPE_WASH) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_wash));
            } else if (poitype == POITYPE_PARK) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_park));
            } else if (poitype == POITYPE_FUEL) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_fuel));
            }
            markerOptions.title(data.getTitle());
            markerOptions.snippet(data.getAdName());
            mAMap.addMarker(markerOptions);
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
    }

    /**
     * Restores the base markers after mAMap.clear(): the phone icon when the position is known and
     * the car marker when it is known, refreshing carMarker. The car branch reads mCarStatusInfo's
     * heading; it is non-null whenever carLatLng is, because carLatLng is only set inside a status
     * reply after mCarStatusInfo has been assigned.
     */
    private void readd() {
        if (mCurLatLng != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.position(mCurLatLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
            mAMap.addMarker(markerOptions);
        }
        if (carLatLng != null) {
            carMarker = addMarkerToMap(carLatLng, (float) mCarStatusInfo.getHeading() - 90, "我的车辆","", R.drawable.ic_send_car);
        }
    }

    /**
     * Pauses the map, detaches and drops the sensor helper, and resets mFirstFix so the first fix
     * after resume recenters at zoom 18. From here mSensorHelper stays null until initView runs
     * again, so onResume's registration and the marker rotation in onLocationChanged are skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d("zhuyuchen", "vdf onpause");
        if (null != mMapView) {
            mMapView.onPause();
        }
        if (null != mSensorHelper) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            mSensorHelper = null;
        }
        mFirstFix = false;
    }

    /**
     * setUpMap runs before the map view resumes. It hides the built-in location and zoom controls
     * and starts a new location request on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("zhuyuchen", "vdf onresume");
        setUpMap();
        if (null != mMapView) {
            mMapView.onResume();
        }
        if (null != mSensorHelper) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * Destroys the map view and the location client and nulls them, together with the sensor
     * helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("zhuyuchen", "vdf ondestroy");
        if (null != mMapView) {
            mMapView.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
        mSensorHelper = null;
    }

    /**
     * Asks for a single location fix. Without permission it shows the settings dialog. With
     * permission it creates a new client in high-accuracy mode, with this fragment as listener,
     * and starts it; onLocationChanged stops it after its first callback. If client creation
     * throws, the error is logged and no request is made.
     */
    private void location() {
        DialogHelper dh = new DialogHelper();
        PermissionsChecker checker = new PermissionsChecker(getActivity());
        if (checker.lacksPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mTipsDialog = dh.showTitledRectDialog(getActivity(), R.string.permission_title_location, R.string.permission_msg_location,
                    R.string.permission_cancel, R.string.permission_setting, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    });
            MisarelViewHelper.show(mTipsDialog);
        } else {
            try {
                mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            } catch (Exception e) {
                Log.e("11111111", e.getMessage());
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            // 使用高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationListener(this);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    private void setUpMap() {
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        location();
    }

    /**
     * On error code 0 it handles the fix. If the application has no stored position yet, it stores
     * this one and animates there. The first fix after a resume adds the marker (only if none
     * exists), hands it to the sensor helper and zooms to 18; later fixes only move the marker. It
     * then records the city, stores the position app-wide and posts LOCATION to mHandler. The
     * client is stopped whatever the error code.
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        Log.e("11111111", "location.getErrorCode() =" + loc.getErrorCode());
        if (loc.getErrorCode() == 0) {
            Message msg = Message.obtain();
            LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            if (PassengerCarApplication.getInstance().getCurrentPosition() == null) {
                PassengerCarApplication.getInstance().setCurrentPosition(latLng);
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));  //地图指向当前位置
                mAMap.animateCamera(CameraUpdateFactory.zoomTo(16));
            }
            if (!mFirstFix) {
                mFirstFix = true;
                addMarker(latLng);//添加定位图标
                if (mSensorHelper != null) {
                    mSensorHelper.setCurrentMarker(mLocMarker);//定位图标旋转
                }
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            } else {
                mLocMarker.setPosition(latLng);
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
            this.currentCity = loc.getCity();
            PassengerCarApplication.getInstance().setCurrentPosition(latLng);
            msg.what = LOCATION;
            msg.obj = latLng;
            mHandler.sendMessage(msg);
        }
        mLocationClient.stopLocation();
    }

    /**
     * Used when the phone and car are within 10 m. After clearing and restoring the base markers,
     * it draws a 10-pixel black straight line between the two points.
     */
    private void connectPoints(LatLng start, LatLng end) {
        mAMap.clear();
        readd();

        List<LatLng> list = new ArrayList<>();
        list.add(start);
        list.add(end);
        PolylineOptions mPolylineOptions = new PolylineOptions().addAll(list).
                width(10).
                color(Color.argb(255, 1, 1, 1));
        mAMap.addPolyline(mPolylineOptions);
    }

    /**
     * Needs both positions and runs only while RouteShowing is set. It shows a wait dialog that
     * cannot be cancelled and starts an async walk search; the answer arrives in
     * onWalkRouteSearched.
     */
    private void searchWalkRoute() {
        if (mCurLatLng == null || carLatLng == null) {
            return;
        }
        if (RouteShowing) {
            showWaitDialog("正在查询路径");
            // 起点
            LatLonPoint startPoint = new LatLonPoint(mCurLatLng.latitude, mCurLatLng.longitude);
            // 终点
            LatLonPoint endPoint = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);
            final RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // 参数表示路径规划的起点和终点
            RouteSearch.WalkRouteQuery boundedQuery = new RouteSearch.WalkRouteQuery(mFromAndTo);
            mRouteSearch.calculateWalkRouteAsyn(boundedQuery);
        }
    }

    /**
     * Fallback that onWalkRouteSearched calls when no walk path exists (3003). It uses the same
     * guards and opens no dialog of its own, so the walk search's dialog and timeout stay active
     * until onDriveRouteSearched ends them. It uses drive mode 0 with no waypoints or avoid areas.
     */
    private void searchDriveRoute() {
        if (mCurLatLng == null || carLatLng == null) {
            return;
        }
        if (RouteShowing) {
            // 起点
            LatLonPoint startPoint = new LatLonPoint(mCurLatLng.latitude, mCurLatLng.longitude);
            // 终点
            LatLonPoint endPoint = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);
            final RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(mFromAndTo, 0, null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    /**
     * Cancels the timeout first. On 1000 with paths present, and only while RouteShowing, it
     * clears the map and draws the first path as a single-colour line without node icons, then
     * zooms to fit it. The wait dialog is hidden in every branch.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        mHandler.removeCallbacks(mCancelListener);
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (RouteShowing) {
                    if (result.getPaths().size() > 0) {
                        mAMap.clear();
                        this.mDriveRouteResult = result;
                        final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                        DriveRouteColorfulOverLay drivingRouteOverlay = new DriveRouteColorfulOverLay(
                                mAMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                    } else if (result != null && result.getPaths() == null) {
                        Toast.makeText(getActivity(), "没有导航结果", Toast.LENGTH_SHORT).show();
                    }
                }
                hideWaitDialog();
            } else {
                Toast.makeText(getActivity(), "没有导航结果", Toast.LENGTH_SHORT).show();
                hideWaitDialog();
            }
        } else {
            Toast.makeText(getActivity(), "查询导航结果失败:" + errorCode, Toast.LENGTH_SHORT).show();
            hideWaitDialog();
        }
    }

    /**
     * On 1000 with paths present, and only while RouteShowing, it clears the map, restores the
     * base markers, draws the first walk path and zooms to fit it. On 3003 it switches to a drive
     * search, leaving the dialog and timeout for that callback. Every other code shows the error
     * code, cancels the timeout and closes the dialog.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (RouteShowing) {
                    if (result.getPaths().size() > 0) {
                        mAMap.clear();
                        readd();
                        this.mWalkRouteResult = result;
                        final WalkPath walkPath = mWalkRouteResult.getPaths()
                                .get(0);
                        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                                getActivity(), mAMap, walkPath,
                                mWalkRouteResult.getStartPos(),
                                mWalkRouteResult.getTargetPos());
                        walkRouteOverlay.removeFromMap();
                        walkRouteOverlay.addToMap();
                        walkRouteOverlay.zoomToSpan();
                    } else if (result != null && result.getPaths() == null) {
                        Toast.makeText(getActivity(), "没有导航结果", Toast.LENGTH_SHORT).show();
                    }
                }
                hideWaitDialog();
                mHandler.removeCallbacks(mCancelListener);
            } else {
                hideWaitDialog();
                Toast.makeText(getActivity(), "没有导航结果", Toast.LENGTH_SHORT).show();
                mHandler.removeCallbacks(mCancelListener);
            }
        } else if (errorCode == 3003) {
            // 找不到步行路径时改查驾车路径
            searchDriveRoute();
        } else {
            Toast.makeText(getActivity(), "查询导航结果失败:" + errorCode, Toast.LENGTH_SHORT).show();
            mHandler.removeCallbacks(mCancelListener);
            hideWaitDialog();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    /**
     * Builds the category popup and shows it beside the anchor. x reduces to viewPos[0] minus the
     * popup width; for example, an anchor at x 900 with a popup width of 300 gives 600, at the
     * anchor's top y. Being focusable, the popup closes on back or an outside touch, and closing
     * shows the wash button again. Any failure is only logged.
     */
    public void showCarPop(View view) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.car_pop, null);

            v.findViewById(R.id.pop_1).setOnClickListener(new popClick());
            v.findViewById(R.id.pop_2).setOnClickListener(new popClick());
            v.findViewById(R.id.pop_3).setOnClickListener(new popClick());
            v.findViewById(R.id.pop_close).setOnClickListener(new popClick());

            //3.创建PopupWindow的对象
            carwashPop = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            carwashPop.setFocusable(true);//在按返回键和点击popupWindow以外时，popupWindow自动消失
            //4.设置动画效果
            carwashPop.setAnimationStyle(R.style.AnimationFade);
            //5.显示PopupWindow
            int[] viewPos = new int[2];
            view.getLocationOnScreen(viewPos);
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int x = width - (width - viewPos[0] + carwashPop.getWidth());
            carwashPop.showAtLocation(view, Gravity.NO_GRAVITY, x, viewPos[1]);
            carwashPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    carwashBtn.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "showCarPop_Fail");
            e.printStackTrace();
        }
    }

    /**
     * The wash button opens the popup and hides itself until the popup is dismissed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendtocar_lo_carwash:
                showCarPop(view);
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Searches the first page for a keyword, with at most 10 items, limited to a 5000 m radius
     * around the car. Results arrive in onPoiSearched. With no car position it shows a toast, and
     * a failure to create PoiSearch returns silently.
     */
    protected void doSearchQuery(String keyName) {
        currentPage = 0;
        query = new PoiSearch.Query(keyName, "", "");// 第一个参数表示搜索的关键词,第二个参数表示想要搜索的poi类型,第三个参数表示poi搜索城市约束
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        if (carLatLng != null) {
            LatLonPoint lp = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);
            try {
                poiSearch = new PoiSearch(getActivity(), query);
            } catch (AMapException e) {
                return;
            }
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围5000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        } else {
            Toast.makeText(getActivity(), "未获取到您车辆的位置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only code 1000 with a result whose query equals the current one is drawn; the map is
     * cleared, the base markers restored, and then the place markers added. Any other outcome
     * leaves the map as it was.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {// 是否是同一条
                mAMap.clear();
                readd();
                this.addMarkersToMap(result.getPois());
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    // 当用户点击地图上的覆盖物的时候会调用此接口。参数为被点击的覆盖物，如果没有返回类型没有实现这个接口，
// 则SDK会执行其默认的操作。返回true，表示此方法将会消耗此事件，默认执行行为将不会被执行；
// 返回false，表示此点击事件并未完全被消耗，默认执行行为仍将会被执行
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (carMarker != null && carMarker.getPosition().latitude == (marker.getPosition().latitude)
                && carMarker.getPosition().longitude == (marker.getPosition().longitude)) {
            return true;
        }
        PoiItem des = getCurrentDesination(marker);
        if (des != null) {
            this.selectedDestination = marker.getPosition();
            this.selectedCityCode = des.getCityCode();
        }
        this.currentMarker = marker;
        mDestinationTV.setText(marker.getTitle());
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        return false;
    }

    /**
     * Finds the place whose coordinates exactly equal the marker's position, checking the picked
     * destination first and then the latest search results. Returns null when nothing matches.
     */
    private PoiItem getCurrentDesination(Marker marker) {
        if (desination != null) {
            if (marker.getPosition().latitude == desination.getLatLonPoint().getLatitude()
                    && marker.getPosition().longitude == desination.getLatLonPoint().getLongitude()) {
                return desination;
            }
        }
        if (desinationlist != null) {
            for (PoiItem item : desinationlist) {
                if (marker.getPosition().latitude == item.getLatLonPoint().getLatitude()
                        && marker.getPosition().longitude == item.getLatLonPoint().getLongitude()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Steps the counter by one within 6 up to the map's maximum, then applies it. For example,
     * zooming out from 15 gives 14, and zooming out at 6 stays at 6.
     */
    private void controlZoomLevel(boolean in) {
        if (in) {
            if (this.mZoomLevel < mAMap.getMaxZoomLevel()) {
                this.mZoomLevel += 1;
                mAMap.getMaxZoomLevel();
            }
        } else {
            if (this.mZoomLevel > 6) {
                this.mZoomLevel -= 1;
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
        Logger.e("enyu", "current:" + mZoomLevel);
    }

    /**
     * Shows a progress dialog that ignores outside touches and back presses, and keeps it so
     * hideWaitDialog can close it.
     */
    private void showWaitDialog(String msg) {
        mWaitDialog = mDialogHelper.showProgressbar(getActivity(), msg);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(false);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Dismisses the dialog if it is showing and drops the reference, so a second call does
     * nothing.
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
     * Draws a circle of the given radius with a thin blue stroke and a faint fill, and keeps it in
     * mCircle.
     */
    private void addCircle(LatLng latlng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = mAMap.addCircle(options);
    }

    /**
     * Creates the position marker only once. While mLocMarker exists, calls return early and later
     * fixes move it with setPosition. Its title is set to LOCATION_MARKER_FLAG.
     */
    private void addMarker(LatLng latlng) {
        if (null != mLocMarker) {
            return;
        }
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked)));
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = mAMap.addMarker(options);
        mLocMarker.setTitle(LOCATION_MARKER_FLAG);
    }
}
