/*
 * Lets the user create, edit or delete one circular geofence for the default car on an AMap map,
 * where the fence centre follows the map camera and the radius comes from a text field. On start
 * it fills a FenceSetting, taken from the intent or built new, and asks the server for the car's
 * status to place a car marker and centre the map. It also reverse-geocodes the centre to show an
 * address. Saving or deleting a useable fence sends a car command through confirm(), then polls
 * that command's uuid every 5 seconds under a 60-second timeout; other fences go to temp endpoints
 * that answer in one reply. The Handlers share setting, area, operateType and the wait dialog.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSetting;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSettingResult;
import com.example.passengercar.jh.PassengerCarCarNet.http.FenceSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.FenceTempSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryFenceSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.utils.TranslateGPS;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for its own buttons, for map camera moves that set the fence centre, and for
 * reverse-geocode results.
 */
public class FencSettingDetailActivity extends BaseActivity implements View.OnClickListener,AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * The fence being edited; initData replaces it with a fresh one when the intent carries none,
	 * and makejson turns it into the request body on save or delete.
	 */
	FenceSetting setting;
	EditText name;
	TextView location;
	EditText radius;
	Button delete;
	TextView save;
	AMap mAMap;
	MapView mapview;
	/**
	 * Circle of setting, shared by the radius watcher, the camera callbacks and drawCircle; its
	 * radius is in kilometres, since drawCircle multiplies it by 1000 for the map's metre radius.
	 */
	FenceSetting.RoundArea area;
	/**
	 * Latest camera target, used as the drawn circle's centre; null until the first camera change.
	 */
	LatLng cameraPositon;
	/**
	 * Last point sent for reverse geocoding, so an unchanged centre starts no new request.
	 */
	LatLonPoint lastQuery;
	final int OPERATE_SAVE=0;
	final int OPERATE_DELETE=1;
	/**
	 * Set to OPERATE_SAVE or OPERATE_DELETE just before confirm(), and read again by mHandler and
	 * queryHandler to pick the save or delete message.
	 */
	int operateType;
	/**
	 * Command id returned by the server; the poll only queries while it is set.
	 */
	private String uuid;
	/**
	 * Ticks of the poll task since the last canclecount(); the task stops itself once this reaches
	 * 13.
	 */
	private int count = 0;
	/**
	 * Replaced by canclecount() before every schedule, since a cancelled Timer cannot take new
	 * tasks.
	 */
	private Timer timer = new Timer();
	private Dialog mConfirmDialog;
	private Dialog mSucrityPasswordDialog;
	
	/**
	 * Car heading minus 90, the number of degrees the car icon bitmap is rotated by.
	 */
	float angle;
	/**
	 * Car position converted from GPS to the map's coordinates; null until the status reply
	 * arrives.
	 */
	LatLng carLatLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fencesettingdetail);
				
		// Null when opening a new fence; initView and initData both branch on this.
		setting=(FenceSetting) getIntent().getSerializableExtra("setting");
		initView();
		// initMap has to run before initData, because setting the radius text fires radiusWatcher,
		// which calls draw() and so needs mAMap.
		initMap(savedInstanceState);
		initData();
		// locateCar only sends a request, so draw() below shows the circle first and the car
		// marker is added when the reply arrives.
		locateCar();
		draw();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mapview!=null)
			mapview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mapview!=null)
			mapview.onResume();
	}
	@Override
	public void onDestroy() {
		// Removing the timeout and cancelling the poll timer first stops any dialog or query from
		// firing after the activity is gone.
		mHandler.removeCallbacks(mTimeoutFailTask);
		if (timer != null)
			timer.cancel();
		super.onDestroy();
		if(mapview!=null)
			mapview.onDestroy();
	}
	
	private void initView() {
		name=(EditText) findViewById(R.id.fencesetting_detail_name);
		// mFilter strips spaces as text is entered; nameWatcher then removes the other characters
		// it does not keep.
		name.setFilters(new InputFilter[]{mFilter});
		location=(TextView) findViewById(R.id.fencesetting_detail_center);
		radius=(EditText) findViewById(R.id.fencesetting_detail_radius);
		name.addTextChangedListener(nameWatcher);
		radius.addTextChangedListener(radiusWatcher);
		delete=(Button) findViewById(R.id.fencesetting_detail_delete);
		save=(TextView) findViewById(R.id.ass_save);
		delete.setOnClickListener(this);
		save.setOnClickListener(this);
		findViewById(R.id.ass_back).setOnClickListener(this);
		findViewById(R.id.fencesetting_detail_delete).setOnClickListener(this);
		if(setting!=null){
			((TextView)findViewById(R.id.ass_title)).setText("编辑电子围栏");
			findViewById(R.id.fencesetting_detail_delete).setVisibility(View.VISIBLE);
		}
		else{
			((TextView)findViewById(R.id.ass_title)).setText("新建电子围栏");
			findViewById(R.id.fencesetting_detail_delete).setVisibility(View.GONE);
		}
	}
	
	private void initMap(Bundle savedInstanceState) {
		mapview=(MapView) findViewById(R.id.fencesetting_mapview);
		mapview.onCreate(savedInstanceState);
		if(mapview!=null)
			mAMap=mapview.getMap();
		mAMap.setOnCameraChangeListener(this);
		// Fixed starting view until the car status reply moves the camera to the car.
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.866942, 117.282699)));
		// area is still null at this point, so drawCircle returns without drawing.
		drawCircle();
	}
	private void initData() {
		// An existing fence with radius 0 shows 5, the same 5 km that drawCircle uses for a zero
		// radius.
		if(setting!=null && setting.getArea()!=null){
			area=(FenceSetting.RoundArea) setting.getArea();
			if(area.getRadius()!=0)
				radius.setText(String.valueOf(area.getRadius()));
			else
				radius.setText("5");
		}
		else{
			// A new fence starts not useable, so onClick saves it through the temp endpoint rather
			// than a car command; its radius stays 0 until typed.
			setting=new FenceSetting();
			area=new FenceSetting.RoundArea();
			setting.setArea(area);
			setting.setName("新建电子围栏");
			setting.setQuickCreat(false);
			setting.setUseable(false);
			setting.setVin(PassengerCarApplication.getInstance().getDefaultCarId());
			setting.setFenceType(0);
			
			Map<String, Double> attr=new HashMap<String, Double>();
			attr.put("3", 1.0);
			attr.put("5", 1.0);
			area.setAttr(attr);
			area.setAreaId(0l);
		}
	}
	
	private void location(LatLonPoint latlonPoint) { 
		// Skips null points and repeats of the previous query; lastQuery is still updated when the
		// point is null.
		if(latlonPoint!=null && !latlonPoint.equals(lastQuery)){
			GeocodeSearch geocoderSearch = null;
			try {
				geocoderSearch = new GeocodeSearch(this); // 逆地理解析
			} catch (AMapException e) {
				// If the search object cannot be built, no address is shown and lastQuery keeps
				// its old value.
				return;
			}
			// 逆地理查询 
			RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latlonPoint, 100, "gps");
			
			Logger.d("FenceDetail", "查询起点,lat="+latlonPoint.getLatitude()+",lon="+latlonPoint.getLongitude());
			geocoderSearch.setOnGeocodeSearchListener(this); // 设置查询回调监听
			// The answer arrives in onRegeocodeSearched.
			geocoderSearch.getFromLocationAsyn(regeocodeQuery); // 发送请求得到结果
		}
		lastQuery=latlonPoint;
	}
	
	private void locateCar() {
		HttpClient.getInstance().getCarStatuses(PassengerCarApplication.getInstance().getDefaultCarId(),
				new GetCarStatusResponseHandler(mCarStateHandler, 0));
	}
	
	private Handler mCarStateHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			if(FencSettingDetailActivity.this == null) return false;
			if(msg.what == 200){
				// A latitude or longitude of 0 is taken as no fix and shows the location failure
				// toast.
				if(msg.obj != null && ((CarStatusInfo)msg.obj).getLonlatitude() != 0 && ((CarStatusInfo)msg.obj).getLongitude() != 0){
					CarStatusInfo car = (CarStatusInfo)msg.obj;
					if(car.getLonlatitude() == 0 || car.getLongitude() == 0){
						Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_location_failure, Toast.LENGTH_SHORT).show();
						return false;
					}
					// area keeps the raw GPS coordinates, while the marker and camera use the
					// converted carLatLng.
					area.setLat(car.getLonlatitude());
					area.setLon(car.getLongitude());
					LatLonPoint point = new LatLonPoint(car.getLonlatitude(),car.getLongitude());//纬度  经度
					location(point);
					CoordinateConverter converter  = new CoordinateConverter();
					converter.from(CoordinateConverter.CoordType.GPS);
					converter.coord(new LatLng(car.getLonlatitude(),car.getLongitude()));
					carLatLng = converter.convert();
					angle=(float) car.getHeading()-90;
					drawCarMarker();
					// This moves the fence centre too, since the circle is drawn at the camera
					// target and onCameraChangeFinish writes that target into area.
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
				}else{
					Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_location_failure, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_location_failure, Toast.LENGTH_SHORT).show();
			}
			
			return false;
		}
	});
	
	TextWatcher nameWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			String edit = s.toString();
			if(edit != null){
				boolean modify = false;
				// 只保留字母、数字和汉字
				for(char c : edit.toCharArray()){
					// Keeps letters, digits and characters from U+4E00 up to but not including
					// U+9EAF; for example "ab-1" becomes "ab1".
					if(!Character.isLetter(c) && !Character.isDigit(c)  && !(c >= '\u4E00' && c< '\u9EAF')){
						edit = edit.replace(new String(new char[]{c}), "");
						modify = true;
					}
					
				}
				// setText fires this watcher again; the second pass finds nothing to strip, so
				// modify stays false and the recursion ends.
				if(modify)
					name.setText(edit);
				setting.setName(edit);
				// Puts the cursor back at the end after the text is replaced.
				name.setSelection(edit.length());
			}
				
		}
	};
	
	TextWatcher radiusWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s.toString())){
				String data = s.toString();
				// More than one decimal digit is cut to one: "12.34" splits into "12" and "34" and
				// becomes "12.3", and the setText re-enters this watcher with the shorter text.
				if(data.contains(".")){
					String dataArry[] = data.split("\\.");
					if(dataArry.length==2 && dataArry[1].length()>1 ){
						data = dataArry[0] + "." + (dataArry[1].substring(0, 1));
						area.setRadius(ToolsUtils.parseFloat(data));
						radius.setText(data);
					}
				}
				float temp =  ToolsUtils.parseFloat(data);
				// A parsed value of 0 leaves the radius and the drawing as they are.
				if (temp != 0) {
					// Out-of-range input is replaced by the nearest bound, 0.1 or 500 km; "600"
					// becomes "500", and the re-entered watcher then stores 500 and redraws.
					if (temp < 0.1) {
						radius.setText("0.1");
					} else if (temp > 500) {
						radius.setText("500");
					} else {
						area.setRadius((double) temp);
						draw();
					}
				}
				radius.setSelection(radius.getText().toString().length());
			}else{
				// An empty field stores 0, which drawCircle shows as 5 km and a temp-path save
				// raises to 0.1.
				area.setRadius(0);
				draw();
			}
				
		}
		
	};
	
	/**
	 * Handles the first reply to a car command sent by confirm().
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(FencSettingDetailActivity.this == null) return false;
			if (msg.what != 200) {
				// An offline T-box shows a dialog, with the low-power text when arg1 is 5 and the
				// connection text otherwise.
				if(msg.obj instanceof String && "tbox.not.online".equals(msg.obj) ){
					if(msg.arg1 == 3){
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					}else if(msg.arg1 == 5){
						showConfirmDialog(getString(R.string.tbox_low_power));
					}else{
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					}
				}else{
					if(operateType!=OPERATE_DELETE)
						Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_delete_failure, Toast.LENGTH_SHORT).show();
				}
				hideWaitDialog();
			} else {
				if (msg.obj != null) {
					CarCommandResponse  resp = (CarCommandResponse) msg.obj;
					// A power level of "5" ends the command here with the low-power dialog, and no
					// polling starts.
					if ("5".equals(resp.getPowerLevel())) {
						showConfirmDialog(getString(R.string.tbox_low_power));
						hideWaitDialog();
						return false;
					}
					// Tick 1 at 0 s only counts, ticks 2 to 13 at 5 s through 60 s each query, and
					// tick 14 at 65 s stops the timer: 12 queries, alongside the 60 s timeout.
					uuid=resp.getUuid();
					canclecount();
					timer.schedule(task, 0, 5 * 1000);
					mHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
				}else{
					hideWaitDialog();
				}
			}
			return false;
		}
	});
	
	private Handler tempHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(FencSettingDetailActivity.this == null) return false;
			// arg1 is compared with the codes 1, 2 and 4 that onClick passes to
			// FenceTempSettingResponseHandler, where 4 is the delete.
			if (msg.what != 200) {
				if(msg.arg1!=4)
					Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_delete_failure, Toast.LENGTH_SHORT).show();
				hideWaitDialog();
			} else {
				// Codes 1 and 2 (fence without and with an id) both report a successful save and
				// close the screen.
				if(msg.arg1==1){
					Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_success, Toast.LENGTH_SHORT).show();
					hideWaitDialog();
					finish();
				}else if(msg.arg1==2){
					Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_success, Toast.LENGTH_SHORT).show();
					hideWaitDialog();
					finish();
				}
				else if(msg.arg1==4){
					Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_delete_success, Toast.LENGTH_SHORT).show();
					hideWaitDialog();
					finish();
				}
				
			}
			return false;
		}
	});
	
	private Handler queryHandler = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message msg) {
	    	if(FencSettingDetailActivity.this == null) return false;
	        if (msg.what != 200) {
	        	hideWaitDialog();
	        } else {
	            if (msg.obj != null) {
	            	FenceSettingResult resp = (FenceSettingResult) msg.obj;
	            	// An empty result or the text "null" means the car has not answered yet, so
	            	// the wait dialog, poll and timeout keep running.
	            	if(!TextUtils.isEmpty(resp.getResult())){
						if(!"null".equals(resp.getResult())){
							hideWaitDialog();
							// Any final result stops both the timeout and the poll.
							mHandler.removeCallbacks(mTimeoutFailTask);
							canclecount();
							// "1" is success and closes the screen; "0" is failure and keeps it
							// open for another try; any other value shows the unavailable message.
							if("1".equals(resp.getResult())){
								if(operateType!=OPERATE_DELETE)
									Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_success, Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_delete_success, Toast.LENGTH_SHORT).show();
								finish();
							}else if("0".equals(resp.getResult())){
								if(operateType!=OPERATE_DELETE)
									Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_delete_failure, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(FencSettingDetailActivity.this, R.string.fencesetting_unavailable, Toast.LENGTH_SHORT).show();
							}
						}
					}
	            } 
	        }
	        
	        return false;
	    }
	});
	
	// 每5秒执行一次，第一次不查询，计数到13后停止
	TimerTask task = new TimerTask() {
		// This first task runs only if scheduled before any canclecount(); mHandler always calls
		// canclecount() before schedule, which swaps in the copy built there.
		public void run() {
			if (FencSettingDetailActivity.this == null) {
				return;
			}
			if (count < 13) {
                count++;
                if (uuid != null) {
                    if (count > 1) {
                    	query();
                    }
                }
            } else {
                canclecount();
            }
		}
	};
	
	/**
	 * Cancels the current timer, then builds a new Timer and a task with the same counting rule
	 * and zeroes count; nothing runs until mHandler schedules it. Called by mHandler, by
	 * queryHandler and by the task itself once count reaches 13.
	 */
	private void canclecount() {
		if (timer != null) {
			timer.cancel(); // 退出计时器
			timer.purge();  // 清除timer中的task
		}
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				if (count < 13) {
					count++;
					if (uuid != null) {
						if (count > 1) {
							query();
						}
					}
				} else {
					canclecount();
				}
			}
		};
		count = 0;
	}
	
	/**
	 * Called from the timer thread, so the request is started on the UI thread; it is skipped
	 * while uuid is empty.
	 */
	private void query() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!TextUtils.isEmpty(uuid)) {
					HttpClient.getInstance().queryFenceSetting(PassengerCarApplication.getInstance().getDefaultCarId(), uuid,
									new QueryFenceSettingResponseHandler(queryHandler));
				}
			}
		});
	}
	
	/**
	 * Handles the security password check: the error text 安防密码错误 reopens the password dialog with
	 * a retry title, other failures show a dialog, and success sends the pending command through
	 * confirm().
	 */
	private Handler mVerificationHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(FencSettingDetailActivity.this == null) return false;
            if (msg.what != 200) {
            	if (msg.obj != null) {
            		if ("安防密码错误".equals((String)msg.obj)){
            			showSecurityPasswordDialog("安防密码输入错误，请重新输入");
            		} else {
            			showConfirmDialog("验证失败！");
            		}
            	} else {
            		showConfirmDialog("验证失败！");
            	}
            } else {
            	showWaitDialog("指令已下发，请稍候…");
            	confirm();
            }
            return false;
        }
    });

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ass_back:
			finish();
			break;
		case R.id.fencesetting_detail_delete:
			// Useable fences are deleted through a car command with polling; others through the
			// temp delete endpoint, answered in tempHandler with code 4.
			if(setting.getUseable()){
				operateType=OPERATE_DELETE;
				showWaitDialog("指令已下发，请稍候…");
				confirm();
			}else{
				showWaitDialog("指令已下发，请稍候…");
				HttpClient.getInstance().deleteTempSetting(this, PassengerCarApplication.getInstance().getDefaultCarId(), setting.getId(), new FenceTempSettingResponseHandler(tempHandler, 4));
			}			
			break;
		case R.id.ass_save:
			// nameWatcher keeps the name in setting current, so an emptied name field blocks
			// saving.
			if(TextUtils.isEmpty(setting.getName()))
				Toast.makeText(FencSettingDetailActivity.this, "请输入电子围栏名称", Toast.LENGTH_SHORT).show();
			else if(setting.getUseable()){
				operateType=OPERATE_SAVE;
				showWaitDialog("指令已下发，请稍候…");
				confirm();
			}else{
				// Only the temp path raises a radius below 0.1 to 0.1; this setText also fires
				// radiusWatcher.
				if (area.getRadius() < 0.1) {
					radius.setText("0.1");
					area.setRadius(0.1);
				}
				showWaitDialog("指令已下发，请稍候…");
				// A fence without an id is posted with code 1, one with an id with code 2.
				if(TextUtils.isEmpty(setting.getId()))
					HttpClient.getInstance().postFenceSettingTemp(this, PassengerCarApplication.getInstance().getDefaultCarId(),setting.makejson(1,true), new FenceTempSettingResponseHandler(tempHandler, 1));
				else
					HttpClient.getInstance().postFenceSettingTemp(this, PassengerCarApplication.getInstance().getDefaultCarId(),setting.makejson(2,true), new FenceTempSettingResponseHandler(tempHandler, 2));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Redraws on every camera move so the circle stays centred on the target.
		this.cameraPositon=cameraPosition.target;
		draw();
	}


	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The target is converted with TranslateGPS.gcj2wgs before it is stored and geocoded, so
		// area's centre is in the same GPS frame as the car status and the "gps" query.
		double[] gcj2wgs=  TranslateGPS.gcj2wgs(cameraPosition.target.latitude, cameraPosition.target.longitude);
		LatLonPoint latLonPoint=new LatLonPoint(gcj2wgs[0], gcj2wgs[1]);
		area.setLat(gcj2wgs[0]);
		area.setLon(gcj2wgs[1]);
		location(latLonPoint);
	}
	
	private void draw() {
		// clear() removes every overlay, so both the circle and the car marker are added again.
		mAMap.clear();
		drawCircle();
		drawCarMarker();
	}
	
	private void drawCircle() {
		if(area==null)
			return;
		CircleOptions circle=new CircleOptions();
		circle.center(cameraPositon);
		circle.strokeColor(getResources().getColor(R.color.light_blue));
		circle.strokeWidth(3);
		circle.fillColor(getResources().getColor(R.color.light_blue_trans));
		// A radius of 0 is drawn as 5000 m; otherwise kilometres are multiplied by 1000, so 2.5
		// gives 2500 m.
		if(area.getRadius()!=0) 
			circle.radius((area.getRadius()*1000));
		else
			circle.radius(5000);
		mAMap.addCircle(circle);
	}
	
	private void drawCarMarker(){
		MarkerOptions marker = new MarkerOptions();
		// Nothing is drawn before the car status reply, or for a position of 0,0.
		if(carLatLng == null || (carLatLng.latitude == 0 && carLatLng.longitude == 0)){
			return;
		}
		marker.position(carLatLng);
		marker.setGps(true);
		
		// The icon is decoded and rotated by angle on every draw.
		marker.icon(BitmapDescriptorFactory.fromBitmap(ToolsUtils
				.rotateBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_send_car), angle)));
		mAMap.addMarker(marker);
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is AMap's success code; any other code clears the address text.
		if (rCode == 1000) {
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			String address = regeocodeAddress.getFormatAddress();
			location.setText(address);
			location.setTextColor(getResources().getColor(R.color.black));
		} else {
			location.setText("");
		}
	}
	
	/**
	 * operateType must be set before calling; save uses code 1 without an id and 2 with one,
	 * delete uses 4, and all replies go to mHandler.
	 */
	private void confirm(){
		if(operateType==OPERATE_SAVE){
			if(TextUtils.isEmpty(setting.getId()))
				HttpClient.getInstance().postFenceSetting(this, PassengerCarApplication.getInstance().getDefaultCarId(), setting.makejson(1,false), new FenceSettingResponseHandler(mHandler));
			else
				HttpClient.getInstance().postFenceSetting(this, PassengerCarApplication.getInstance().getDefaultCarId(), setting.makejson(2,false), new FenceSettingResponseHandler(mHandler));
		}else if(operateType==OPERATE_DELETE){
			HttpClient.getInstance().postFenceSetting(this, PassengerCarApplication.getInstance().getDefaultCarId(), setting.makejson(4,false), new FenceSettingResponseHandler(mHandler));
		}
	}
	
	/**
     * 超时失败显示
     */
    private Runnable mTimeoutFailTask = new Runnable() {
        @Override
        public void run() {
            // Runs 60 s after a command was accepted, unless queryHandler removed it on a final
            // result.
            if (FencSettingDetailActivity.this != null) {
	            hideWaitDialog();
	            showConfirmDialog("抱歉，暂时连接不上您的车辆。");
            }
        }
    };
    
    /**
     * Only one confirm dialog exists at a time: any previous one is dismissed and dropped before
     * the new one is shown.
     */
    private void showConfirmDialog(String tip) {
        if (null != mConfirmDialog) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }

        mConfirmDialog = mDialogHelper.showConfirmDialog(FencSettingDetailActivity.this, tip, "确认", 
                new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        mConfirmDialog.dismiss();
                        mConfirmDialog = null;
                    }
                });
        MisarelViewHelper.show(mConfirmDialog);
    }
    /**
     * The dialog closes only after a non-empty password; an empty one shows a prompt and leaves it
     * open. The check result goes to mVerificationHandler.
     */
    private void showSecurityPasswordDialog(String title) {
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(FencSettingDetailActivity.this, R.string.input_security_password_tips, R.string.cancel, R.string.confirm, title, new DialogHelper.DialogInputListener() {
            @Override
            public void onResult(String data) {
                if (TextUtils.isEmpty(data)) {
                    showConfirmDialog("请输入安防密码");
                } else {
                    mSucrityPasswordDialog.dismiss();
                    /*do check safe password*/
                    HttpClient.getInstance().verificationSafekey(FencSettingDetailActivity.this, data, new VerificationPasswordResponseHandler(mVerificationHandler));

                }
            }
        });
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }
    /**
     * mWaitDialog belongs to the base activity; touch outside and back cannot cancel it, so only
     * hideWaitDialog closes it.
     */
    private void showWaitDialog(String content) {
        mWaitDialog = mDialogHelper.showProgressbar(FencSettingDetailActivity.this, content);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(false);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * 隐藏指令等待对话框
     */
    private void hideWaitDialog() {
        // Does nothing when no dialog is held, so each of the handlers may call it without
        // checking first.
        if (null != mWaitDialog) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }
    // 去掉输入中的空格
    private InputFilter mFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Applied to each inserted chunk, so a pasted "a b" arrives as "ab".
            String dest2 = source.toString().replace(" ", "");
            return dest2;
        }
    };
}
