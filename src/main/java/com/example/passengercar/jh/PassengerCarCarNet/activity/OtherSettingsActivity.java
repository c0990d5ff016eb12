/*
 * Drives a settings screen with three switches: one turns the vehicle box WiFi on or off by
 * sending parameter 0012, and two turn collision and trailer warning pushes on or off. A WiFi
 * change may first need a security password check, and is then sent through setParams, which arms
 * a 60-second timeout. The reply's uuid starts a Timer that polls for the command result every 5
 * seconds through query and queryCarControlHandler. Replies arrive as Messages on Handlers that
 * switch on a status code, and most outcomes end by hiding the wait dialog, stopping the poll,
 * removing the timeout and refreshing state with getCarStatuses. Warning switches flip at once and
 * are flipped back when the server reports an error.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarWarnPushStatus;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ModifyParamsResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TboxParam;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TboxParams;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarWarnPushStatusHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetTboxParamsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ModifyParamsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryModifyParamsResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.SwitchView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 其他设置界面
 **/
public class OtherSettingsActivity extends BaseActivity implements View.OnClickListener,SwitchView.OnStateChangedListener{
	private static final String TAG = "OtherSettingsActivity";
	public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.modifyparams";
	/**
	 * canclecount replaces this with a new Timer after each cancel, because a cancelled Timer
	 * cannot schedule again.
	 */
	private Timer timer = new Timer();
	private BroadcastReceiver mBroadcastReceiver;
	private SwitchView wifiswitch;
	private SwitchView collisionSwitch;
	private SwitchView trailerSwitch;
	/**
	 * Holds the last parameters fetched for the car. toggle resends its 0010 and 0011 values and
	 * uses fixed defaults while it is null.
	 */
	private TboxParams params = null;
	/**
	 * Read once in onCreate. While it is null there is no initial fetch and query sends nothing.
	 */
	private String carid = null;
	private Dialog mTipsDialog;
	private Dialog mConfirmDialog;
	private Dialog mSucrityPasswordDialog;
	/**
	 * Counts polling ticks since the last reset; canclecount sets it back to 0.
	 */
	private int count = 0;
	private boolean mHasPassed = false;
	/**
	 * Holds the id of the command the server accepted, which query uses to ask for its result. It
	 * is only overwritten by the next accepted command.
	 */
	private String operationuuid;

	/**
	 * Receives the reply to modifyTboxParams. Power level "5" ends the command there with a
	 * low-power dialog and no polling. Any other success stores the uuid and starts polling at
	 * once, then every 5 s.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (OtherSettingsActivity.this == null) return false;
			switch (msg.what) {
				case 200:
					ModifyParamsResponse response = (ModifyParamsResponse) msg.obj;
					if ("5".equals(response.getPowerLevel())) {
						canclecount();
						hideWaitDialog();
						mHandler.removeCallbacks(mTimeoutFailTask);
						showConfirmDialog(getString(R.string.tbox_low_power));
					}else {
						mHasPassed = true;
						operationuuid = response.getUuid();
						// canclecount must run before schedule because it supplies a fresh Timer
						// and TimerTask. Timer.schedule throws IllegalStateException for a
						// cancelled timer or an already scheduled task.
						canclecount();
						timer.schedule(task, 0, 5000);
					}
					break;
				default:
					canclecount();
					hideWaitDialog();
					mHandler.removeCallbacks(mTimeoutFailTask);
					// arg1 chooses the text only for the "tbox.not.online" error: 5 means low
					// power, and 3 or any other value means the box cannot be reached. Other
					// errors get a generic failure text.
					if (msg.obj instanceof String && "tbox.not.online".equals(msg.obj)) {
						if (msg.arg1 == 3) {
							showConfirmDialog(getString(R.string.cannotconnecttbox));
						} else if (msg.arg1 == 5) {
							showConfirmDialog(getString(R.string.tbox_low_power));
						} else {
							showConfirmDialog(getString(R.string.cannotconnecttbox));
						}
					} else {
						showConfirmDialog("设置wifi失败");
					}
					// Reloads the parameters so the WiFi switch shows the car's real state after
					// the failed change.
					getCarStatuses(carid);
					break;
			}
			return false;
		}
	});
	
	/**
	 * Receives the fetched box parameters. P0012 "0" or "1" sets the WiFi switch, and any other
	 * value leaves it unchanged. Every branch removes the pending timeout.
	 */
	private Handler mCarStateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (OtherSettingsActivity.this== null) return false;
			switch (msg.what) {
				case 200:
					mHandler.removeCallbacks(mTimeoutFailTask);
					Logger.d("tester","获取车辆最新状态成功");
					if (msg.obj!=null) {
						params = (TboxParams) msg.obj;
						if(params!=null){
							if("0".equals(params.getP0012())){
								wifiswitch.setOpened(false);
							}else if("1".equals(params.getP0012())){
								wifiswitch.setOpened(true);
							}
						}
						}
					break;
				case 400:
					mHandler.removeCallbacks(mTimeoutFailTask);
					Logger.d("tester","获取车辆最新状态失败");
					hideWaitDialog();
					break;
				default:
					Logger.d("tester","获取车辆最新状态发生了奇怪的错误");
					hideWaitDialog();
					mHandler.removeCallbacks(mTimeoutFailTask);
					break;
			}
			return false;
		}
	});

	/**
	 * Handles the security password check. Success sends the WiFi change, a wrong-password reply
	 * reopens the password dialog with a retry title, and any other failure shows a dialog.
	 */
	private Handler mVerificationHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (OtherSettingsActivity.this == null) return false;
			switch (msg.what) {
				case 200:
					toggle();
					break;
				default:
					if (msg.obj != null) {
						if ("安防密码错误".equals((String) msg.obj)) {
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
	 * Fires 60 s after setParams unless a finished command removes it first, and then shows a
	 * timeout dialog.
	 */
	private Runnable mTimeoutFailTask = new Runnable() {
		public void run() {
			if (OtherSettingsActivity.this != null) {
				hideWaitDialog();
				showConfirmDialog("已超时，请重试！");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersettings);
		carid = PassengerCarApplication.getInstance().getDefaultCarId();
		initView();
		if (carid!=null){
			getCarStatuses(carid);
		}
		// Passes -1, which equals neither warning type constant that warnPushStatusHandler
		// compares arg1 against.
		getCarWarnPushStatus(-1);
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// Unregistered in onDestroy, where the field is also nulled so that it is unregistered
		// only once.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		mHandler.removeCallbacks(mTimeoutFailTask);
		// canclecount leaves a new idle Timer behind, so timer.cancel must follow it to end that
		// timer's thread.
		canclecount();
		timer.cancel();
	}
	
	private void initView() {
		((TextView)findViewById(R.id.ltt_title)).setText("其他设置");
		findViewById(R.id.ltt_back).setOnClickListener(this);

		findViewById(R.id.othersetting_wifisetting).setOnClickListener(this);
		
		wifiswitch = (SwitchView) findViewById(R.id.swicth_wifi);
		wifiswitch.setOnClickListener(this);
		// All three switches show on until the server state arrives.
		wifiswitch.setOpened(true);
		wifiswitch.setOnStateChangedListener(this);
		collisionSwitch = (SwitchView) findViewById(R.id.swicth_collision);
		collisionSwitch.setOnClickListener(this);
		collisionSwitch.setOpened(true);
		collisionSwitch.setOnStateChangedListener(this);
		trailerSwitch = (SwitchView) findViewById(R.id.swicth_trailer);
		trailerSwitch.setOnClickListener(this);
		trailerSwitch.setOpened(true);
		trailerSwitch.setOnStateChangedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltt_back:
			finish();
			break;

		case R.id.othersetting_wifisetting: // Wifi设置
			Intent intent = new Intent(this,WifiActivity.class);
			startActivity(intent);
			break;
		case R.id.swicth_wifi:	// WiFi开关
			// Turning WiFi on needs the security password first; turning it off sends the change
			// directly.
			if (!wifiswitch.isOpened()){
				showSecurityPasswordDialog("请输入安防密码");
			}
			else{
				toggle();
			}
			break;
		case R.id.swicth_collision: // 碰撞
			Logger.e("OtherSettingsActivity","11");
			String state = "1";
			// The switch flips at once and state holds its new value: an open collision switch
			// closes and sends "0". warnPushStatusHandler flips it back on error.
			if (collisionSwitch.isOpened()) {
				collisionSwitch.toggleSwitch(false);
				state = "0";
			}else {
				collisionSwitch.toggleSwitch(true);
				state = "1";
			}
			setWarnPushState(COLLISION_WARN_TYPE, state);
			break;
		case R.id.swicth_trailer: // 拖车
			Logger.e("OtherSettingsActivity","12");
			state = "1";
			if (trailerSwitch.isOpened()) {
				trailerSwitch.toggleSwitch(false);
				state = "0";
			}else {
				trailerSwitch.toggleSwitch(true);
				state = "1";
			}
			setWarnPushState(TRAILER_WARN_TYPE, state);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置车辆参数
	 * @param carId
	 * @param paramsArray
	 */
	private void setParams(String carId, TboxParam[] paramsArray) {
		// Armed before the request so that a reply that never comes still ends in a timeout
		// dialog.
		mHandler.postDelayed(mTimeoutFailTask, 60000);
		HttpClient.getInstance().modifyTboxParams(this, carId,
				paramsArray, new ModifyParamsResponseHandler(mHandler));
	}
	
	/**
	 * 获取车辆最新状态
	 */
	private void getCarStatuses(String carId) {
		HttpClient.getInstance().getTboxParams(carId,
				new GetTboxParamsResponseHandler(mCarStateHandler));
	}

	private void toggle() {
		if(wifiswitch!=null){
			TboxParam[] paramsArray = null;
			TboxParam param1 = new TboxParam();
			param1.setParamId("0012");

			// Sends the opposite of the shown state: an opened switch sends "0" and a closed one
			// sends "1". The switch itself changes only when getCarStatuses later reads P0012.
			if(wifiswitch.isOpened()) {
				param1.setParamValue("0");
			}
			else{
				param1.setParamValue("1");
			}

			TboxParam param2 = new TboxParam();
			param2.setParamId("0010");
			TboxParam param3 = new TboxParam();
			param3.setParamId("0011");
			if(params!=null){
				param2.setParamValue(params.getP0010());
				param3.setParamValue(params.getP0011());
			}else{
				param2.setParamValue("S7-tbox");
				param3.setParamValue("11111111");
			}

			// If no default car is set, nothing is sent and no wait dialog appears.
			if (PassengerCarApplication.getInstance().getDefaultCarId()!=null){
				paramsArray = new TboxParam[]{param1,param2,param3};
				setParams(PassengerCarApplication.getInstance().getDefaultCarId(), paramsArray);
				showWaitDialog("指令已下发，请稍后…");
			}
		}
	}
	
	
	private void showConfirmDialog(String messagesString) {
		// Keeps only one confirm dialog by dismissing the previous one before it is replaced.
		if (mConfirmDialog != null) {
			if (mConfirmDialog.isShowing())
				mConfirmDialog.dismiss();
			mConfirmDialog = null;
		}

		mConfirmDialog = mDialogHelper.showConfirmDialog(this, messagesString,
				"确认", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mConfirmDialog.dismiss();
						mConfirmDialog = null;
					}
				});
		MisarelViewHelper.show(mConfirmDialog);
	}
	
	private void showWaitDialog(String messagesString) {
		// A call made while a wait dialog exists keeps the existing dialog and its message.
		if (mWaitDialog == null) {
			mWaitDialog = mDialogHelper.showProgressbar(this, messagesString);
			mWaitDialog.setCanceledOnTouchOutside(false);
			mWaitDialog.setCancelable(false);
			MisarelViewHelper.show(mWaitDialog);
		}
	}

	/**
	 * 隐藏loading
	 */
	private void hideWaitDialog() {
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing())
				mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	private void showSecurityPasswordDialog(String titleString) {
		mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this, R.string.input_security_password_tips, R.string.cancel, R.string.confirm, titleString, new DialogHelper.DialogInputListener() {
			@Override
			public void onResult(String result) {
				// An empty entry shows a prompt but leaves the password dialog open for another
				// try.
				if (TextUtils.isEmpty(result)) {
					showConfirmDialog("请输入安防密码");
				} else {
					mSucrityPasswordDialog.dismiss();
					HttpClient.getInstance().verificationSafekey(OtherSettingsActivity.this, result, new VerificationPasswordResponseHandler(mVerificationHandler));
				}
			}
		});
		MisarelViewHelper.show(mSucrityPasswordDialog);
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
		}
	}

	/**
	 * Stops polling by cancelling and purging the timer. It then prepares a fresh Timer, a
	 * TimerTask with the same body and a count of 0, so the next schedule call can succeed. It is
	 * also called from inside the task on the Timer thread.
	 */
	private void canclecount() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				if (OtherSettingsActivity.this != null) {
					if (count < 13) {
						count++;
						if (operationuuid != null&&count>1) {
							query();
						}
					} else {
						canclecount();
					}
				}
			}
		};
		count = 0;
	}

	/**
	 * Holds the initial polling task. canclecount replaces it with an identical one on each reset,
	 * because a TimerTask cannot be scheduled twice.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (OtherSettingsActivity.this != null) {
				// With a 5 s period, runs 1 to 13 raise count from 1 to 13. Queries start at count
				// 2, giving 12 queries between 5 s and 60 s, and run 14 sees 13 and stops the
				// timer.
				if (count < 13) {
					count++;
					if (operationuuid != null&&count>1) {
						query();
					}
				} else {
					canclecount();
				}
			}
		}
	};

	private void query() {
		// Starts the request on the UI thread instead of the Timer thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (carid!=null&&operationuuid!=null){
					HttpClient.getInstance().queryModifyParams(carid,operationuuid,new QueryModifyParamsResponse(queryCarControlHandler));
				}
			}
		});
	}

	/**
	 * A result of "0" means success: show a toast, end the wait, stop polling, refresh and drop
	 * the timeout. Any other non-null result gets the same cleanup plus a failure dialog. A null
	 * result or null obj leaves polling running for the next tick.
	 */
	private Handler queryCarControlHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (OtherSettingsActivity.this == null) return false;
			switch (msg.what) {
				case 200:
					if (msg.obj == null) return false;
					ModifyParamsResponse response = (ModifyParamsResponse) msg.obj;
					if ("0".equals(response.getResult())) {
						Toast.makeText(OtherSettingsActivity.this, R.string.wifi_success, Toast.LENGTH_SHORT).show();
						hideWaitDialog();
						canclecount();
						getCarStatuses(carid);
						mHandler.removeCallbacks(mTimeoutFailTask);
					} else if (response.getResult() != null) {
						hideWaitDialog();
						canclecount();
						getCarStatuses(carid);
						showConfirmDialog(getString(R.string.wifisetting_failure));
						mHandler.removeCallbacks(mTimeoutFailTask);
					}
					break;
				default:
					break;
			}
			return false;
		}
	});

	@Override
	public void toggleToOn(SwitchView view) {
		if (view == collisionSwitch) {
			Logger.e("OtherSettingsActivity", "1");
		}else if (view == trailerSwitch) {
			Logger.e("OtherSettingsActivity", "2");
		}else if (view == wifiswitch) {
			Logger.e("OtherSettingsActivity", "3");
		}
	}

	@Override
	public void toggleToOff(SwitchView view) {
		if (view == collisionSwitch) {
			Logger.e("OtherSettingsActivity", "4");
		}else if (view == trailerSwitch) {
			Logger.e("OtherSettingsActivity", "5");
		}else if (view == wifiswitch) {
			Logger.e("OtherSettingsActivity", "6");
		}
	}

	/**
	 * These type codes are sent to setWarnPushStatus and compared with arg1 in
	 * warnPushStatusHandler.
	 */
	public static final int COLLISION_WARN_TYPE = 2;
	public static final int TRAILER_WARN_TYPE = 1;
	/**
	 * Status 200 sets both warning switches from the server. 400 and 500 undo the immediate flip
	 * of the switch whose type is in arg1.
	 */
	private Handler warnPushStatusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					CarWarnPushStatus status = (CarWarnPushStatus) msg.obj;
					initSwitchStatus(status);
					break;
				case 400:
					if (msg.arg1 == COLLISION_WARN_TYPE) {
						collisionSwitch.setOpened(!collisionSwitch.isOpened());
					}else if (msg.arg1 == TRAILER_WARN_TYPE) {
						trailerSwitch.setOpened(!trailerSwitch.isOpened());
					}
					break;
				case 500:
					if (msg.arg1 == COLLISION_WARN_TYPE) {
						collisionSwitch.setOpened(!collisionSwitch.isOpened());
					}else if (msg.arg1 == TRAILER_WARN_TYPE) {
						trailerSwitch.setOpened(!trailerSwitch.isOpened());
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Only "1" counts as on; any other value, null included, turns the switch off.
	 */
	private void initSwitchStatus(CarWarnPushStatus status) {
		if ("1".equals(status.getCollision())) {
			collisionSwitch.setOpened(true);
		}else {
			collisionSwitch.setOpened(false);
		}

		if ("1".equals(status.getTrailCar())) {
			trailerSwitch.setOpened(true);
		}else {
			trailerSwitch.setOpened(false);
		}
	}
	private void getCarWarnPushStatus(int b) {
		HttpClient.getInstance().getWarnPushStatus(new CarWarnPushStatusHandler(warnPushStatusHandler,b));
	}

	private void setWarnPushState(int type,final String state){
		// Passes the type to CarWarnPushStatusHandler as well as to the request. It is the same
		// value the 400 and 500 branches compare arg1 against.
		HttpClient.getInstance().setWarnPushStatus(getApplicationContext(),type,state,new CarWarnPushStatusHandler(warnPushStatusHandler,type));
	}
}
