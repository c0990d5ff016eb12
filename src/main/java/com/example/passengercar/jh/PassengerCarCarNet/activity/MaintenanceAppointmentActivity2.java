/*
 * Runs a service-appointment form. On each resume it fills the name, phone, car and station from
 * the application's defaults, asks the server for the car's mileage and the city's station list,
 * and shows today's date. Pickers for car, city, station, date, time and service type each set one
 * field and clear the choices that depend on it, fetching time slots again once car, station and
 * date are all known. Four Handlers take the network replies and set the flags that onClick and
 * checkData read. Submitting posts the reservation behind a blocking wait dialog with a 60-second
 * timeout, and a 200 reply switches to the success layout.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReservationTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.SendReservation;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetAvailableTimeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.RepairsStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.SendReservationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.CheckPhoneNumberUtil;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryMCityUtils;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseDayPopWindow;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseLocationPopWindow3;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseServiceTypePoWindow;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseStringPopWindow;
import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaintenanceAppointmentActivity2 extends BaseActivity implements View.OnClickListener {

	private Date currentDate;
	private CarInfo currentCar;
	/**
	 * mileagematchcar becomes true when the server mileage for currentCar arrives. timematches
	 * means a slot request for the current car, station and date has answered, with success or
	 * error. citymatchstation means the station list for currentCity has loaded. timeisright means
	 * the user picked a slot from that list.
	 */
	private boolean mileagematchcar,timematches,citymatchstation,timeisright;
	/**
	 * Stations for currentCity, in server order. It is null while a request is pending or right
	 * after the city changes, and station picker positions index into it.
	 */
	private ArrayList<ServingStation> mCurList;
	private Item currentCity;
	private EditText nameEt,phoneEt,mileageEt;
	private TextView carplateTv,cityTv,servingstationTv,dateTv,timeTv,servingTypeTv,mileageTv;
	private View rootView;
	/**
	 * Slots from the last successful time request. Time picker positions index straight into this
	 * list.
	 */
	private ArrayList<ReservationTime> times;
	private ServingStation currentStation;
	private ReservationTime currentTime;
	private Dialog mTipsDialog;
	PopupWindow window;
	private ImageView mDeleteNameImage, mDeletePhoneImage, mDeleteDistanceImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_appointment2);
		iniview();
	}
	/**
	 * Receives the car status reply. Only a 200 message whose VIN equals the current car's id
	 * fills the mileage field, so a late reply for a car the user has since switched away from is
	 * dropped.
	 */
	private Handler mCarStateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg)
		{
			if((MaintenanceAppointmentActivity2.this == null) || (msg.what != 200) || (msg.obj == null)) {
				return false;
			}

			CarStatusInfo carInfo = (CarStatusInfo)msg.obj;
			if(!carInfo.getVin().equals(MaintenanceAppointmentActivity2.this.currentCar.getCarId())) {
				return false;
			}
			MaintenanceAppointmentActivity2.this.mileageEt.setText(String.valueOf(carInfo.getMileage()));
			MaintenanceAppointmentActivity2.this.mileagematchcar = true;

			return false;
		}
	});
	/**
	 * iniData runs on every resume, so coming back to this screen resets name, phone, car, station
	 * and date to the application defaults and starts the mileage and station requests again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		iniData();
	}
	/**
	 * Binds the form views and routes every clickable one, including the submit view and the three
	 * clear icons, to onClick.
	 */
	private void iniview() {
		rootView=findViewById(R.id.ass_root);
		nameEt=(EditText) findViewById(R.id.maintenance_appointment_et_name);
		phoneEt=(EditText) findViewById(R.id.maintenance_appointment_et_phone);
		carplateTv=(TextView) findViewById(R.id.maintenance_appointment_tv_carplate);
		mileageEt=(EditText) findViewById(R.id.maintenance_appointment_et_mileage);
		cityTv=(TextView) findViewById(R.id.maintenance_appointment_tv_city);
		servingstationTv=(TextView) findViewById(R.id.maintenance_appointment_tv_servingstation);
		dateTv=(TextView) findViewById(R.id.maintenance_appointment_tv_date);
		timeTv=(TextView) findViewById(R.id.maintenance_appointment_tv_time);
		servingTypeTv=(TextView) findViewById(R.id.maintenance_appointment_tv_servingtype);

		findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_textsize).setOnClickListener(this);
		findViewById(R.id.ass_list).setOnClickListener(this);
		findViewById(R.id.ass_back).setOnClickListener(this);

		carplateTv.setOnClickListener(this);
		cityTv.setOnClickListener(this);
		servingstationTv.setOnClickListener(this);
		dateTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		servingTypeTv.setOnClickListener(this);

		mDeleteNameImage = (ImageView)findViewById(R.id.maintenance_appointment_ic_delete_name);
		mDeletePhoneImage = (ImageView)findViewById(R.id.maintenance_appointment_ic_delete_phone);
		mDeleteDistanceImage = (ImageView)findViewById(R.id.maintenance_appointment_ic_delete_distance);

		mDeleteNameImage.setOnClickListener(this);
		mDeletePhoneImage.setOnClickListener(this);
		mDeleteDistanceImage.setOnClickListener(this);
	}

	/**
	 * Seeds the form from the application singleton. Each part is skipped when its source is null,
	 * so the matching field keeps its layout text.
	 */
	private void iniData() {
		//设置用户信息
		UserInfo userinfo=PassengerCarApplication.getInstance().getUserInfo();
		if(userinfo!=null)
		{
			// A literal "null" string is treated like a missing value and leaves the field empty.
			if((userinfo.mName != null) && !userinfo.mName.equals("null")){
				nameEt.setText(userinfo.mName);
			}else{
				nameEt.setText("");
			}
			if((userinfo.mPhone != null) && !userinfo.mPhone.equals("null")){
				phoneEt.setText(userinfo.mPhone);
			}else{
				phoneEt.setText("");
			}
		}

		//获取默认车辆
		CarInfo carInfo= PassengerCarApplication.getInstance().getDefaultCar();
		if(carInfo!=null)
		{
			currentCar=carInfo;
			carplateTv.setText(carInfo.getPlateNumber());
			getCarStatuses(currentCar.getCarId());
		}
		//设置默认维修站
		ServingStation mStation=PassengerCarApplication.getInstance().getDefaultStation();
		if(mStation!=null)
		{
			currentStation=mStation;
			cityTv.setText(mStation.city);

			String cityName = mStation.city;
			// The city database is loaded before the lookup because queryCityCode turns the
			// station's city name into the code that getRepairsStation needs.
			QueryMCityUtils.loadDB(this);
			String code = QueryMCityUtils.queryCityCode(cityName);
			currentCity = new Item(cityName, code);
			servingstationTv.setText(mStation.getName());

			if (currentCity != null) {
				// The list and flag stay cleared until searchStationHandler answers, so the
				// station picker and checkData wait for fresh data.
				mCurList = null;
				citymatchstation = false;

				HttpClient.getInstance().getRepairsStation(currentCity.getId(), "",
						new RepairsStationResponseHandler(searchStationHandler));
			}
		}
		//设置当前日期
		currentDate=new Date();
		String week = "";
		// Date.getDay returns 0 for Sunday through 6 for Saturday. For example, a Wednesday gives
		// 3 and maps to "三".
		int day = currentDate.getDay();
		switch (day) {
			case 1:
				week = "一";
				break;

			case 2:
				week = "二";
				break;

			case 3:
				week = "三";
				break;

			case 4:
				week = "四";
				break;

			case 5:
				week = "五";
				break;

			case 6:
				week = "六";
				break;

			case 0:
				week = "日";
				break;
			default:
				break;
		}

		// getMonth is zero-based, and the left-to-right + adds the ints before joining the text.
		// For example, month index 2, day 5 and a Wednesday give "3月5日 星期三".
		String date = currentDate.getMonth() + 1 + "月" + currentDate.getDate() + "日" + " 星期" + week;
		dateTv.setText(date);

		// Discards any cached slots so the time field will not show slots for older choices.
		if((currentCar != null) & (currentStation != null) & (currentDate != null)) {
			times = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			// Submit: if validation passes, sends the reservation, arms mTimeoutFailTask 60000 ms
			// later on the same handler that gets the reply, and blocks input with the wait
			// dialog.
			case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_textsize:
				if(checkData()){
					sendReservation();
					reservationHandler.postDelayed(mTimeoutFailTask, 60000);
					showWaitDialog("数据上传中");
				}
				break;
			case R.id.ass_list:
				ServingRecordActivity.startServingRecordActivity(this);
				break;
			case R.id.ass_back:
				this.finish();
				break;

			case R.id.maintenance_appointment_tv_carplate:
				showCarChooseDialog();
				break;
			case R.id.maintenance_appointment_tv_city:
				showCityChooseDialog();
				break;
			case R.id.maintenance_appointment_tv_servingstation:
				// The station picker only opens once the list for the current city has loaded and
				// is not empty.
				if(mCurList == null || mCurList.size() <= 0) {
					Toast.makeText(this, "未读取到当前城市的维修站数据，请重新选择城市", Toast.LENGTH_SHORT).show();
				}else {
					showStationPop();
				}
				break;
			case R.id.maintenance_appointment_tv_date:
				showDateChooseDialog();
				break;
			case R.id.maintenance_appointment_tv_time:
				// The first tap fetches slots, and mTimeHandler opens the picker when they arrive.
				// After any answer, later taps reuse the cached list instead of calling the server
				// again.
				if(!timematches) {
					if ((currentStation != null) & (currentDate != null) & (currentCar != null)) {
						getAvailableTimes();
					} else {
						Toast.makeText(this, "请选择车辆，日期和维修站", Toast.LENGTH_SHORT).show();
					}
				} else {
					if((times == null) || (times.size() <= 0)) {
						Toast.makeText(this, "未读取到维修时间", Toast.LENGTH_SHORT).show();
					}else {
						showTimePop();
					}
				}
				break;
			case R.id.maintenance_appointment_tv_servingtype:
				showServiceTypeChooseDialog();
				break;

			case R.id.maintenance_appointment_ic_delete_name:
				nameEt.setText("");
				break;
			case R.id.maintenance_appointment_ic_delete_phone:
				phoneEt.setText("");
				break;
			case R.id.maintenance_appointment_ic_delete_distance:
				mileageEt.setText("");
				break;
		}
	}
	/**
	 *
	 * Description: 获取车辆的状态
	 * @param carId 车辆Id
	 */
	private void getCarStatuses(String carId){
		HttpClient.getInstance().getCarStatuses(carId,
				new GetCarStatusResponseHandler(mCarStateHandler, 1));
	}
	/**
	 *
	 * Description: 显示日期选择角框
	 *
	 */
	private void showDateChooseDialog() {
		ChooseDayPopWindow chooseDayPopWindow = new ChooseDayPopWindow(this);
		chooseDayPopWindow.setLocationChooseListener(mDayChooseListener);
		chooseDayPopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Callers check that currentCar, currentStation and currentDate are non-null first. The date
	 * is sent as a four-digit year, then two-digit month and day joined by dashes.
	 */
	private void getAvailableTimes() {
		String date = ToolsUtils.getDate(currentDate, "yyyy-MM-dd");
		Logger.d("MaintenanceAppointment", "vin=" + currentCar.getCarId() + ",stationid=" + currentStation.dealderId + ",date=" + date);
		HttpClient.getInstance().getAvailableTime(currentCar.getCarId(),
				currentStation.dealderId,
                date,
				new GetAvailableTimeResponseHandler(mTimeHandler));
	}

	private void showServiceTypeChooseDialog() {
		ChooseServiceTypePoWindow serviceTypePoWindow = new ChooseServiceTypePoWindow(this);

		serviceTypePoWindow.setServiceTypeChooseListener(mServiceTypeChooseListener);

		serviceTypePoWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Slots depend on the date, so choosing a date clears the time choice and fetches slots again
	 * when car and station are also set.
	 */
	private ChooseDayPopWindow.DayChooseListener mDayChooseListener = new ChooseDayPopWindow.DayChooseListener() {
		@Override
		public void onResult(Date date, String dateString) {
			MaintenanceAppointmentActivity2.this.currentDate = date;
			MaintenanceAppointmentActivity2.this.dateTv.setText(dateString);
			timematches = false;
			timeisright = false;
			timeTv.setText("请选择预约时间");
			if ((currentCar != null) && (currentStation != null) && (currentDate != null)) {
				times = null;
				getAvailableTimes();
			}
		}
	};

	/**
	 * On 200 with a list, stores it and shows the picker at once, or a toast if the list is empty.
	 * On 400, shows a failure toast and still sets timematches, so the next tap of the time field
	 * takes the cached-list branch.
	 */
	private Handler mTimeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (MaintenanceAppointmentActivity2.this == null) {
				return false;
			}

			switch (msg.what) {
				case 200:
					if (msg.obj != null) {
						ArrayList<ReservationTime> obj = (ArrayList<ReservationTime>) msg.obj;
						MaintenanceAppointmentActivity2.this.times = obj;
						timematches = true;
						if (times.size() == 0) {
							Toast.makeText(MaintenanceAppointmentActivity2.this, "网络预约已满", Toast.LENGTH_SHORT).show();
						} else {
							showTimePop();
						}
					}
					break;

				case 400:
					String errorMsg = (String) msg.obj;
					Toast.makeText(getApplicationContext(),
							"获取预约时间失败！", Toast.LENGTH_SHORT).show();
					timematches = true;
					break;

				default:
					break;
			}

			return false;
		}
	});

	private ChooseServiceTypePoWindow.ServiceTypeChooseListener mServiceTypeChooseListener = new ChooseServiceTypePoWindow.ServiceTypeChooseListener() {
		@Override
		public void onResult(String serviceType) {
			MaintenanceAppointmentActivity2.this.servingTypeTv.setText(serviceType);
		}
	};
	/**
	 * pos indexes getMyCarList in the same order showCarChooseDialog used to build the labels.
	 * Changing the car clears the mileage and time, then asks for the new car's status and, when
	 * possible, its slots.
	 */
	private ChooseStringPopWindow.StringChooseListener mCarChooseListener = new ChooseStringPopWindow.StringChooseListener() {

		@Override
		public void onResult(String result, int pos) {
			currentCar = PassengerCarApplication.getInstance().getMyCarList().get(pos);
			carplateTv.setText(currentCar.getPlateNumber());
			getCarStatuses(currentCar.getCarId());
			mileagematchcar = false;
			mileageEt.setText("");
			timematches = false;
			timeisright = false;
			timeTv.setText("请选择预约时间");
			if ((currentStation != null) && (currentDate != null) && (currentCar != null)) {
				getAvailableTimes();
			}
		}
	};

	/**
	 * Uses the city name when it is not empty, otherwise pcode, with corde as the id sent to
	 * getRepairsStation. Station, station list and time are all cleared because they belong to the
	 * old city.
	 */
	private ChooseLocationPopWindow3.LocationChooseListener mLocationChooseListener = new ChooseLocationPopWindow3.LocationChooseListener() {
		@Override
		public void onResult(String pcode, String citys, String corde) {

			Item city = null;
			if (!TextUtils.isEmpty(citys)) {
				city = new Item(citys, corde);
			} else {
				city = new Item(pcode, corde);
			}

			currentCity = city;
			citymatchstation=false;
			cityTv.setText(citys);
			currentStation = null;
			mCurList=null;
			servingstationTv.setText("请选择维修站");
			timematches = false;
			timeisright = false;
			timeTv.setText("请选择预约时间");
			// 根据当前选中城市加载站点信息
			if (currentCity != null) {
				mCurList = null;
				HttpClient.getInstance().getRepairsStation(currentCity.getId(), "",
						new RepairsStationResponseHandler(searchStationHandler));
			}

		}
	};
	/**
	 *
	 * Description:显示选择城市对话框
	 *
	 */
	private void showCityChooseDialog() {
		// The pop-up reports its choice through mLocationChooseListener.
		ChooseLocationPopWindow3 chooseLocalPopWindow = new ChooseLocationPopWindow3(
				this);
		chooseLocalPopWindow.setLocationChooseListener(mLocationChooseListener);
		chooseLocalPopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 *
	 * Description:显示选择车辆对话框
	 *
	 */
	private void showCarChooseDialog() {
		// Labels are plate numbers in car-list order, so the position returned maps back to the
		// same CarInfo.
		ChooseStringPopWindow stringPopWindow = new ChooseStringPopWindow(this);
		ArrayList<CarInfo> carInfos = PassengerCarApplication.getInstance().getMyCarList();
		List<String> list = new ArrayList<String>();
		for (CarInfo carInfo : carInfos) {
			list.add(carInfo.getPlateNumber());
		}
		stringPopWindow.setData(list);
		stringPopWindow.setStringChooseListener(mCarChooseListener);
		stringPopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Ignores replies once the activity is finishing. On 200 it stores the list and sets
	 * citymatchstation even when the list is empty, with a toast. On 400 it shows the server text,
	 * or the fallback string if that text is empty. On 500 it shows the fallback string.
	 */
	private Handler searchStationHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return false;
			}

			switch (msg.what) {
				case 200:
					if (msg.obj != null) {
						ArrayList<ServingStation> reses = (ArrayList<ServingStation>) msg.obj;
						MaintenanceAppointmentActivity2.this.mCurList = reses;
						citymatchstation = true;
						if (mCurList.size() == 0) {
							Toast.makeText(MaintenanceAppointmentActivity2.this, "当前城市没有维修站",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 400:
					String desc = null;
					if (msg.obj != null) {
						desc = msg.obj.toString();
					}
					if (TextUtils.isEmpty(desc)) {
						desc = getString(R.string.obtain_repair_station_fail);
					}
					Toast.makeText(MaintenanceAppointmentActivity2.this, desc, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(MaintenanceAppointmentActivity2.this,
							R.string.obtain_repair_station_fail,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}

			return false;
		}
	});

	/**
	 * Station names are listed in mCurList order so mStationChooseListener can map the position
	 * back.
	 */
	private void showStationPop() {
		ChooseStringPopWindow stringPopWindow = new ChooseStringPopWindow(this);
		List<String> list = new ArrayList<String>();
		for (ServingStation item : mCurList) {
			list.add(item.getName());

		}
		stringPopWindow.setData(list);
		stringPopWindow.setStringChooseListener(mStationChooseListener);
		stringPopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * A new station changes the available slots, so the time choice is cleared and fetched again
	 * when car and date are set.
	 */
	private ChooseStringPopWindow.StringChooseListener mStationChooseListener = new ChooseStringPopWindow.StringChooseListener() {

		@Override
		public void onResult(String result, int pos) {
			currentStation = mCurList.get(pos);
			servingstationTv.setText(currentStation.getName());
			timematches = false;
			timeisright = false;
			timeTv.setText("请选择预约时间");
			if ((currentCar != null) & (currentDate != null)) {
				getAvailableTimes();
			}
		}
	};


	/**
	 * Builds one label per slot from its time text. Position i in the picker matches times.get(i).
	 */
	private void showTimePop() {
		ChooseStringPopWindow stringPopWindow = new ChooseStringPopWindow(this);
		String[] strings = new String[times.size()];
		for(int i = 0;i < times.size(); i++) {
			strings[i] = times.get(i).time;
		}
		stringPopWindow.setData(strings);
		stringPopWindow.setStringChooseListener(mTimeChooseListener);
		stringPopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Only this listener sets timeisright, so checkData accepts a time only when it was picked
	 * from the server list.
	 */
	private ChooseStringPopWindow.StringChooseListener mTimeChooseListener = new ChooseStringPopWindow.StringChooseListener() {

		@Override
		public void onResult(String result, int pos) {
			timeTv.setText(result);
			currentTime = times.get(pos);
			timeisright = true;
		}
	};

	/**
	 * Runs only after checkData passes, which ensures currentStation, currentCar and currentTime
	 * are non-null. Mileage drops a " KM" suffix, so "12345 KM" becomes "12345".
	 */
	private void sendReservation() {
		SendReservation rev = new SendReservation();
		rev.dealerCity = this.currentStation.city;
		rev.dealerCode = this.currentStation.dealderId;
		rev.dealerName = this.currentStation.getName();
		rev.licenseNumber = this.currentCar.getPlateNumber();
		rev.mileage = this.mileageEt.getText().toString().replace(" KM", "");
		rev.revervationDate = ToolsUtils.getDate(currentDate, "yyyy-MM-dd");
		rev.reservationTimeId = this.currentTime.timeid;
		rev.reservationTime = this.currentTime.time;
		rev.stationid = this.currentStation.mUuid;

		String serviceType = servingTypeTv.getText().toString();
		// Service type text becomes a code: "保养" gives "1", "维修" gives "2", and anything else,
		// including the unchanged placeholder, gives "0".
		if (serviceType.equals("保养")) {
			rev.resvType = "1";
		} else if (serviceType.equals("维修")) {
			rev.resvType = "2";
		} else {
			rev.resvType = "0";
		}
		rev.userMobile = phoneEt.getText().toString();
		rev.userName = nameEt.getText().toString();

		HttpClient.getInstance().sendReservation(this, rev, currentCar.getCarId(),
				new SendReservationResponseHandler(reservationHandler));
	}

	/**
	 * Dismisses the wait dialog and cancels the timeout before acting, so the timeout toast cannot
	 * follow a reply. On 200 it swaps in the success layout and reattaches only the list and back
	 * buttons, because the form views are gone.
	 */
	private Handler reservationHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return false;
			}
			mWaitDialog.dismiss();
			reservationHandler.removeCallbacks(mTimeoutFailTask);
			switch (msg.what) {
				case 200:
					Object obj = msg.obj;
					setContentView(R.layout.activity_maintenance_appointment2_success);
					findViewById(R.id.ass_list).setOnClickListener(MaintenanceAppointmentActivity2.this);
					findViewById(R.id.ass_back).setOnClickListener(MaintenanceAppointmentActivity2.this);

					break;
				case 400:
					String desc = null;
					if (msg.obj != null) {
						desc = msg.obj.toString();
					}
					if (TextUtils.isEmpty(desc)) {
						desc = "添加维修预约失败";
					}
					Toast.makeText(MaintenanceAppointmentActivity2.this, desc, Toast.LENGTH_SHORT).show();
					break;

				// A 500 reply reuses the station-failure string resource for its toast.
				case 500:
					Toast.makeText(MaintenanceAppointmentActivity2.this,
							R.string.obtain_repair_station_fail,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}

			return false;
		}

	});
	/**
	 * Fires only if no reply has reached reservationHandler within 60 s. It closes the dialog and
	 * shows a toast, but a reply that comes later is still handled as usual.
	 */
	private Runnable mTimeoutFailTask = new Runnable(){

		@Override
		public void run() {
			mWaitDialog.dismiss();
			Toast.makeText(getBaseContext(), "上传超时", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 *
	 * Description: 校验数据
	 *
	 */
	private boolean checkData() {
		boolean check = true;
		if (TextUtils.isEmpty(nameEt.getText().toString())) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return false;
		}

		String phonenumber = phoneEt.getText().toString();
		if (!CheckPhoneNumberUtil.getInstance().CheckPhoneNumber(phonenumber)) {
			Toast.makeText(this, "请检查电话格式", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Numbers that pass the format check but have 8 or fewer characters still fail, and the
		// phone field turns red.
		if (phonenumber.length() <= 8) {
			check = false;
			this.phoneEt.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.phoneEt.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}

		if (currentCar == null) {
			check = false;
			this.carplateTv.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.carplateTv.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}

		// Strips the " KM" suffix first, so a field holding only " KM" counts as empty.
		String distanceText = mileageEt.getText().toString()
				.replace(" KM", "");
		if (TextUtils.isEmpty(distanceText)) {
			Toast.makeText(this, "里程数不能为空", Toast.LENGTH_SHORT)
					.show();
			check = false;
		}



		if (currentCity == null) {
			check = false;
			this.cityTv.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.cityTv.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}

		// The station must also belong to a loaded list for the current city, so the default
		// station from iniData only passes after searchStationHandler has answered.
		if ((currentStation == null) || (!citymatchstation)) {
			check = false;
			this.servingstationTv.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.servingstationTv.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}

		if (currentDate == null) {
			check = false;
			this.dateTv.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.dateTv.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}



		if ((!timeisright) || (currentTime == null)) {
			check = false;
			this.timeTv.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.timeTv.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}

		// The service type text must be exactly two characters long for the normal color. This
		// only sets the color and does not change the returned result.
		int typetextLen = servingTypeTv.getText().toString().length();
		if (typetextLen != 2) {
			this.servingTypeTv.setTextColor(getResources().getColor(
					R.color.text_color_red));
		} else {
			this.servingTypeTv.setTextColor(getResources().getColor(
					R.color.normal_text_color));
		}

		return check;

	}
	/**
	 * The dialog cannot be cancelled, so the form stays blocked until reservationHandler or
	 * mTimeoutFailTask dismisses it.
	 */
	private void showWaitDialog(String msg){
		mWaitDialog = mDialogHelper.showProgressbar(this, msg);
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setCancelable(false);
		MisarelViewHelper.show(mWaitDialog);
	}


}
