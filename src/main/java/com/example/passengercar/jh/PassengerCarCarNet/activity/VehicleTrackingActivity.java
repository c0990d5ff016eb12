/*
 * Tracks the user's default car on a map and refreshes its position on a timer. onCreate reads the
 * saved refresh interval, sets up the views and map, and asks the server once for the car status.
 * The reply arrives on mCarStateHandler, which converts the GPS fix to map coordinates, creates or
 * moves the single car marker, centres the camera and starts a reverse-geocode whose address goes
 * into the info window. getInfoContents builds that window and assigns the time, countdown,
 * address and refresh views that the handler and the timer later write to. When fine-location
 * permission is held, each onResume starts a location client that feeds a second marker for the
 * phone's own position.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.SensorEventHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车辆追踪定位页面
 * 
 */
public class VehicleTrackingActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {
	MapView mapview;
	AMap mAMap;
	AMapLocationClient mLocationClient = null;
	AMapLocationClientOption mLocationOption = null;
	/**
	 * Outline and fill colours read only by addCircle.
	 */
	private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
	private Circle mCircle;
	Marker myMarker;
	Marker carMarker;
	/**
	 * Set on the first own-location fix, when myMarker is handed to the sensor helper; onPause
	 * clears both, so the first fix after a resume hands the marker over again.
	 */
	private boolean mFirstFix = false;
	private SensorEventHelper mSensorHelper;
	/**
	 * Last converted car position. It is compared with each new reply to detect a parked car, and
	 * used to tell the car marker apart by position in onMarkerClick and getInfoContents.
	 */
	LatLng carLatLng;	//车辆位置
	LatLng myposition;	//当前点位置

	/**
	 * These views and the address view below live inside the info window and are assigned only in
	 * getInfoContents, so every writer checks them for null first.
	 */
	TextView time;		//车辆位置上传时间
	TextView countTV;	//刷新车辆位置的倒计时（秒）
	TextView location;	//车辆位置，文字表述（地址）
	ImageView locateButton;	//刷新车辆位置按钮
	Dialog mConfirmDialog;	//弹框
	ImageView tipsButton;	//提示信息按钮
	/**
	 * Replaced in onCreate by the saved value and in onActivityResult by the user's new choice.
	 */
	private int frequency = 30;	//刷新车辆位置的时间间隔（秒）
	/**
	 * Starts at 0, so the first timer tick sends a request at once and resets it to frequency.
	 */
	private int count;	//倒数计数器
	boolean refreshing;	//循环刷(true循环刷新/false停止刷新)
	/**
	 * A cancelled Timer cannot be scheduled again and a TimerTask can only be scheduled once, so
	 * each stop or interval change builds a new pair.
	 */
	private Timer timer = new Timer();	//计时器（倒计时）
	Animation anim;	//补间动画参数（动画所需属性，比如旋转模式、重复次数等等）
	ImageView refresh;	//刷新小图标
	private PermissionsChecker checker;	//权限检查器
	/**
	 * Run by the checker once location permission is held; it only recentres on the last known own
	 * position.
	 */
	PermissionsChecker.PermissionHandler permissionHandler = () -> permissionGranted();	//授权处理
	CarStatusInfo mCarStatusInfo;	//车辆信息
	
	/**
	 * 获取车辆状态Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mCarStateHandler = new Handler(new Handler.Callback() {
		
		// A what of 200 carries a CarStatusInfo in obj; any other code is only logged. Both paths
		// fall through to hide the wait dialog.
		@Override
		public boolean handleMessage(Message msg) {
			
			if(VehicleTrackingActivity.this == null) {
				return false;
			}
			
			switch (msg.what) {
			case 200:
				
				if(msg.obj != null) {
					mCarStatusInfo = (CarStatusInfo) msg.obj;
					
					// A latitude or longitude of exactly 0 is treated as no fix: the user is told
					// and the screen closes.
					if(mCarStatusInfo.getLonlatitude() == 0 || mCarStatusInfo.getLongitude() == 0) {
						showGetLocationFialToast();
						finish();
					} else {
						// 坐标转换， 因为获取的是GPS坐标，需要转换为高德坐标
						DPoint sourcePoint = new DPoint();//需要转换坐标的传入该参数
						sourcePoint.setLatitude(mCarStatusInfo.getLonlatitude());
						sourcePoint.setLongitude(mCarStatusInfo.getLongitude());

						CoordinateConverter converter  = new CoordinateConverter(VehicleTrackingActivity.this);
						converter.from(CoordinateConverter.CoordType.GPS);
						// coord方法中的内容为坐标转换前的坐标点
						DPoint desPoint = null;
						// A failed conversion is only printed and leaves desPoint null, so the
						// reply is dropped apart from hiding the dialog.
						try {
							converter.coord(sourcePoint);
							// 获取转换后的坐标
							desPoint = converter.convert();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(desPoint != null) {
							LatLng latLngS = new LatLng(desPoint.getLatitude(), desPoint.getLongitude());

							// 连续两次获取车辆位置坐标相等，说明车辆没有移动
							if(latLngS.equals(carLatLng)) {

								if(time != null) {
									SimpleDateFormat sdf = new SimpleDateFormat("(yyyy-MM-dd HH:mm:ss)");
									String date = sdf.format(new Date(mCarStatusInfo.getTime()));
									time.setText(date);
								}
							} else {	// 车辆移动，重置marker
								carLatLng = latLngS;
								// The reported heading is shifted by 90 degrees before it becomes
								// the marker's rotate angle; a heading of 90 gives an angle of 0.
								addMarkerToMap(carLatLng, (float) mCarStatusInfo.getHeading() - 90, "我的车辆", "", R.drawable.ic_send_car);
								// 地址逆编码
								geocodeSearch();
							}

							// Every accepted reply recentres at zoom 16, so an active countdown
							// keeps the camera on the car.
							if(carLatLng != null && (carLatLng.latitude != 0 || carLatLng.longitude != 0)) {
								mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 16));
							} else {
								showGetLocationFialToast();
								finish();
							}
						}
					}
				}
				break;
			default:
				Logger.i("devuser", "获取车辆位置失败");
				break;
			}
			
			// 隐藏对话框
			hideWaitDialog();
			
			return false;
		}
	});
	
	/**
	 * First task, scheduled when the refresh button turns auto refresh on.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			count();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_tracking);

		// Read before any request so the countdown uses the saved interval.
		frequency = AppConfigSP.getInstance(this).getFrequency();
		initView();
		initMap(savedInstanceState);
		// Sent without animation because refresh, the info-window icon, does not exist until the
		// window is first built.
		locateCar(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mapview!=null){
			mapview.onPause();		
		}		
		if (mSensorHelper != null) {
			mSensorHelper.unRegisterSensorListener();
			mSensorHelper.setCurrentMarker(null);
		}
		// Cleared so the next fix after resume hands myMarker back to the helper, whose marker was
		// just set to null.
		mFirstFix = false;
	}

	@Override
	public void onResume() {
		super.onResume();		
		// Recreates the location client on every resume; locateMe does nothing unless permission
		// is already held.
		locateMe();
		if(mapview!=null){
			mapview.onResume();		
		}
		if (mSensorHelper != null) {
			mSensorHelper.registerSensorListener();

		}
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		if(mapview!=null){
			mapview.onDestroy();			
		}
		if(null != mLocationClient){
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
		
		// Stops the countdown so no further tick posts work to a destroyed activity.
		timer.cancel();
		timer.purge();

	}
	
	private void initView() {
		// 返回、设置刷新频率
		findViewById(R.id.ass_back).setOnClickListener(this);
		findViewById(R.id.ass_save).setOnClickListener(this);
		// 刷新车辆位置
		findViewById(R.id.vehicletracking_btn_locate).setOnClickListener(this);
		// 获取车辆位置
		findViewById(R.id.vehicletracking_btn_car).setOnClickListener(this);
		// 获取自己位置
		findViewById(R.id.vehicletracking_btn_me).setOnClickListener(this);
		// 提示按钮
		findViewById(R.id.vehicletracking_btn_tips).setOnClickListener(this);
		
		// Kept so its icon can switch between the idle and pressed images as auto refresh toggles.
		locateButton = findViewById(R.id.vehicletracking_btn_locate);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate2s);
		
		mSensorHelper = new SensorEventHelper(this);
		mSensorHelper.registerSensorListener();
	}
	
	private void initMap(Bundle savedInstanceState) {
		mapview = findViewById(R.id.vehicletracking_mapview);
		// The MapView must receive onCreate with the saved state before getMap is used.
		mapview.onCreate(savedInstanceState);
		if (mapview != null) {
			mAMap = mapview.getMap();
		}
		// Fixed starting centre shown until the first car reply moves the camera.
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.866942, 117.282699)));
		mAMap.setInfoWindowAdapter(this);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
	}
	
	/**
	 * Called from the Timer thread, so the work is posted to the UI thread. With frequency 30, a
	 * request fires, count becomes 30, the next 29 ticks bring it down to 1, and the 30th tick
	 * fires again: one request every 30 seconds.
	 */
	private void count() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(count <= 1) {
					locateCar(true);
					count = frequency;
				} else {
					count--;
				}
				if(countTV!=null)
					countTV.setText(String.valueOf(count));
			}
		});
	}
	
	/**
	 * Passing true spins the info-window refresh icon. Only count passes true, and its timer is
	 * started only after refresh has been set by getInfoContents. An empty default car id is
	 * reported with a toast and no request is sent.
	 */
	private void locateCar(final boolean tracking) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//获取车辆位置
				if(tracking) {
					refresh.startAnimation(anim);
				}
				String carVin = PassengerCarApplication.getInstance().getDefaultCarId();
				if(!TextUtils.isEmpty(carVin)) {
					// 发送获取车辆位置请求
					HttpClient.getInstance().getCarStatuses(carVin, new GetCarStatusResponseHandler(mCarStateHandler, 0));
				} else {
					Toast.makeText(VehicleTrackingActivity.this, "车辆vin为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Only starts location when fine-location permission is already held; it never asks for it.
	 * Any earlier client is destroyed first so only one client feeds this listener.
	 */
	private void locateMe() {
		//定位自己
		PermissionsChecker permissionsChecker = new PermissionsChecker(this);
		boolean lacks = permissionsChecker.lacksPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		if (!lacks) {
			if (mLocationClient != null) {
				mLocationClient.onDestroy();
			}
			try {
				mLocationClient = new AMapLocationClient(this);
			} catch (Exception e) {
				Log.e("VehicleTrackingActivity", e.getMessage());
				return;
			}
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void onClick(View v) {

		// Views are told apart by id; the info-window refresh button is also routed here by
		// getInfoContents.
		switch (v.getId()) {
			case R.id.ass_back:
				finish();
				break;
			case R.id.ass_save:{

				// Opens the interval picker with request code 1 and at the same time fetches the
				// car position once behind a wait dialog.
				Intent intent = new Intent(this,ChooseFrequencyActivity.class);
				intent.putExtra("frequency",frequency);
				startActivityForResult(intent,1);
				showWaitDialog("正在获取车辆位置");
				locateCar(false);
				break;
			}
			case R.id.vehicletracking_btn_car:
				//获取车辆具体位置
				if (carLatLng != null && (carLatLng.latitude != 0 || carLatLng.longitude != 0)) {
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 16));
				} else {
					Toast.makeText(this, "未获取到车的位置", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.vehicletracking_btn_locate:
				//刷新车辆位置
				if(refresh != null) {
					// Stopping builds a fresh Timer and task and resets count to frequency. A
					// later restart schedules with no delay, but the first tick only decrements,
					// so with frequency 30 the next request comes after 30 seconds instead of at
					// once.
					if(refreshing) {
						countTV.setText("");
						locateButton.setImageResource(R.drawable.ic_location_locate);
						timer.cancel();
						timer.purge();
						timer = new Timer();
						task = new TimerTask() {
							@Override
							public void run() {
								count();
							}
						};
						count = frequency;
					} else {
						locateButton.setImageResource(R.drawable.ic_location_locate_press);
						timer.schedule(task, 0, 1000);
					}
					refreshing = !refreshing;
				}
				break;
			// One-off fetch from the info window, shown with a blocking wait dialog.
			case R.id.vehicletracking_infowindow_button:
				showWaitDialog("正在获取车辆位置");
				locateCar(false);
				break;
			case R.id.vehicletracking_btn_me:
				//获取自己的位置
				checker = new PermissionsChecker(this);
				checker.setPermissionHandler(permissionHandler);
				checker.handlePermissionEvent(this, Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_title_location, R.string.permission_msg_location);
				break;
			case R.id.vehicletracking_btn_tips:
				//提示
				showConfirmDialog("提示", R.string.vehicletracking_tips);
				break;
			default:
				break;
		}
	}
	
	/** 授权处理 */
	private void permissionGranted() {
		if(myposition != null) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myposition, 16));
		} else {
			Toast.makeText(this, "未获取到当前位置", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The checker is assigned only on the own-location button path, which is the source of the
		// permission request handled here.
		checker.onRequestPermissionsResult(requestCode, grantResults);
	}
	
	/**
	 * Asks for the address of carLatLng within 100 metres; the answer arrives asynchronously in
	 * onRegeocodeSearched. If the search object cannot be built, the address text stays as it was.
	 */
	private void geocodeSearch() {
		GeocodeSearch geocodeSearch = null;
		try {
			geocodeSearch = new GeocodeSearch(this);
		} catch (AMapException e) {
			Log.e("VehicleTrackingActivity", e.getMessage());
			return;
		}
	    LatLonPoint point = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);
		RegeocodeQuery  regeocodeQuery = new RegeocodeQuery(point, 100, GeocodeSearch.AMAP);
		geocodeSearch.setOnGeocodeSearchListener(this);
		geocodeSearch.getFromLocationAsyn(regeocodeQuery);
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// An error code or a missing address drops the result and leaves the previous address text
		// in place.
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		Logger.d("devuser", "location=" + result.getRegeocodeAddress().getFormatAddress());
	    // Only written once the info window has been built and assigned this view.
	    if(location != null){
            //显示地址
			location.setText(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	/**
	 * Forward geocoding is not requested here, so this callback has nothing to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	/**
	 * Only one car marker is kept, so every reply reuses it.
	 */
	private Marker addMarkerToMap(LatLng latLng, float heading, String title, String snippet, int icon) {

		// The icon is decoded only when the marker is first created; later calls only
		// move it and set its rotate angle.
		if(carMarker == null) {
			MarkerOptions options = new MarkerOptions();
			options.anchor(0.5f, 0.5f);
			options.position(latLng);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_car);

			options.icon(BitmapDescriptorFactory
					.fromBitmap(bitmap));
			options.title(title);
			if(!TextUtils.isEmpty(snippet))
				options.snippet(snippet);
			carMarker = mAMap.addMarker(options);
			carMarker.setRotateAngle(heading);
		} else {
			carMarker.setPosition(latLng);
			carMarker.setRotateAngle(heading);
		}
		// Reopening the window makes the map adapter call getInfoContents again, which rebuilds
		// the time, countdown and address views for the new position.
		carMarker.showInfoWindow();
		return carMarker;
	}
	
	/**
	 * 显示当前定位点
	 * @param location
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Stored so the own-location button can recentre on the latest fix.
		myposition = new LatLng(location.getLatitude(), location.getLongitude());
		setCurrentLocation(location);
	}
	
	private void setCurrentLocation(AMapLocation location) {
		// Options are built on every fix but used only when the marker is first added.
		MarkerOptions options = new MarkerOptions();
		LatLng p = new LatLng(location.getLatitude(),
				location.getLongitude());
		options.anchor(0.5f, 0.5f);
		options.position(p);
		options.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_my_location));
		if(myMarker == null) {
			myMarker = mAMap.addMarker(options);
		} else {
			myMarker.setPosition(p);
		}
		
		// The marker is handed to the sensor helper only on the first fix after creation or
		// resume; later fixes just move it.
		if(!mFirstFix) {
			mFirstFix = true;
			mSensorHelper.setCurrentMarker(myMarker);
		} else {
			myMarker.setPosition(p);
		}
	}
	
	/**
	 * Draws a translucent circle of the given radius around latlng using the outline and fill
	 * constants.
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
	
	@Override
	public boolean onMarkerClick(Marker marker) {
	    // The car marker is recognised by position equality with carLatLng. Returning false leaves
	    // the map's default click handling in place.
	    if(marker.getPosition().equals(carLatLng)) {
	        marker.showInfoWindow();
	    }
		return false;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// Null keeps the map's default window frame and has the map ask getInfoContents for the
		// inner view.
		return null;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		// Only the car marker gets a window; other markers get null. Each call inflates a fresh
		// view and points time, countTV, refresh and location at it, so later writes go to the
		// window on screen. The car marker exists only after a reply has set mCarStatusInfo.
		if(marker.getPosition().equals(carLatLng)) {
			View infoWindow = getLayoutInflater().inflate(
					R.layout.layout_vehicletracking_infowindow, null);
			//车辆位置上传时间
			time = infoWindow.findViewById(R.id.vehicletracking_infowindow_time);
			//刷新车辆位置的倒计时（秒）
			countTV = infoWindow.findViewById(R.id.vehicletracking_infowindow_count);
			//车辆位置上传时间信息显示
			SimpleDateFormat sdf = new SimpleDateFormat("(yyyy-MM-dd HH:mm:ss)");
			String date = sdf.format(new Date(mCarStatusInfo.getTime()));
			time.setText(date);
			Logger.d("devuser", "time="+date);
			refresh = infoWindow.findViewById(R.id.vehicletracking_infowindow_button);
			// A rebuilt window keeps the spinning icon while auto refresh is on.
			if(refreshing) {	//刷新车辆位置动画
				refresh.startAnimation(anim);
			} else {
				refresh.clearAnimation();
			}
			refresh.setOnClickListener(this);
			location = infoWindow.findViewById(R.id.vehicletracking_infowindow_location);
			return infoWindow;
		} else {
			return null;
		}
	}

	/**
	 * Runs for any result, even with no data, and rebuilds the timer either way. A returned string
	 * such as "60" becomes frequency 60, is saved, and resets count to 60, so the next automatic
	 * request comes a minute later.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		String minute = data != null ? data.getStringExtra("frequency") : null;
		if(!TextUtils.isEmpty(minute)){

			frequency = ToolsUtils.parseInt(minute);
			AppConfigSP.getInstance(this).setFrequency(frequency);
			count = frequency;
		}
		// With auto refresh off, only an idle Timer and task are prepared, so the next button
		// press can schedule them.
		if(!refreshing) {
			locateButton.setImageResource(R.drawable.ic_location_locate);
			timer.cancel();
			timer.purge();
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					count();
				}
			};
		} else {
			locateButton.setImageResource(R.drawable.ic_location_locate_press);
			timer.cancel();
			timer.purge();
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					count();
				}
			};
			// With auto refresh on, the new task starts ticking at once with the new interval.
			timer.schedule(task, 0, 1000);
		}

	}

	/** 显示等待对话框 */
	private void showWaitDialog(String msg) {
		// The dialog cannot be dismissed by the user; it stays until hideWaitDialog runs at the
		// end of the reply handler.
		mWaitDialog = mDialogHelper.showProgressbar(VehicleTrackingActivity.this, msg);
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setCancelable(false);
		MisarelViewHelper.show(mWaitDialog);
	}
	
	/** 隐藏等待对话框 */
	private void hideWaitDialog() {
		// Does nothing when no dialog is held, as after timer-driven replies that never showed
		// one.
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			mWaitDialog = null;
		}
	}
	
	/** 显示提示对话框 */
	private void showConfirmDialog(String title, int tips) {
		// Any open tip dialog is closed first so at most one is held.
		if (mConfirmDialog != null) {
			if (mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
		}
		
		mConfirmDialog = mDialogHelper.showTitledConfirmDialog2(VehicleTrackingActivity.this, title, tips, "确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				mConfirmDialog = null;
			}
		});
		
		MisarelViewHelper.show(mConfirmDialog);
	}
	
	/**
	 * 获取车辆位置失败提示
	 */
	private void showGetLocationFialToast() {
		// Uses the application context because callers finish the activity right after showing it.
		Toast.makeText(getApplicationContext(), "暂未获取到车辆位置", Toast.LENGTH_SHORT).show();
	}

}
