/*
 * Lets the user pick a ventilation level for the left and right seats on two wheels and sends it
 * to the car as a command. On start it fetches the car status, maps each seat's reported level
 * onto a wheel index and redraws the seat images. Confirming goes through a tips dialog and a
 * security password dialog, then calls controlCar, which arms a 60-second timeout and posts the
 * request. A successful reply stores the operation id and starts a timer that polls the command
 * result every five seconds. Polled results that carry a result value are rebroadcast inside the
 * app to MyBroadcastReceiver, which ends the wait, stops polling and cancels the timeout.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarRecoveryResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryCarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.OnWheelScrollListener;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.adapter.ArrayWheelAdapter;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SeatVentilationActivity extends BaseActivity implements View.OnClickListener {

	ImageView leftSeat,rightSeat;
	private Button confirm;
	private WheelView mLeftTempWV;
	private WheelView mRightTempWV;
	
	/** 当前车辆信息 */
	private CarStatusInfo mCarStatusInfo;
	String mCarInfo;
	
	private BroadcastReceiver mBroadcastReceiver;
	private Dialog mSucrityPasswordDialog;
	
	/**
	 * Set when the user scrolls a wheel and cleared when car status is applied; updateView
	 * highlights the confirm button only while it is true.
	 */
	private boolean changed;
	/**
	 * Id from the last accepted command reply; the timer task queries only while it is set.
	 */
	private String operationuuid;
	/**
	 * Replaced by canclecount, because a cancelled Timer cannot take new tasks.
	 */
	private Timer timer = new Timer();

	/**
	 * Number of timer runs since the last canclecount; the task stops polling once it reaches 13.
	 */
	private int count=0;
	/**
	 * True from an accepted command reply until MyBroadcastReceiver handles its result; broadcasts
	 * that arrive while it is false are ignored.
	 */
	private boolean mHasPassed = false;
	private Dialog mTipsDialog;
	public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.carstate";
	
	/**
	 * After either wheel stops scrolling, both wheels are read, the selection is marked as changed
	 * and the images are redrawn.
	 */
	private OnWheelScrollListener mScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			leftTempreture = mLeftTempWV.getCurrentItem();
			rightTempreture = mRightTempWV.getCurrentItem();
			changed = true;
			updateView();
		}
	};
	private ArrayWheelAdapter<String> mLeftTempAdapter;
	private ArrayWheelAdapter<String> mRightTempAdapter;
	/**
	 * Wheel labels by index: 0 high, 1 middle, 2 low, 3 off. leftTempreture and rightTempreture
	 * hold these indexes.
	 */
	private static final String[] tempretures = {
		"高",
		"中",
		"低",
		"关"
	};
	/**
	 * Both start at 3, the off entry, matching the wheels' initial item.
	 */
	private int leftTempreture = 3;
	private int rightTempreture = 3;
	
	/** 获取车辆最新状态 */
	private Handler mCarStateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean hasPassed = false;
			if (SeatVentilationActivity.this != null) {
				switch (msg.what) {
				// A status reply maps reported values 4, 2, 1 and 0 to indexes 0 to 3. For
				// example, a reported "2" puts the wheel on index 1 (middle). Any other value
				// keeps the previous index.
				case 200:
					// A status reply of either kind cancels the pending command timeout.
					mHandler.removeCallbacks(mTimeoutFailTask);
					hasPassed = true;
					Logger.d("devuser", "获取车辆最新状态成功");
					if(msg.obj != null) {
						mCarStatusInfo = (CarStatusInfo) msg.obj;
						if(mCarStatusInfo.getSeatheatingstatus()!=null){
							if(mCarStatusInfo.getSeatheatingstatus().getLeftSeatVentilationIns()!=null){
								int leftStatus = ToolsUtils.parseInt(mCarStatusInfo.getSeatheatingstatus().getLeftSeatVentilationIns());
								switch (leftStatus) {
								case 4:
									leftTempreture = 0;
									break;
								case 2:
									leftTempreture = 1;
									break;
								case 1:
									leftTempreture = 2;
									break;
								case 0:
									leftTempreture = 3;
									break;
								}
							}
							if(mCarStatusInfo.getSeatheatingstatus().getRightSeatVentilationIns()!=null){
								int rightStatus = ToolsUtils.parseInt(mCarStatusInfo.getSeatheatingstatus().getRightSeatVentilationIns());
								switch (rightStatus) {
								case 4:
									rightTempreture = 0;
									break;
								case 2:
									rightTempreture = 1;
									break;
								case 1:
									rightTempreture = 2;
									break;
								case 0:
									rightTempreture = 3;
									break;
								}
							}
							if(leftTempreture<4){
								mLeftTempWV.setCurrentItem(leftTempreture);
							}
							if(rightTempreture<4){
								mRightTempWV.setCurrentItem(rightTempreture);
							}
							// Cleared because the wheels now show the car's state rather than a
							// user edit, so the confirm button is not highlighted.
							changed = false;
							updateView();
						}
					}
					break;
				case 400:
					mHandler.removeCallbacks(mTimeoutFailTask);
					hasPassed = true;
					Logger.d("devuser", "获取车辆最新状态失败");
					hideWaitDialog();
					break;
				}

				// Any code other than 200 or 400 ends up here. It still closes the wait and drops
				// the timeout.
				if (!hasPassed) {
					Logger.d("devuser", "获取车辆最新状态发生了奇怪的错误");
					hideWaitDialog();
					mHandler.removeCallbacks(mTimeoutFailTask);
				}
			}

			return false;
		}
	});

	/** 下发车控指令 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean hasPassed = false;

			if (SeatVentilationActivity.this != null) {
				switch (msg.what) {
				// Command accepted. A power level of "5" means low power, so the command is
				// abandoned with a notice. Otherwise polling starts.
				case 200:
					hasPassed = true;
					if (msg.obj != null) {
						CarCommandResponse response = (CarCommandResponse) msg.obj;
						if("5".equals(response.getPowerLevel())){
							canclecount();
							hideWaitDialog();
							mHandler.removeCallbacks(mTimeoutFailTask);
							showConfirmDialog(getString(R.string.tbox_low_power));
						}else{
							mHasPassed = true;
							operationuuid = response.getUuid();
							// canclecount must run before schedule. It gives a fresh timer and
							// task and zeroes count, because a TimerTask can be scheduled only
							// once. The new task runs at once and then every 5000 ms.
							canclecount();
							timer.schedule(task, 0,5000);
						}
					}else{
						canclecount();
						hideWaitDialog();
						mHandler.removeCallbacks(mTimeoutFailTask);
					}
					break;
				// Any reply other than 200 clears the wait and the timeout, then picks a message
				// from obj and arg1. For "tbox.not.online", arg1 5 gives the low-power text and
				// any other arg1 gives the connection text.
				default:
					canclecount();
					hideWaitDialog();
					mHandler.removeCallbacks(mTimeoutFailTask);
					if (msg.obj != null && "tbox.not.online".equals(msg.obj)) {
						if(msg.arg1 == 3){
							hasPassed = true;
							showConfirmDialog(getString(R.string.cannotconnecttbox));
						}else if(msg.arg1 == 5){
							showConfirmDialog(getString(R.string.tbox_low_power));
							hasPassed = true;
						}else{
							showConfirmDialog(getString(R.string.cannotconnecttbox));
							hasPassed = true;
						}
					}else if(msg.obj != null && msg.obj.toString().contains("安防密码错误")){
						hasPassed = true;
						showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
					}
					break;
				}

				// Reached for error replies with no recognised text, and for a 200 reply with no
				// body.
				if (!hasPassed) {
					showConfirmDialog(getString(R.string.carcontrol_failure));
				}
			}
			return false;
		}
	});

	/**
	 * Verification replies: 200 does nothing. A password error reopens the password dialog with an
	 * error line, and anything else shows a failure dialog. Every branch sets hasPassed.
	 */
	private Handler mVerificationHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean hasPassed = false;
			if (SeatVentilationActivity.this != null) {
				switch (msg.what) {
				case 200: 
					hasPassed = true;
					break;
				default: 
					hasPassed = true;
					if (msg.obj != null) {
						if("安防密码错误".equals((String) msg.obj)){
							showSecurityPasswordDialog("安防密码输入错误，请重新输入");
						}else{
							showConfirmDialog("验证失败！");
						}
					} else {
						showConfirmDialog("验证失败！");
					}
					break;
				}
			}
			return false;
		}

	});
	private Dialog mConfirmDialog;
	/**
	 * controlCar posts this with a 60-second delay, and it is removed when a reply, result or
	 * status arrives first. If it runs, it ends the wait and reports a timeout.
	 */
	private Runnable mTimeoutFailTask = new Runnable() {
		@Override
		public void run() {
			if(SeatVentilationActivity.this != null) {
				hideWaitDialog();
				showConfirmDialog("已超时，请重试！");
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seatventilation);
		// Car identifier passed in by the caller. When it is absent, no status is fetched and
		// controlCar sends nothing.
		mCarInfo = getIntent().getStringExtra("carinfo");
		
		initView();
		if(mCarInfo!=null){
			getCarStatuses(mCarInfo, 1, true);
		}
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(BROADCAST_ACTION);
		// From API 33 the flag overload marks the receiver as not exported, so only broadcasts
		// from this app reach it, such as the one queryCarControlHandler sends.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, actionFilter);
		}
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.ltt_title);
		title.setText("座椅通风");
		findViewById(R.id.ltt_back).setOnClickListener(this);
		leftSeat = (ImageView) findViewById(R.id.seatheating_imgv_leftseat);
		rightSeat = (ImageView) findViewById(R.id.seatheating_imgv_rightseat);
		
		confirm = (Button) findViewById(R.id.seatheating_btn_confirm);
		confirm.setOnClickListener(this);
		
		mLeftTempWV = (WheelView) findViewById(R.id.wheelview_windspeed_left);
		mLeftTempAdapter = new ArrayWheelAdapter<String>(this, tempretures);
		mLeftTempAdapter.setItemResource(R.layout.layout_wheelview_text);
		mLeftTempAdapter.setItemTextResource(R.id.lwt_text);
		mLeftTempWV.setViewAdapter(mLeftTempAdapter);
		mLeftTempWV.setCyclic(false);
		// Both wheels start on index 3 (off) until car status arrives.
		mLeftTempWV.setCurrentItem(3);
		mLeftTempWV.addScrollingListener(mScrollListener);
		
		mRightTempWV = (WheelView) findViewById(R.id.wheelview_windspeed_right);
		mRightTempAdapter = new ArrayWheelAdapter<String>(this, tempretures);
		mRightTempAdapter.setItemResource(R.layout.layout_wheelview_text);
		mRightTempAdapter.setItemTextResource(R.id.lwt_text);
		mRightTempWV.setViewAdapter(mLeftTempAdapter);
		mRightTempWV.setCyclic(false);
		mRightTempWV.setCurrentItem(3);
		mRightTempWV.addScrollingListener(mScrollListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timeout, the polling and the state receiver so none fires after the activity is gone.
		mHandler.removeCallbacks(mTimeoutFailTask);
		canclecount();
		timer.cancel();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Highlights the confirm button while changed is set, then shows the image for each seat's
	 * index. Index 3 clears the image, so a seat that is off shows none.
	 */
	private void updateView() {
		if(changed){
			confirm.setTextColor(getResources().getColor(R.color.white));
			confirm.setBackgroundColor(getResources().getColor(R.color.red));
		}
		switch (leftTempreture) {
		case 0:
			leftSeat.setImageResource(R.drawable.leftseat_windhigh);
			break;
		case 1:
			leftSeat.setImageResource(R.drawable.leftseat_windmiddle);
			break;
		case 2:
			leftSeat.setImageResource(R.drawable.leftseat_windlow);
			break;
		case 3: 
			leftSeat.setImageDrawable(null);
			break;
		}
		switch (rightTempreture) {
		case 0:
			rightSeat.setImageResource(R.drawable.rightseat_windhigh);
			break;
		case 1:
			rightSeat.setImageResource(R.drawable.rightseat_windmiddle);
			break;
		case 2:
			rightSeat.setImageResource(R.drawable.rightseat_windlow);
			break;
		case 3: 
			rightSeat.setImageDrawable(null);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltt_back:
			finish();
			break;
		case R.id.seatheating_btn_confirm:
			// Confirm does not send anything directly; it starts the tips dialog, which leads to
			// the password dialog.
			showTipsDialog(R.string.seat_tips);
			break;
		}
	}
	
	/**
	 * The second button closes the tips and opens the password dialog with no error text.
	 */
	private void showTipsDialog(int message) {
		mTipsDialog = mDialogHelper.showRectDialog(this, message, R.string.cancel, R.string.next, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTipsDialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTipsDialog.dismiss();
				showSecurityPasswordDialog("");
			}
		});
		MisarelViewHelper.show(mTipsDialog);
	}
	
	/**
	 * error is shown inside the dialog. The reply handlers reopen it with an error text after a
	 * wrong password.
	 */
	private void showSecurityPasswordDialog(String error) {
		mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this,
				R.string.input_security_password_tips, R.string.cancel, R.string.confirm, error,
				new DialogHelper.DialogInputListener() {
			@Override
			public void onResult(String result_or_action) {
				// Empty input leaves the password dialog open and only shows a prompt.
				if(TextUtils.isEmpty(result_or_action)) {
					showConfirmDialog("请输入安防密码");
				} else {
					mSucrityPasswordDialog.dismiss();
					// Each wheel index is turned into a command value as 4 minus the index. For
					// example, index 0 (high) sends "4" and index 2 sends "2". Key "18" carries
					// the left seat and "19" the right.
					int type = 4 - mLeftTempWV.getCurrentItem();
					int type2 = 4 - mRightTempWV.getCurrentItem();

					String[] k = {"18", "19"};
					String[] v = {String.valueOf(type), String.valueOf(type2)};
					
					// Type 18 matches the action "18" that MyBroadcastReceiver waits for. The wait
					// dialog opens after the request is started.
					controlCar(18, k, v,result_or_action);
					showWaitDialog("指令已下发，请稍候…");
				}
			}
		});
		
		MisarelViewHelper.show(mSucrityPasswordDialog);
	}
	
	/**
	 * Dismisses any confirm dialog already open, so only the latest message is shown.
	 */
	private void showConfirmDialog(String tips) {
		if(mConfirmDialog != null) {
			if(mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
		}
		
		mConfirmDialog = mDialogHelper.showConfirmDialog(this, 
				tips, 
				"确认", 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						mConfirmDialog = null;
					}
				});
		MisarelViewHelper.show(mConfirmDialog);
	}
	
	/**
	 * 获取实时车辆状态
	 * @param action 1表示首次获取车辆信息，0表示刷新
	 */
	private void getCarStatuses(String carInfo, int action, boolean needCarRecovery) {
		HttpClient.getInstance().getCarStatuses(carInfo, 
				new GetCarStatusResponseHandler(mCarStateHandler, action));
		// Recovery replies go to a Handler with no callback, so nothing here reacts to them.
		if(needCarRecovery) {
			HttpClient.getInstance().carRecovery(carInfo, 
					new CarRecoveryResponseHandler(new Handler()));
		}
	}
	
	private void controlCar(int type, String[] k, String[] v,String lockControlCode) {
		Logger.d("devuser", "下发车控指令");
		if (mCarInfo != null) {
			// The timeout is armed before the request, so a request that never answers still ends
			// the wait after 60 seconds. Replies go to mHandler.
			mHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
			HttpClient.getInstance().carControl(this, mCarInfo, type, k, v,lockControlCode,
					new CarControlResponseHandler(mHandler, 0));
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so the user cannot dismiss the wait while a command is
	 * pending. hideWaitDialog or the timeout closes it.
	 */
	private void showWaitDialog(String tips) {
		mWaitDialog = mDialogHelper.showProgressbar(this, tips);
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setCancelable(false);
		MisarelViewHelper.show(mWaitDialog);
	}
	
	/**
	 * The null check lets every handler call this even when no wait dialog is showing.
	 */
	private void hideWaitDialog() {
		if(mWaitDialog != null) {
			if(mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			mWaitDialog = null;
		}
	}
	/**
	 * 广播接收器
	 *
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(SeatVentilationActivity.this!=null){
				String action = intent.getAction();
				if(action.equals(BROADCAST_ACTION)){
					if (mCarInfo!=null){
						if (mHasPassed){//只有点击座椅通风时再进入
							String result = intent.getStringExtra("result");
							String type = intent.getStringExtra("action");
							// Only action "18" is handled. Result "1" is success and "0" is
							// failure, and both refresh status without recovery. Any other result
							// shows the unavailable message and skips the refresh. Every branch
							// stops polling, cancels the timeout and clears mHasPassed, so later
							// broadcasts are ignored.
							if("18".equals(type)){
								if ("1".equals(result)) {
									Toast.makeText(SeatVentilationActivity.this, R.string.seatventilation_success, Toast.LENGTH_SHORT).show();
									hideWaitDialog();
									canclecount();
									getCarStatuses(mCarInfo, 0, false);
									mHandler.removeCallbacks(mTimeoutFailTask);
									mHasPassed = false;
								} else if ("0".equals(result)) {
									showConfirmDialog(getString(R.string.carcontrol_failure));
									hideWaitDialog();
									canclecount();
									getCarStatuses(mCarInfo, 0, false);
									mHandler.removeCallbacks(mTimeoutFailTask);
									mHasPassed = false;
								} else {
									showConfirmDialog(getString(R.string.carcontrol_unavailable));
									hideWaitDialog();
									canclecount();
									mHandler.removeCallbacks(mTimeoutFailTask);
									mHasPassed = false;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Cancels and purges the current timer, then builds a new Timer and a new task and zeroes
	 * count. Callers use it both to stop polling and, before schedule, to get a task that has
	 * never been scheduled.
	 */
	private void canclecount(){
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				if(count<13){
					count++;
					if(operationuuid!=null){
						if(count>1){
							query();
						}
					}
					
				}else{
					canclecount();
				}
			}
		};
		count = 0;
	}
	
	/**
	 * Each run increments count. With the 5000 ms period, run 1 at 0 s skips the query and runs 2
	 * to 13 query from 5 s through 60 s. Run 14 finds count at 13 and calls canclecount, which
	 * stops the timer. A null operationuuid skips every query.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if(count<13){
				count++;
				if(operationuuid!=null){
					if(count>1){
						query();
					}
				}
				
			}else{
				canclecount();
			}
		}
	};
	
	/**
	 * Called on the timer thread, so the request is started on the UI thread.
	 */
	private void query(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().queryCarControl(mCarInfo, 
						operationuuid,
						new QueryCarControlResponseHandler(queryCarControlHandler));
			}
		});
	}
	
	private Handler queryCarControlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (SeatVentilationActivity.this != null) {
				switch (msg.what) {
				case 200:
					// A reply with a non-empty result becomes the same in-app broadcast that
					// MyBroadcastReceiver handles, with the action as a string under "action". A
					// reply without a result leaves polling running.
					CarControlResponse response = (CarControlResponse) msg.obj;
					if(response != null && !TextUtils.isEmpty(response.getResult())){
						Intent intent = new Intent();
						intent.setAction(BROADCAST_ACTION);
						intent.setPackage(getPackageName());
						intent.putExtra("type",response.getAction());
						intent.putExtra("action",String.valueOf(response.getAction()));
						intent.putExtra("result",response.getResult());
						intent.putExtra("vin",response.getVin());
						sendBroadcast(intent);
					}
					break;

				default:
					break;
				}
			}
			return false;
		}
	});
}
