/*
 * Shows one maintenance appointment passed in the intent's "info" extra and lets the user call or
 * navigate to its service station. onCreate fills the text views from the CarReservationInfo, then
 * fetches the station by its id. The reply goes to mHandler, which stores it in servingstation.
 * The dial and navigation buttons check that field, so they only act after a fetch succeeds; each
 * opens a confirm dialog held in mTipsDialog whose confirm button starts the dialer or a route
 * request to a map app. Without the extra, only the layout is shown and no click listeners are
 * set.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarReservationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.loopj.android.http.SingleRepairStationResponseHandler;

import java.util.Date;
import java.util.List;

public class MaintenanceAppointMentDetailActivity extends BaseActivity implements
		View.OnClickListener {

	TextView time;
	TextView dealerName;
	TextView dealerAddress;
	TextView reservedTime;
	TextView reservationType;
	TextView reservationCar;
	TextView milage;
	TextView name;
	TextView phone;
	TextView status;
	CarReservationInfo reservationinfo;
	/**
	 * Stays null until a 200 reply with a non-null obj, and both action buttons depend on it.
	 */
	private ServingStation servingstation;
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (MaintenanceAppointMentDetailActivity.this == null)
				return false;
			switch (msg.what) {
			case 200:
				if (msg.obj != null) {
					servingstation = (ServingStation) msg.obj;
					Logger.d("dev_log", "获取到维修站");
				}
				break;
			case 400:
				String statuscode = (String) msg.obj;
				// A 400 reply only shows a toast and leaves servingstation unchanged, so the
				// buttons keep showing their not-fetched toasts.
				Toast.makeText(MaintenanceAppointMentDetailActivity.this,
						"获取维修站信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// getSerializableExtra returns null when the "info" extra is missing, and the cast throws
		// ClassCastException if a different type is stored under that key.
		reservationinfo = (CarReservationInfo) getIntent()
				.getSerializableExtra("info");
		setContentView(R.layout.activity_maintenance_appointment_detail);
		if (reservationinfo != null) {
			// iniview must run after setContentView because it looks up views in that layout.
			// getStation does not depend on the views.
			iniview();
			getStation();
		}
	}

	private void iniview() {
		time = (TextView) findViewById(R.id.mad_tv_time);
		dealerName = (TextView) findViewById(R.id.mad_tv_stationname);
		dealerAddress = (TextView) findViewById(R.id.mad_tv_address);
		reservedTime = (TextView) findViewById(R.id.mad_tv_reservation_time);
		reservationType = (TextView) findViewById(R.id.mad_tv_reservation_type);
		reservationCar = (TextView) findViewById(R.id.mad_tv_reservation_car);
		milage = (TextView) findViewById(R.id.mad_tv_milage);
		name = (TextView) findViewById(R.id.mad_tv_name);
		phone = (TextView) findViewById(R.id.mad_tv_phone);
		status = (TextView) findViewById(R.id.mad_tv_reservation_status);
		findViewById(R.id.ass_back).setOnClickListener(this);
		findViewById(R.id.mad_imgv_dial).setOnClickListener(this);
		findViewById(R.id.mad_imgv_navigation).setOnClickListener(this);
		// getTime is passed to new Date(long), so it is treated as epoch milliseconds and
		// formatted to minute precision.
		String time = ToolsUtils.getDate(new Date(reservationinfo.getTime()),
				"yyyy-MM-dd HH:mm");
		this.time.setText("申请时间：" + time);
		// Both null and the literal text "null" count as missing. A missing dealer name keeps the
		// layout's default text, and a missing city shows only the address label.
		if (null != reservationinfo.getDealerName()
				&& !"null".equals(reservationinfo.getDealerName())) {
			dealerName.setText(reservationinfo.getDealerName());
		}
		if (null != reservationinfo.getDealerCity()
				&& !"null".equals(reservationinfo.getDealerCity())) {
			dealerAddress.setText("地址：" + reservationinfo.getDealerCity());
		} else {
			dealerAddress.setText("地址：");
		}
		String reservedtime = "预约时间 ：";
		// The date and the time are each appended only when present. With a time but no date, the
		// label is followed by a space and then the time.
		if (null != reservationinfo.getReservationDate()
				&& !"null".equals(reservationinfo.getReservationDate())) {
			reservedtime = reservedtime + reservationinfo.getReservationDate();
		}
		if (null != reservationinfo.getReservationTime()
				&& !"null".equals(reservationinfo.getReservationTime())) {
			reservedtime = reservedtime + " "
					+ reservationinfo.getReservationTime();
		}
		reservedTime.setText(reservedtime);
		// These four values are appended without the checks above. Java string concatenation turns
		// a null into the text "null".
		reservationCar.setText("预约车辆：" + reservationinfo.getLicenseNumber());
		milage.setText("行驶里程：" + reservationinfo.getMileage() + "KM");
		name.setText("您的姓名：" + reservationinfo.getUsername());
		phone.setText("您的电话：" + reservationinfo.getUserMobile());
	}

	private void getStation() {
		// Requests the station by the appointment's station id. SingleRepairStationResponseHandler
		// sends the result to mHandler as 200 with a ServingStation or as 400.
		HttpClient
				.getInstance()
				.getRepairStation(reservationinfo.getStationid(),
						new SingleRepairStationResponseHandler(mHandler));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ass_back:
			finish();
			break;
		case R.id.mad_imgv_dial:
			// Dialing needs a fetched station with a non-empty phone number. Navigation only needs
			// a fetched station because the route uses the appointment's own coordinates and
			// dealer name.
			if (servingstation != null && !TextUtils.isEmpty(servingstation.mPhone)) {
				showPhoneTipsDialog(R.string.mad_call_station);
			} else {
				Toast.makeText(this, "未获取到运营商电话", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mad_imgv_navigation:
			if (servingstation != null) {
				showMapTipsDialog(R.string.maintenance_open_map);
			} else {
				Toast.makeText(this, "未获取到运营商地址", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Shared by the phone and map dialogs. Each show replaces the field, and the button listeners
	 * dismiss whatever it holds when they are clicked.
	 */
	private Dialog mTipsDialog;

	private void showPhoneTipsDialog(int resourceId) {
		mTipsDialog = mDialogHelper.showRectDialog2(
				MaintenanceAppointMentDetailActivity.this, resourceId,
				R.string.cancel, R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTipsDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTipsDialog.dismiss();
						// 用intent启动拨打电话
						Intent intent = new Intent(Intent.ACTION_DIAL);
						// ACTION_DIAL only opens the dialer with the station number filled in, so
						// no call permission is needed.
						intent.setData(Uri
								.parse("tel:" + servingstation.mPhone));
						startActivity(intent);
					}
				});

		MisarelViewHelper.show(mTipsDialog);
	}

	private void showMapTipsDialog(int resourceId) {
		mTipsDialog = mDialogHelper.showRectDialog2(
				MaintenanceAppointMentDetailActivity.this, resourceId,
				R.string.cancel, R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTipsDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTipsDialog.dismiss();
						// The package is checked first because setPackage limits the intent to
						// that one app, and startActivity would throw ActivityNotFoundException if
						// the app were absent.
						if (isAvailable(MaintenanceAppointMentDetailActivity.this, "com.autonavi.minimap")){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// Leaves the start fields empty and passes the appointment's latitude,
							// longitude and dealer name as the destination.
							Uri mUri = Uri.parse("androidamap://route?sourceApplication=softname&slat=&slon=&sname=&dlat="
									+ reservationinfo.getLattitude()+"&dlon="
									+reservationinfo.getLongitude()+"&dname="
									+reservationinfo.getDealerName()+"&dev=0&m=0&t=1");
							intent.setData(mUri);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setPackage("com.autonavi.minimap");
							startActivity(intent);
						} else{
							Toast.makeText(MaintenanceAppointMentDetailActivity.this, "请安装高德地图", Toast.LENGTH_SHORT).show();
						}
					}
				});

		MisarelViewHelper.show(mTipsDialog);
	}

	/**
	 * Scans the full list of installed packages and compares each name to packageName without
	 * regard to case. It returns true on the first match and false when none match.
	 */
	private boolean isAvailable(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
}
