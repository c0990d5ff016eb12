/*
 * Drives a seat heating screen for two seats: two wheels each pick one of four levels, and the
 * chosen pair is sent to the car as control command 17 after a tips dialog and a security
 * password. On start it fetches the car's status so that the wheels and seat images show the
 * levels the car reports. After the server accepts a command, a Timer polls the command's result
 * every 5 seconds. Each polled result is re-sent as a package-local broadcast to
 * MyBroadcastReceiver, which ends the wait and refreshes the status. A 60 second timeout task, the
 * Timer and the dialogs are shared state, and every path that finishes a command clears them.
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

public class SeatHeatingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Wheel index 0..3 means high, middle, low, off; this index is also what leftTempreture and
	 * rightTempreture hold.
	 */
	private static final String[] tempretures = new String[] { "高", "中", "低", "关" };
	/**
	 * Set when the user has scrolled a wheel; it turns the confirm button red in updateView.
	 */
	private boolean changed;
	/**
	 * Starts at 3 (off) until a status reply gives the real level.
	 */
	private int leftTempreture = 3;
	private int rightTempreture = 3;

	private WheelView mLeftTempWV;
	private WheelView mRightTempWV;
	private ArrayWheelAdapter<String> mLeftTempAdapter;
	private ArrayWheelAdapter<String> mRightTempAdapter;
	private Dialog mTipsDialog;
	private Button confirm;
	private Dialog mSucrityPasswordDialog;
	private Dialog mConfirmDialog;

	ImageView leftSeat;
	ImageView rightSeat;
	ImageView background;
	String mCarInfo;
	/**
	 * Replaced by a fresh instance in each canclecount call. Its task runs on the Timer's own
	 * thread, so it is cancelled and rescheduled only while holding the activity's lock.
	 */
	private Timer timer = new Timer();

	/**
	 * Number of poll ticks since the last canclecount; it caps polling at 13 ticks.
	 */
	private int count = 0;
	private CarStatusInfo mCarStatusInfo;
	/**
	 * Set once the server accepts a command that is not refused for low power. The receiver
	 * ignores result broadcasts until it is set and clears it on a final result.
	 */
	private boolean mHasPassed = false;
	public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.carstate";

	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Uuid of the accepted command; the poll ticks query only once it is set.
	 */
	private String operationuuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seatheating);
		// The "carinfo" extra is used as the vin for every status and control call. If it is
		// absent, no status is fetched and controlCar sends nothing.
		mCarInfo = getIntent().getStringExtra("carinfo");
		initView();
		if (mCarInfo != null) {
			getCarStatuses(mCarInfo, 1, true);
		}
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from inside the app, such as those sent by queryCarControlHandler, reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending timeout and stops polling, so no dialog or query fires after the
		// activity is gone.
		mHandler.removeCallbacks(mTimeoutFailTask);
		synchronized (this) {
			canclecount();
			timer.cancel();
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.ltt_title)).setText("座椅加热");
		findViewById(R.id.ltt_back).setOnClickListener(this);
		leftSeat = (ImageView) findViewById(R.id.seatheating_imgv_leftseat);
		rightSeat = (ImageView) findViewById(R.id.seatheating_imgv_rightseat);
		confirm = (Button) findViewById(R.id.seatheating_btn_confirm);
		confirm.setOnClickListener(this);
		mLeftTempWV = (WheelView) findViewById(R.id.wheelview_tempreture_left);
		String[] text = tempretures;
		mLeftTempAdapter = new ArrayWheelAdapter<String>(this, text);
		mLeftTempAdapter.setItemResource(R.layout.layout_wheelview_text);
		mLeftTempAdapter.setItemTextResource(R.id.lwt_text);
		mLeftTempWV.setViewAdapter(mLeftTempAdapter);
		mLeftTempWV.setCyclic(false);
		// Index 3 (off) matches the field defaults until the status reply moves the wheel.
		mLeftTempWV.setCurrentItem(3);
		mLeftTempWV.addScrollingListener(mScrollListener);

		mRightTempWV = (WheelView) findViewById(R.id.wheelview_tempreture_right);
		mRightTempAdapter = new ArrayWheelAdapter<String>(this, tempretures);
		mRightTempAdapter.setItemResource(R.layout.layout_wheelview_text);
		mRightTempAdapter.setItemTextResource(R.id.lwt_text);
		mRightTempWV.setViewAdapter(mLeftTempAdapter);
		mRightTempWV.setCyclic(false);
		mRightTempWV.setCurrentItem(3);
		mRightTempWV.addScrollingListener(mScrollListener);
	}

	/**
	 * One listener serves both wheels, so a finished scroll on either wheel re-reads both of them.
	 */
	private OnWheelScrollListener mScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingFinished(WheelView wheel) {
			changed = true;
			leftTempreture = mLeftTempWV.getCurrentItem();
			rightTempreture = mRightTempWV.getCurrentItem();
			updateView();
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	};

	/**
	 * Paints the selection. Once changed is set, the confirm button is highlighted. Each seat
	 * image follows its index, with index 3 clearing the image; any value outside 0..3 leaves the
	 * image unchanged.
	 */
	private void updateView() {
		if (changed) {
			confirm.setTextColor(getResources().getColor(R.color.white));
			confirm.setBackgroundColor(getResources().getColor(R.color.red));
		}
		Logger.d("SeatHeating", "leftTemp=" + leftTempreture);
		switch (leftTempreture) {
		case 0:
			leftSeat.setImageResource(R.drawable.ic_leftseat_temphigh);
			break;
		case 1:
			leftSeat.setImageResource(R.drawable.ic_leftseat_tempmiddle);
			break;
		case 2:
			leftSeat.setImageResource(R.drawable.ic_leftseat_templow);
			break;
		case 3:
			leftSeat.setImageDrawable(null);
			break;

		default:
			break;
		}

		switch (rightTempreture) {
		case 0:
			rightSeat.setImageResource(R.drawable.ic_rightseat_temphigh);
			break;
		case 1:
			rightSeat.setImageResource(R.drawable.ic_rightseat_tempmiddle);
			break;
		case 2:
			rightSeat.setImageResource(R.drawable.ic_rightseat_templow);
			break;
		case 3:
			rightSeat.setImageDrawable(null);
			break;

		default:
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
			showTipsDialog(R.string.seat_tips);
			break;
		default:
			break;
		}
	}

	/**
	 * Cancel only closes the tips; next closes them and opens the password dialog with no hint
	 * text.
	 */
	private void showTipsDialog(int resId) {
		mTipsDialog = mDialogHelper.showRectDialog(this, resId, R.string.cancel, R.string.next,
				new View.OnClickListener() {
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
	 * The tips text is empty on first entry and holds a retry hint after a wrong password.
	 */
	private void showSecurityPasswordDialog(String tips) {
		mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this,
				R.string.input_security_password_tips, R.string.cancel, R.string.confirm, tips,
				new DialogHelper.DialogInputListener() {
					@Override
					public void onResult(String result) {
						// An empty password leaves the password dialog open and shows a prompt
						// dialog over it.
						if (TextUtils.isEmpty(result)) {
							showConfirmDialog("请输入安防密码");
						} else {
							mSucrityPasswordDialog.dismiss();
							// Wheel index 0..3 (high..off) becomes command value 4..1
							int left = 4 - mLeftTempWV.getCurrentItem();
							int right = 4 - mRightTempWV.getCurrentItem();
							// Keys and values pair by position, the left seat under "16" and the
							// right under "17". For example, a left wheel at index 1 and a right
							// wheel at index 3 send "3" and "1".
							String[] keys = new String[] { "16", "17" };
							String[] values = new String[] { String.valueOf(left), String.valueOf(right) };
							controlCar(17, keys, values, result);
							showWaitDialog("指令已下发，请稍候…");
						}
					}
				});
		MisarelViewHelper.show(mSucrityPasswordDialog);
	}

	/**
	 * Closes and drops any earlier confirm dialog, so only one is referenced at a time; its button
	 * closes it and clears the field.
	 */
	private void showConfirmDialog(String tips) {
		if (mConfirmDialog != null) {
			if (mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
		}
		mConfirmDialog = mDialogHelper.showConfirmDialog(this, tips, "确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				mConfirmDialog = null;
			}
		});
		MisarelViewHelper.show(mConfirmDialog);
	}
	/**
	 * Receives status replies. Code 200 copies the reported levels into the wheels. Every branch
	 * removes the timeout task, and the non-200 branches also hide the wait dialog.
	 */
	private Handler mCarStateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (SeatHeatingActivity.this == null) {
				return false;
			}
			switch (msg.what) {
			case 200:
				mHandler.removeCallbacks(mTimeoutFailTask);
				Logger.d("SeatHeating", "获取车辆最新状态成功");
				if (msg.obj != null) {
					mCarStatusInfo = (CarStatusInfo) msg.obj;
					// A reply with no seat heating section changes nothing.
					if (mCarStatusInfo.getSeatheatingstatus() == null) {
						return false;
					}
					// Reported level 0/1/2/4 maps to wheel index off/low/middle/high
					if (mCarStatusInfo.getSeatheatingstatus().getLeftSeatHeating() != null) {
						switch (ToolsUtils.parseInt(mCarStatusInfo.getSeatheatingstatus().getLeftSeatHeating())) {
						case 0:
							leftTempreture = 3;
							break;
						case 1:
							leftTempreture = 2;
							break;
						case 2:
							leftTempreture = 1;
							break;
						case 4:
							leftTempreture = 0;
							break;
						default:
							break;
						}
					}
					if (mCarStatusInfo.getSeatheatingstatus().getRightSeatHeating() != null) {
						switch (ToolsUtils.parseInt(mCarStatusInfo.getSeatheatingstatus().getRightSeatHeating())) {
						case 0:
							rightTempreture = 3;
							break;
						case 1:
							rightTempreture = 2;
							break;
						case 2:
							rightTempreture = 1;
							break;
						case 4:
							rightTempreture = 0;
							break;
						default:
							break;
						}
					}
					// Both switches only assign 0..3 and leave the old value for any other
					// reported level, so the wheel index stays within its four entries.
					if (leftTempreture < 4)
						mLeftTempWV.setCurrentItem(leftTempreture);
					if (rightTempreture < 4)
						mRightTempWV.setCurrentItem(rightTempreture);
					// A refresh from the car does not count as a user edit, so updateView only
					// redraws the seat images here.
					changed = false;
					updateView();
				}
				break;
			case 400:
				mHandler.removeCallbacks(mTimeoutFailTask);
				Logger.d("SeatHeating", "获取车辆最新状态失败");
				hideWaitDialog();
				break;
			default:
				Logger.d("SeatHeating", "获取车辆最新状态发生了奇怪的错误");
				hideWaitDialog();
				mHandler.removeCallbacks(mTimeoutFailTask);
				break;
			}
			return false;
		}
	});
	/**
	 * Receives the reply to carControl. An accepted command starts polling; any other outcome
	 * stops polling, hides the wait dialog, drops the timeout and shows why.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (SeatHeatingActivity.this == null) {
				return false;
			}
			switch (msg.what) {
			case 200:
				if (msg.obj != null) {
					// A reply whose power level is "5" is handled as low power: no polling starts
					// and the low power message is shown.
					if ("5".equals(((CarCommandResponse) msg.obj).getPowerLevel())) {
						canclecount();
						hideWaitDialog();
						mHandler.removeCallbacks(mTimeoutFailTask);
						showConfirmDialog(getString(R.string.tbox_low_power));
					} else {
						mHasPassed = true;
						operationuuid = ((CarCommandResponse) msg.obj).getUuid();
						canclecount();
						synchronized (SeatHeatingActivity.this) {
							// Runs the task at once and then every 5 seconds. canclecount was
							// called just before so that a new Timer and a new TimerTask exist,
							// because a cancelled Timer takes no new tasks and a TimerTask can be
							// scheduled only once.
							timer.schedule(task, 0, 5000);
						}
					}
				} else {
					canclecount();
					hideWaitDialog();
					mHandler.removeCallbacks(mTimeoutFailTask);
				}
				break;
			default: {
				canclecount();
				hideWaitDialog();
				mHandler.removeCallbacks(mTimeoutFailTask);
				// With the offline marker, arg1 5 shows the low power message, and arg1 3 or any
				// other value shows the cannot-connect message.
				if (msg.obj != null && "tbox.not.online".equals(msg.obj)) {
					if (msg.arg1 == 3) {
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					} else if (msg.arg1 == 5) {
						showConfirmDialog(getString(R.string.tbox_low_power));
					} else {
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					}
				} else if (msg.obj != null && msg.obj.toString().contains("安防密码错误")) {
					showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
				} else {
					showConfirmDialog(getString(R.string.carcontrol_failure));
				}
			}
				break;
			}
			return false;
		}
	});
	/**
	 * On any code other than 200, a message equal to the password error text reopens the password
	 * dialog with a hint; any other message, or none, shows a verification failed dialog.
	 */
	private Handler mVerificationHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (SeatHeatingActivity.this == null) {
				return false;
			}
			switch (msg.what) {
			case 200:
				break;
			default:
				if (msg.obj != null) {
					String tips = (String) msg.obj;
					if ("安防密码错误".equals(tips)) {
						showSecurityPasswordDialog("安防密码输入错误，请重新输入");
					} else {
						showConfirmDialog("验证失败！");
					}
				} else {
					showConfirmDialog("验证失败！");
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Posted 60 seconds after a command is sent; if nothing has removed it by then, the wait
	 * dialog gives way to a timeout message.
	 */
	private Runnable mTimeoutFailTask = new Runnable() {
		@Override
		public void run() {
			if (SeatHeatingActivity.this != null) {
				hideWaitDialog();
				showConfirmDialog("已超时，请重试！");
			}
		}
	};

	/**
	 * Status replies go to mCarStateHandler along with powerLevel. onCreate passes 1 and also
	 * calls carRecovery; refreshes after a result pass 0 and skip carRecovery.
	 */
	private void getCarStatuses(String vin, int powerLevel, boolean isShowMsg) {
		HttpClient.getInstance().getCarStatuses(vin, new GetCarStatusResponseHandler(mCarStateHandler, powerLevel));
		if (isShowMsg) {
			HttpClient.getInstance().carRecovery(vin, new CarRecoveryResponseHandler(new Handler()));
		}
	}

	private void controlCar(int action, String[] keys, String[] values, String result) {
		Logger.d("SeatHeating", "下发车控指令");
		if (mCarInfo != null) {
			// The timeout is posted before the request, so a reply that never arrives still ends
			// the wait.
			mHandler.postDelayed(mTimeoutFailTask, 60 * 1000);

			HttpClient.getInstance().carControl(this, mCarInfo, action, keys, values, result,
					new CarControlResponseHandler(mHandler, 0));
		}

	}

	/**
	 * The wait dialog ignores outside touches and back, so it stays until hideWaitDialog runs.
	 */
	private void showWaitDialog(String msg) {
		mWaitDialog = mDialogHelper.showProgressbar(this, msg);
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setCancelable(false);
		MisarelViewHelper.show(mWaitDialog);
	}

	/**
	 * Does nothing when no wait dialog exists, so the many paths that end a command can each call
	 * it.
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
	 * Acts only on action "17" while a car is set and a command has been accepted.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (SeatHeatingActivity.this == null) {
				return;
			}
			if (intent.getAction().equals(BROADCAST_ACTION)) {
				if (mCarInfo != null) {
					if (mHasPassed) {
						String action = intent.getStringExtra("action");
						String result = intent.getStringExtra("result");
						// A result of "1" means success and "0" means failure, and both refresh
						// the status so the wheels show what the car reports. Any other result
						// shows the unavailable message without a refresh.
						if ("17".equals(action)) {
							if ("1".equals(result)) {
								Toast.makeText(SeatHeatingActivity.this, R.string.seatheating_success, Toast.LENGTH_SHORT).show();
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

	/**
	 * Uses the activity's lock, the same one used in onDestroy and when scheduling, so the timer
	 * is not swapped while it is being scheduled or cancelled.
	 */
	private synchronized void canclecount() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				if (count < 13) {
					count++;
					if (operationuuid != null && count > 1) {
						query();
					}
				} else {
					canclecount();
				}

			}
		};
		// Resetting count gives the next schedule a full set of 13 ticks.
		count = 0;
	}

	/**
	 * Worked schedule: tick 1 at 0 s sets count to 1 without a query, ticks 2 to 13 at 5 to 60 s
	 * each query once (12 queries), and tick 14 at 65 s finds count at 13 and stops polling
	 * through canclecount.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (SeatHeatingActivity.this == null) {
				return;
			}
			if (count < 13) {
				count++;
				if (operationuuid != null && count > 1) {
					query();
				}

			} else {
				canclecount();
			}

		}
	};

	/**
	 * Timer ticks run off the main thread, so the request and its handler are set up on the UI
	 * thread.
	 */
	private void query() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().queryCarControl(mCarInfo, operationuuid,
						new QueryCarControlResponseHandler(queryCarControlHandler));
			}
		});
	}

	/**
	 * Turns a polled result into the same broadcast the receiver handles. An empty result is
	 * ignored, so polling just continues to the next tick.
	 */
	private Handler queryCarControlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (SeatHeatingActivity.this == null) {
				return false;
			}
			switch (msg.what) {
			case 200:
				CarControlResponse carControlResponse = (CarControlResponse) msg.obj;
				if (carControlResponse != null) {
					if (!TextUtils.isEmpty(carControlResponse.getResult())) {
						Intent intent = new Intent();
						intent.setAction(BROADCAST_ACTION);
						// Limiting the broadcast to this package matches the not-exported
						// receiver.
						intent.setPackage(getPackageName());
						intent.putExtra("type", carControlResponse.getAction());
						// The receiver compares the string "action" extra with "17"; "type"
						// carries the same action as its raw value.
						intent.putExtra("action", String.valueOf(carControlResponse.getAction()));
						intent.putExtra("result", carControlResponse.getResult());
						intent.putExtra("vin", carControlResponse.getVin());
						SeatHeatingActivity.this.sendBroadcast(intent);
					}
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
}
