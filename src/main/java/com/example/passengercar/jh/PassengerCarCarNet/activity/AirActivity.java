/*
 * Drives the vehicle's air purifier screen. It shows the cabin PM2.5 reading and fan-speed state,
 * colours the page by pollution band, and sends on, off, speed-change and refresh commands after a
 * security password. A command goes out through HttpClient with a 60 s timeout runnable posted on
 * mCarControlHandler, and the uuid in the reply starts a Timer that polls every 5 s through
 * query(). Poll results are rebroadcast as BROADCAST_ACTION intents, which MyBroadcastReceiver
 * matches against mOperatType and mHasPassed to finish the operation; a successful on or speed
 * change then starts a second poll of the car status. All of these paths share air, acswitch,
 * mCarStatusInfo, count and operationuuid, and canclecount must run before any schedule call
 * because it builds the fresh Timer and tasks.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarRecoveryResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.InstructionStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryCarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Handler fields are created with the activity, so they deliver on its main thread. The timer
 * tasks built in canclecount reach the UI either through query(), which posts to runOnUiThread, or
 * by posting themselves.
 */
public class AirActivity extends BaseActivity implements View.OnClickListener {
	TextView air_switch_text, air_pm_title, air_pm_value, air_pm_quality, air_pm_suggest,
			air_date, air_state, air_pm_unit;
	LinearLayout air_bgcolor, base_title;
	ImageView switchButton;
	SharedPreferences mySharedPreferences;
	public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.carstate";
	RadioGroup radio_Group;
	RadioButton radio_Button1, radio_Button2, radio_Button3, radio_Button4;
	// PM2.5值，511表示没有获取到
	int air = 511;
	/**
	 * Set to true only when a status reply carries switch "1" and to false on "0". onClick uses it
	 * to choose the on or off command, and the speed buttons do nothing while it is false.
	 */
	private boolean acswitch;// 空气净化器开关
	MyRadioGroupChangeListener listener = new MyRadioGroupChangeListener();

	/**
	 * Replaced on every canclecount, because a java.util.Timer that has been cancelled rejects
	 * further schedule calls.
	 */
	private Timer timer = new Timer();
	/**
	 * Tick counter shared by task and aftertask. canclecount resets it to 0, so only one polling
	 * sequence is counted at a time.
	 */
	private int count = 0;

	/**
	 * The mode is handed to GetCarStatusResponseHandler, and mCarStateHandler branches on the same
	 * numbers in msg.arg1: 0 updates the page, 2 leads to refresh(), and 1 rebroadcasts the car's
	 * vin.
	 */
	private static final int MODE_GET_STATUS = 0;
	private static final int MODE_QUERY = 1;
	private static final int MODE_BEFORE_REFRESH = 2;

	/**
	 * Fan speed chosen by the radio buttons, 0 to 3 for buttons 1 to 4. It is sent as the value
	 * string of the speed-change command.
	 */
	private int currentMode;
	/**
	 * MyBroadcastReceiver treats a result broadcast as the end of an operation only while this is
	 * true. Each path that ends an operation sets it back to false.
	 */
	private boolean mHasPassed = false;// 用于记录是否是成功操作了一次空气净化器

	private static final int TYPE_AIRCLEANER_ON = 4;// 空气净化器开
	private static final int TYPE_AIRCLEANER_OFF = 5;// 空气净化器关
	private static final int TYPE_AIRCLEANER_CHANGESTATE = 6;// 空气净化器切换状态
	private static final int TYPE_REFRESH_STATE = 8;// 空气净化器刷新状态
	private static final int TYPE_IDLE = 9;// 空闲状态
	/**
	 * Selects which poll query() sends, which broadcast the receiver accepts, and which command
	 * the password dialog issues.
	 */
	private int mOperatType = TYPE_IDLE;// 操作个类型
	/**
	 * Uuid from the last command or instruction response. The polling tasks send nothing while it
	 * is null.
	 */
	private String operationuuid;

	private Dialog mConfirmDialog;
	private Dialog mSucrityPasswordDialog;
	private Dialog mTipsDialog;

	private BroadcastReceiver mBroadcastReceiver;
	private String mCarInfo;
	private CarStatusInfo mCarStatusInfo;

	/**
	 * Receives the reply to a car-control request. A 200 with a body either aborts on power level
	 * "5" or stores the uuid and restarts polling. Any other reply closes the wait dialog, drops
	 * the timeout and picks a message from msg.obj and msg.arg1.
	 */
	private Handler mCarControlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (AirActivity.this == null) {
				return false;
			}
			if (HttpStatus.SC_OK == msg.what && msg.obj != null) {
				// 操作成功
				Logger.d("dev_user", "下发车控成功");
				// With power level "5" no polling starts. The timeout is removed and the operation
				// is reset to idle, so later broadcasts are not taken as its result.
				if ("5".equals(((CarCommandResponse) (msg.obj)).getPowerLevel())) {
					showConfirmDialog(getString(R.string.cannotconnecttbox));
					hideWaitDialog();
					showConfirmDialog(getString(R.string.tbox_low_power));
					mCarControlHandler.removeCallbacks(mTimeoutFailTask);
					mOperatType = TYPE_IDLE;
					mHasPassed = false;
				}else {
					// Every operation type takes the same path. TYPE_IDLE falls to default and
					// starts no poll.
					switch (mOperatType) {
					case TYPE_AIRCLEANER_ON:
						operationuuid = ((CarCommandResponse) (msg.obj)).getUuid();
						canclecount();
						// canclecount must come first, because it creates the fresh Timer and
						// TimerTask this call needs.
						timer.schedule(task, 0, 5 * 1000);
						break;
					case TYPE_AIRCLEANER_OFF:
						operationuuid = ((CarCommandResponse) (msg.obj)).getUuid();
						canclecount();
						timer.schedule(task, 0, 5 * 1000);
						break;
					case TYPE_AIRCLEANER_CHANGESTATE:
						operationuuid = ((CarCommandResponse) (msg.obj)).getUuid();
						canclecount();
						timer.schedule(task, 0, 5 * 1000);
						break;
					case TYPE_REFRESH_STATE:
						operationuuid = ((CarCommandResponse) (msg.obj)).getUuid();
						canclecount();
						timer.schedule(task, 0, 5 * 1000);
						break;
					default:
						break;
					}
				}
			} else {
				// 操作失败
				hideWaitDialog();
				// Without this removal the timeout would fire later and show a second, timeout
				// message over this one.
				AirActivity.this.mCarControlHandler.removeCallbacks(mTimeoutFailTask);
				// arg1 5 selects the low-power text; 3 and any other value share the
				// cannot-connect text.
				if (msg.obj != null && "tbox.not.online".equals(msg.obj)) {
					if (msg.arg1 == 3) {
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					} else if (msg.arg1 == 5) {
						showConfirmDialog(getString(R.string.tbox_low_power));
					} else {
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					}
				} else if (msg.obj != null && (msg.obj.toString().contains("安防密码错误"))) {
					// Reopens the password prompt with an error line while mOperatType is kept, so
					// a corrected password resends the same command.
					showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
				} else {
					showConfirmDialog(getString(R.string.carcontrol_failure));
				}
			}
			return false;
		}
	});

	/**
	 * Receives the reply to the refresh instruction sent by refreshState. A 200 starts the same 5
	 * s poll as a car command, and a 400 ends the refresh and shows the matching message.
	 */
	private Handler mInstructionHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (AirActivity.this == null) {
				return false;
			}
			switch (msg.what) {
			case HttpStatus.SC_OK:
				Logger.i("dev_user", "下发获取车辆状态指令成功");
				// The uuid lets query() ask for this instruction's status under
				// TYPE_REFRESH_STATE.
				operationuuid = ((CarCommandResponse) (msg.obj)).getUuid();
				canclecount();
				timer.schedule(task, 0, 5 * 1000);
				break;
			case HttpStatus.SC_BAD_REQUEST:
				// 操作失败
				mWaitDialog.dismiss();
				mCarControlHandler.removeCallbacks(mTimeoutFailTask);
				// Reset here so the broadcast receiver stops treating incoming results as the
				// refresh outcome.
				mOperatType = TYPE_IDLE;
				mHasPassed = false;
				if (msg.obj != null && "tbox.not.online".equals(msg.obj)) {
					if (msg.arg1 == 5) {
						showConfirmDialog(getString(R.string.tbox_low_power));
					} else {
						showConfirmDialog(getString(R.string.cannotconnecttbox));
					}
				} else if (msg.obj != null && (msg.obj.toString().contains("安防密码错误"))) {
					showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
				} else {
					showConfirmDialog(getString(R.string.refresh_fail));
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * canclecount swaps in a new instance before each schedule call, because a TimerTask can be
	 * scheduled only once; its run happens on the Timer thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (AirActivity.this == null) {
				return;
			}
			if (count < 13) {
				count++;
				if (operationuuid != null) {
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
	 * Polls the car status into afterStateHandler after a successful on or speed change. Like
	 * task, it is rebuilt by canclecount before use.
	 */
	TimerTask aftertask = new TimerTask() {
		public void run() {
			if (AirActivity.this == null) {
				return;
			}
			if (count < 7) {
				count++;
				if (operationuuid != null) {
					if (count > 1) {
						HttpClient.getInstance().getCarStatuses(mCarStatusInfo.getCarid(),
								new GetCarStatusResponseHandler(afterStateHandler, MODE_GET_STATUS));
					}
				}
			} else {
				canclecount();
			}
		}
	};

	/**
	 * Handles each poll of a command's progress. A reply with a non-empty result becomes a
	 * BROADCAST_ACTION intent, while an empty result leaves the timer to poll again.
	 */
	private Handler queryCarControlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (AirActivity.this == null) {
				return false;
			}
			Logger.d("dev_user", "收到车控轮询结果");
			if (msg.what == HttpStatus.SC_OK) {
				CarControlResponse response = (CarControlResponse) msg.obj;
				if (response != null && !TextUtils.isEmpty(response.getResult())) {
					Logger.d("dev_user", "车控轮询成功");
					Intent intent = new Intent();
					intent.setAction(BROADCAST_ACTION);
					intent.putExtra("type", response.getAction());
					// actionresult joins action and result; for example, action 10 with result "1"
					// gives "101".
					intent.putExtra("actionresult", String.valueOf(response.getAction()) + response.getResult());
					intent.putExtra("action", String.valueOf(response.getAction()));
					intent.putExtra("result", response.getResult());
					intent.putExtra("vin", response.getVin());
					// The activity's own MyBroadcastReceiver, registered in onCreate, picks this
					// up and decides whether it finishes the pending operation.
					sendBroadcast(intent);
				}
			}
			return false;
		}
	});
	/**
	 * Posted for 60 s by controlCar and refreshState, and for 30 s after a successful on or speed
	 * change. Result paths remove it, so it fires only when no answer came in time.
	 */
	private Runnable mTimeoutFailTask = new Runnable() {

		@Override
		public void run() {
			if (AirActivity.this != null) {
				hideWaitDialog();
				showConfirmDialog("已超时，请重试！");
			}
		}
	};
	/**
	 * Receives full status replies, with msg.arg1 matching the mode the request was made with. Any
	 * 200 drops the pending timeout.
	 */
	private Handler mCarStateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (AirActivity.this == null) {
				return false;
			}
			Logger.d("dev_user", "获取空气净化器状态");
			switch (msg.what) {
			case HttpStatus.SC_OK:
				mCarControlHandler.removeCallbacks(mTimeoutFailTask);
				if (msg.obj != null) {
					mCarStatusInfo = (CarStatusInfo) msg.obj;
					// Mode 0 with purifier data is the final answer, so waiting, polling and the
					// timeout all stop before the page is redrawn.
					if (mCarStatusInfo.getAircleanerstatus() != null && msg.arg1 == 0) {
						mCarControlHandler.removeCallbacks(mTimeoutFailTask);
						hideWaitDialog();
						canclecount();
						// Only a refresh is finished here. A pending on, off or speed change keeps
						// its type for the broadcast receiver.
						if (mOperatType == TYPE_REFRESH_STATE) {
							mOperatType = TYPE_IDLE;
						}
						String aircleanerswitch = mCarStatusInfo.getAircleanerstatus().getAircleanerswitch();
						String pmvalue = mCarStatusInfo.getAircleanerstatus().getAirquality();
						if (aircleanerswitch != null) {
							// Switch "0" also unchecks every speed button, since no speed applies
							// while the purifier is off. Values other than "0" and "1" leave
							// acswitch unchanged.
							if (aircleanerswitch.equals("0")) {
								Logger.d("dev_user", "空气净化器状态为关");
								acswitch = false;
								cancelAllCheck();
							} else if (aircleanerswitch.equals("1")) {
								Logger.d("dev_user", "空气净化器状态为开");
								acswitch = true;
							}
						}
						// An empty airquality resets air to the 511 sentinel, which the page shows
						// as "--".
						if (!TextUtils.isEmpty(pmvalue)) {
							air = Integer.parseInt(pmvalue);
						} else {
							air = 511;
						}

						// setText reads the speed from mCarStatusInfo, so the new status must be
						// stored before these calls.
						setColor();
						setRadioColor();
						setText();
					} else if (msg.arg1 == 2) {
						hideWaitDialog();
						refresh();
					} else if (msg.arg1 == 1) {
						CarStatusInfo info = (CarStatusInfo) msg.obj;
						Intent intent = new Intent();
						intent.setAction(BROADCAST_ACTION);
						intent.putExtra("vin", info.getVin());
						sendBroadcast(intent);
					}
				}
				break;

			case HttpStatus.SC_BAD_REQUEST:
				Logger.d("dev_user", "获取车辆最新状态失败");
				// 获取失败
				// 只处理类型 0 2 1不做处理
				if (msg.arg1 == 0 || msg.arg1 == 2) {
					// Mode 1 is skipped because it is a poll and the timer asks again on its next
					// tick.
					hideWaitDialog();
					mCarControlHandler.removeCallbacks(mTimeoutFailTask);
				}
				break;

			default:
				Logger.d("dev_user", "获取车辆最新状态发生了奇怪的错误");
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					hideWaitDialog();
					mCarControlHandler.removeCallbacks(mTimeoutFailTask);
				}
				break;
			}
			return false;
		}
	});
	/**
	 * Handles the status polls started by aftertask. It redraws the page on each reply and stops
	 * polling only once a real PM2.5 value arrives; otherwise aftertask keeps asking until its
	 * count runs out and the 30 s timeout fires.
	 */
	private Handler afterStateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (AirActivity.this == null) {
				return false;
			}
			if (msg.what == HttpStatus.SC_OK) {
				if (msg.obj != null) {
					Logger.d("dev_user", "轮询空气净化器状态");
					mCarStatusInfo = (CarStatusInfo) msg.obj;
					if (mCarStatusInfo.getAircleanerstatus() != null) {
						String aircleanerswitch = mCarStatusInfo.getAircleanerstatus().getAircleanerswitch();
						String pmvalue = mCarStatusInfo.getAircleanerstatus().getAirquality();
						if (aircleanerswitch != null) {
							if (aircleanerswitch.equals("0")) {
								Logger.d("dev_user", "空气净化器状态为关");
								acswitch = false;
								cancelAllCheck();
							} else if (aircleanerswitch.equals("1")) {
								Logger.d("dev_user", "空气净化器状态为开");
								acswitch = true;
							}
						}
						if (!TextUtils.isEmpty(pmvalue)) {
							air = Integer.parseInt(pmvalue);
						} else {
							air = 511;
						}
						setRadioColor();
						setColor();
						setText();
						Logger.d("dev_user", "pmvalue=" + pmvalue);
						if (air != 511) {
							// 已取到有效的PM2.5值，结束轮询
							AirActivity.this.mCarControlHandler.removeCallbacks(mTimeoutFailTask);
							hideWaitDialog();
							canclecount();
						}
					}
				}
			}
			return false;
		}
	});

	/**
	 * Shows the PM2.5 value passed in the "air" extra first. When a car is given, it then asks for
	 * fresh status plus a carRecovery request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		air = extras.getInt("air");
		setContentView(R.layout.activity_air);
		mCarInfo = getIntent().getStringExtra("carinfo");
		mySharedPreferences = this.getSharedPreferences("airState", 0);
		initView();
		// Without carinfo no request is made, and the page keeps the passed-in reading with the
		// purifier shown off.
		if (mCarInfo != null) {
			getCarStatuses(mCarInfo, MODE_GET_STATUS, true);
		}
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// This receiver gets the broadcasts this activity sends itself from queryCarControlHandler
		// and mCarStateHandler, as well as any other broadcast with the same action.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Removes the pending timeouts and stops polling. The final timer.cancel() ends the fresh
	 * Timer that canclecount has just built.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		mInstructionHandler.removeCallbacks(mTimeoutFailTask);
		mCarControlHandler.removeCallbacks(mTimeoutFailTask);
		canclecount();
		timer.cancel();
	}

	/**
	 * Binds views and listeners, then paints the page from the current air and acswitch before any
	 * status has arrived.
	 */
	public void initView() {
		air_switch_text = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.serving_station_tab_text_size);
		base_title = (LinearLayout) findViewById(R.id.base_title);
		air_bgcolor = (LinearLayout) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_item_text_size);
		air_pm_title = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_item_drawable_padding);
		air_date = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_item_padding);
		air_pm_value = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_label_text_size);
		air_pm_unit = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_time_label_text_size);
		air_pm_quality = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_item_status_padding);
		air_pm_suggest = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_item_img_size);
		air_state = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_text_size);

		radio_Group = (RadioGroup) findViewById(R.id.radio_Group);
		disableRadioGroup();
		radio_Button1 = (RadioButton) findViewById(R.id.radio_Button1);
		radio_Button2 = (RadioButton) findViewById(R.id.radio_Button2);
		radio_Button3 = (RadioButton) findViewById(R.id.radio_Button3);
		radio_Button4 = (RadioButton) findViewById(R.id.radio_Button4);
		radio_Button1.setOnClickListener(this);
		radio_Button2.setOnClickListener(this);
		radio_Button3.setOnClickListener(this);
		radio_Button4.setOnClickListener(this);
		switchButton = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.serving_station_bottom_height);
		findViewById(R.id.base_back).setOnClickListener(this);
		findViewById(R.id.base_refresh).setOnClickListener(this);
		switchButton.setOnClickListener(this);
		setText();
		setColor();
		setRadioColor();
		// Attached only after the first painting, so the initial checks do not reach it.
		radio_Group.setOnCheckedChangeListener(listener);
	}

	/**
	 * Clicks only record the requested operation and open the tips dialog. Nothing is sent until
	 * the password dialog returns.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.serving_station_bottom_height:
			// The current acswitch decides the command: if the purifier is off, the on command is
			// sent, and if it is on, the off command is sent.
			if (!acswitch) {
				mOperatType = TYPE_AIRCLEANER_ON;
				showTipsDialog(R.string.air_tips);
			} else {
				mOperatType = TYPE_AIRCLEANER_OFF;
				showTipsDialog(R.string.air_tips);
			}
			break;
		case R.id.base_back: {
			finish();
			break;
		}
		// Fetches status in mode 2 first. mCarStateHandler then calls refresh(), which sends the
		// refresh instruction only when the purifier is on.
		case R.id.base_refresh: {
			showWaitDialog(getString(R.string.aircleaner_refreshing));
			getCarStatuses(mCarInfo, MODE_BEFORE_REFRESH, false);
			break;
		}
		// Speed buttons are ignored while the purifier is off. For example, button 3 sets
		// currentMode to 2.
		case R.id.radio_Button1: {
			if (acswitch) {
				mOperatType = TYPE_AIRCLEANER_CHANGESTATE;
				currentMode = 0;
				showTipsDialog(R.string.air_tips);
			}
			break;
		}
		case R.id.radio_Button2:
			if (acswitch) {
				mOperatType = TYPE_AIRCLEANER_CHANGESTATE;
				currentMode = 1;
				showTipsDialog(R.string.air_tips);
			}
			break;
		case R.id.radio_Button3:
			if (acswitch) {
				mOperatType = TYPE_AIRCLEANER_CHANGESTATE;
				currentMode = 2;
				showTipsDialog(R.string.air_tips);
			}
			break;
		case R.id.radio_Button4:
			if (acswitch) {
				mOperatType = TYPE_AIRCLEANER_CHANGESTATE;
				currentMode = 3;
				showTipsDialog(R.string.air_tips);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据保存的状态选中对应的风速按钮
	 */
	private void firstState() {
		// The empty default matches none of the four labels, so the group is left as it is.
		String airState = mySharedPreferences.getString("airState", "");
		if (airState.equals("自动")) {
			radio_Group.check(R.id.radio_Button1);
		} else if (airState.equals("低速")) {
			radio_Group.check(R.id.radio_Button2);
		} else if (airState.equals("中速")) {
			radio_Group.check(R.id.radio_Button3);
		} else if (airState.equals("高速")) {
			radio_Group.check(R.id.radio_Button4);
		}
	}

	/**
	 * 根据空气净化器状态设置页面文字和风速按钮
	 */
	private void setText() {
		// mCarStatusInfo is null until the first status reply, so the date stays unset until then.
		if (mCarStatusInfo != null) {
			Date date = new Date();
			date.setTime(mCarStatusInfo.getTime());
			air_date.setText(ToolsUtils.getDate(date, "(yyyy.MM.dd HH:mm)"));
		}

		if (air != 511) {
			air_pm_value.setText(String.valueOf(air));
		} else {
			air_pm_value.setText("--");
		}

		// getAirText always returns two entries, heading then grade, so get(0) and get(1) are in
		// range.
		air_pm_quality.setText(getAirText(AirActivity.this, air).get(0));
		air_pm_suggest.setText(getAirText(AirActivity.this, air).get(1));
		// acswitch becomes true only after a status with a non-null aircleaner status was stored,
		// and the dereference below depends on that order.
		if (acswitch) {
			String aircleanerSpeed = mCarStatusInfo.getAircleanerstatus().getAirleanerspeed();
			Logger.d("dev_user", "风速挡位=" + aircleanerSpeed);
			// An unknown or null speed leaves the buttons and the state text as they were.
			if (aircleanerSpeed != null) {
				if ("0".equals(aircleanerSpeed)) {
					Logger.d("dev_user", "自动");
					setRadioGroupChecked(R.id.radio_Button1);
					air_state.setText("空气净化器状态 : 自动");
				} else if ("1".equals(aircleanerSpeed)) {
					// 低速挡位
					setRadioGroupChecked(R.id.radio_Button2);
					air_state.setText("空气净化器状态 : 低速");
				} else if ("2".equals(aircleanerSpeed)) {
					// 中速挡位
					setRadioGroupChecked(R.id.radio_Button3);
					air_state.setText("空气净化器状态 : 中速");
				} else if ("3".equals(aircleanerSpeed)) {
					// 高速挡位
					setRadioGroupChecked(R.id.radio_Button4);
					air_state.setText("空气净化器状态 : 高速");
				}
			}
			air_switch_text.setText(R.string.aircondition_btn_on);
		} else {
			air_state.setText("空气净化器状态：关机");
			air_switch_text.setText(R.string.aircondition_btn_off);
		}
	}

	/**
	 * 根据空气质量设置页面颜色
	 */
	@SuppressWarnings("deprecation")
	public void setColor() {
		// All eight views take the same colour from getAirColor, so the header and readout change
		// together across bands.
		base_title.setBackgroundColor(getAirColor(AirActivity.this, air));
		air_bgcolor.setBackgroundColor(getAirColor(AirActivity.this, air));
		air_pm_title.setTextColor(getAirColor(AirActivity.this, air));
		air_date.setTextColor(getAirColor(AirActivity.this, air));
		air_pm_value.setTextColor(getAirColor(AirActivity.this, air));
		air_pm_unit.setTextColor(getAirColor(AirActivity.this, air));
		air_pm_quality.setTextColor(getAirColor(AirActivity.this, air));
		air_pm_suggest.setTextColor(getAirColor(AirActivity.this, air));
	}

	/**
	 * 根据空气质量设置单选按钮背景和开关图片
	 */
	private void setRadioColor() {
		Logger.d("dev_user", "setradiocolor,air=" + air);
		// The switch image follows the stored status, not acswitch: it shows a coloured on icon
		// only when the last status said switch "1".
		radio_Button1.setBackground(getRadioColor(AirActivity.this, air));
		radio_Button2.setBackground(getRadioColor(AirActivity.this, air));
		radio_Button3.setBackground(getRadioColor(AirActivity.this, air));
		radio_Button4.setBackground(getRadioColor(AirActivity.this, air));
		switchButton.setImageDrawable(getSwitchImg(AirActivity.this, air, mCarStatusInfo));
	}

	/**
	 * Maps PM2.5 to a band: up to 35 is good, 36–75 fine, 76–150 light_polu, 151–250 mid_polu and
	 * above 250 heavy_polu. For example, 80 gives air_color_light_polu. 511 is checked first
	 * because it would otherwise land in the heavy band, and negative values fall into the good
	 * band.
	 */
	public int getAirColor(Context context, int air) {
		Resources resources = context.getResources();
		int color = 0;
		if (air == 511) {
			color = resources.getColor(R.color.air_color_good);
		} else if (air <= 35) {
			color = resources.getColor(R.color.air_color_good);
		} else if (air > 35 && air <= 75) {
			color = resources.getColor(R.color.air_color_fine);
		} else if (air > 75 && air <= 150) {
			color = resources.getColor(R.color.air_color_light_polu);
		} else if (air > 150 && air <= 250) {
			color = resources.getColor(R.color.air_color_mid_polu);
		} else if (air > 250) {
			color = resources.getColor(R.color.air_color_heavy_polu);
		}
		return color;
	}

	/**
	 * Uses the same bands as getAirColor, and each branch adds a heading and a grade. For the 511
	 * sentinel the text depends on acswitch: a retry hint when on, and a prompt to switch on when
	 * off.
	 */
	public List<String> getAirText(Context context, int air) {
		List<String> list = new ArrayList<String>();

		if (air == 511) {// 这个属于没有获取到PM2.5的值
			if (acswitch) {
				list.add("暂未获取到pm2.5值");
				list.add("请稍后再试");
			} else {
				list.add("请先开启空气净化器");
				list.add("再进行查询");
			}
		} else if (air <= 35) {
			list.add("车内空气质量");
			list.add("优 ");
		} else if (air > 35 && air <= 75) {
			list.add("车内空气质量");
			list.add("良 ");
		} else if (air > 75 && air <= 150) {
			list.add("车内空气质量");
			list.add("轻度污染 ");
		} else if (air > 150 && air <= 250) {
			list.add("车内空气质量");
			list.add("中度污染 ");
		} else if (air > 250) {
			list.add("车内空气质量");
			list.add("重度污染 ");
		}
		return list;
	}

	/**
	 * Same bands and 511 handling as getAirColor, returning the button background drawable.
	 */
	public static Drawable getRadioColor(Context context, int air) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		if (air == 511) {
			drawable = resources.getDrawable(R.drawable.bg_air_button_good);
		} else if (air <= 35) {
			drawable = resources.getDrawable(R.drawable.bg_air_button_good);
		} else if (air > 35 && air <= 75) {
			drawable = resources.getDrawable(R.drawable.bg_air_button_fine);
		} else if (air > 75 && air <= 150) {
			drawable = resources.getDrawable(R.drawable.bg_air_light_polu);
		} else if (air > 150 && air <= 250) {
			drawable = resources.getDrawable(R.drawable.bg_air_mid_polu);
		} else if (air > 250) {
			drawable = resources.getDrawable(R.drawable.bg_air_heavy_polu);
		}
		return drawable;
	}

	/**
	 * Any status other than switch "1", including a null carStatusInfo, gives the off icon
	 * whatever the value of air. With switch "1", the icon follows the same bands as getAirColor.
	 */
	public static Drawable getSwitchImg(Context context, int air, CarStatusInfo carStatusInfo) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		String aircleanerSwitch = null;
		if (carStatusInfo != null && carStatusInfo.getAircleanerstatus() != null) {
			aircleanerSwitch = carStatusInfo.getAircleanerstatus().getAircleanerswitch();
		}
		if ("1".equals(aircleanerSwitch)) {
			if (air == 511) {
				drawable = resources.getDrawable(R.drawable.ic_air_switch_good);
			} else if (air <= 35) {
				drawable = resources.getDrawable(R.drawable.ic_air_switch_good);
			} else if (air > 35 && air <= 75) {
				drawable = resources.getDrawable(R.drawable.ic_air_switch_fine);
			} else if (air > 75 && air <= 150) {
				drawable = resources.getDrawable(R.drawable.ic_air_switch_light_polu);
			} else if (air > 150 && air <= 250) {
				drawable = resources.getDrawable(R.drawable.ic_air_switch_mid_polu);
			} else if (air > 250) {
				drawable = resources.getDrawable(R.drawable.ic_air_switch_heavy_polu);
			}
		} else {
			drawable = resources.getDrawable(R.drawable.ic_air_switch_off);
		}
		return drawable;
	}

	/**
	 * Its callback does nothing. setRadioGroupChecked detaches and reattaches it around
	 * programmatic checks.
	 */
	public class MyRadioGroupChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}
	}

	/**
	 * Finishes a pending operation from a result broadcast. With mHasPassed set, it accepts action
	 * "10" for on and speed change, "11" for off, or a vin equal to mCarInfo for a refresh;
	 * broadcasts that fit none of these are ignored. Without mHasPassed, every broadcast just
	 * triggers a status fetch.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (AirActivity.this == null) {
				return;
			}
			if (intent.getAction().equals(BROADCAST_ACTION)) {
				// With no car there is nothing to fetch or match.
				if (mCarInfo == null) {
					return;
				}
				String action = intent.getStringExtra("action");
				String result = intent.getStringExtra("result");
				String carinfo = intent.getStringExtra("vin");
				if (mHasPassed) {// 已下发车控时处理返回结果，否则重新获取车辆状态
					// 开空净结果
					if (mOperatType == TYPE_AIRCLEANER_ON && "10".equals(action)) {
						Logger.d("dev_user", "开空净结果返回");
						mCarControlHandler.removeCallbacks(mTimeoutFailTask);
						canclecount();
						hideWaitDialog();
						mOperatType = TYPE_IDLE;
						mHasPassed = false;

						// On success the page shows speed Auto at once and starts aftertask with a
						// 30 s timeout to pick up the new PM2.5 reading. Result "0" is a failure,
						// and any other value shows carcontrol_unavailable.
						if ("1".equals(result)) {
							showWaitDialog(getString(R.string.aircleaner_refreshing));
							showConfirmDialog(getString(R.string.aircleaner_on_success));
							setRadioGroupChecked(R.id.radio_Button1);
							air_state.setText("空气净化器状态 : 自动");
							mCarControlHandler.postDelayed(mTimeoutFailTask, 30 * 1000);
							timer.schedule(aftertask, 0, 5 * 1000);
						} else if ("0".equals(result)) {
							showConfirmDialog(getString(R.string.carcontrol_failure));
						} else {
							showConfirmDialog(getString(R.string.carcontrol_unavailable));
						}
					}
					// 切换空净档位返回结果
					else if (mOperatType == TYPE_AIRCLEANER_CHANGESTATE && "10".equals(action)) {
						Logger.d("dev_user", "切换空净结果返回");
						mCarControlHandler.removeCallbacks(mTimeoutFailTask);
						hideWaitDialog();
						canclecount();
						mOperatType = TYPE_IDLE;
						mHasPassed = false;
						if ("1".equals(result)) {
							showWaitDialog(getString(R.string.aircleaner_refreshing));
							showConfirmDialog(getString(R.string.aircleaner_changestate));
							mCarControlHandler.postDelayed(mTimeoutFailTask, 30 * 1000);
							timer.schedule(aftertask, 0, 5 * 1000);
						} else if ("0".equals(result)) {
							showConfirmDialog(getString(R.string.carcontrol_failure));
						} else {
							showConfirmDialog(getString(R.string.carcontrol_unavailable));
						}
					}
					// 关空净返回结果
					else if (mOperatType == TYPE_AIRCLEANER_OFF && "11".equals(action)) {// 关闭空气净化器
						Logger.d("dev_user", "关空净结果返回");
						mOperatType = TYPE_IDLE;
						mHasPassed = false;
						mCarControlHandler.removeCallbacks(mTimeoutFailTask);
						canclecount();
						hideWaitDialog();
						// Off needs no follow-up poll. A single status fetch 2 s later redraws the
						// page, and it is queued before the result dialog is shown.
						getCarStatusesDelayed(mCarInfo, MODE_GET_STATUS, 2000);
						if ("1".equals(result)) {
							showConfirmDialog(getString(R.string.aircleaner_off_success));
						} else if ("0".equals(result)) {
							showConfirmDialog(getString(R.string.carcontrol_failure));
						} else {
							showConfirmDialog(getString(R.string.carcontrol_unavailable));
						}
					}
					// 刷新返回结果
					else if (mOperatType == TYPE_REFRESH_STATE && carinfo != null && carinfo.equals(mCarInfo)) {
						Logger.d("dev_user", "刷新成功");
						showConfirmDialog(getString(R.string.aircleaner_refresh_success));
						// The mode-0 fetch is answered in mCarStateHandler, which redraws the
						// page.
						getCarStatuses(mCarInfo, MODE_GET_STATUS, false);
						hideWaitDialog();
						canclecount();
						mCarControlHandler.removeCallbacks(mTimeoutFailTask);
						mOperatType = TYPE_IDLE;
						mHasPassed = false;
					}
				} else {
					// Covers broadcasts arriving while no operation is pending, such as the mode-1
					// vin broadcast from mCarStateHandler.
					getCarStatuses(mCarInfo, MODE_GET_STATUS, false);
				}
			}
		}
	}

	private void disableRadioGroup() {
	}

	private void enableRadioGroup() {
	}

	/**
	 * The dialog cannot be cancelled by touch or back, so it stays open until code closes it.
	 */
	private void showWaitDialog(String message) {
		mWaitDialog = mDialogHelper.showProgressbar(AirActivity.this, message);
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setCancelable(false);
		MisarelViewHelper.show(mWaitDialog);
	}

	/**
	 * Nulling the field lets repeated calls pass without touching a dialog that was already
	 * dismissed.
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
	 * Any confirm dialog already open is dismissed first, so a newer message replaces an older one
	 * instead of stacking on it.
	 */
	private void showConfirmDialog(String message) {
		if (mConfirmDialog != null) {
			if (mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}

			mConfirmDialog = null;
		}

		mConfirmDialog = mDialogHelper.showConfirmDialog(AirActivity.this, message, "确认",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						mConfirmDialog = null;
					}
				});
		MisarelViewHelper.show(mConfirmDialog);
	}

	private void showToast(int msg) {
		Toast.makeText(AirActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cancel only closes the dialog and keeps mOperatType. Next opens the password prompt, which
	 * sends the command for the type onClick already set.
	 */
	private void showTipsDialog(int msg) {
		mTipsDialog = mDialogHelper.showRectDialog(AirActivity.this, msg, R.string.cancel,
				R.string.next, new View.OnClickListener() {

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
	 * An empty password shows a confirm dialog asking for input and leaves this prompt open.
	 * Otherwise the prompt closes and mOperatType decides the command; TYPE_REFRESH_STATE and
	 * TYPE_IDLE send nothing.
	 */
	private void showSecurityPasswordDialog(String content) {
		mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(AirActivity.this,
				R.string.input_security_password_tips, R.string.cancel, R.string.confirm, content,
				new DialogHelper.DialogInputListener() {
					@Override
					public void onResult(String pwd) {
						if (TextUtils.isEmpty(pwd)) {
							showConfirmDialog("请输入安防密码");
							return;
						}
						mSucrityPasswordDialog.dismiss();
						Logger.d("dev_user", "下发指令：" + mOperatType);
						switch (mOperatType) {
						case TYPE_AIRCLEANER_ON:
							mHasPassed = true;
							// mHasPassed is set before the request so the receiver treats the
							// coming broadcast as this command's result. Power on sends command 10
							// with the fixed item "15" and value "9999".
							controlCar(10, "15", "9999", pwd);
							showWaitDialog("指令已下发，请稍候…");
							break;
						case TYPE_AIRCLEANER_OFF:
							mHasPassed = true;
							showWaitDialog("指令已下发，请稍候…");
							// Off uses the overload without item and value, passing
							// TYPE_AIRCLEANER_OFF as the handler type.
							controlCar(11, TYPE_AIRCLEANER_OFF, pwd);
							break;
						case TYPE_AIRCLEANER_CHANGESTATE:
							mHasPassed = true;
							showWaitDialog("指令已下发，请稍候…");
							// Speed change reuses command 10 and item "15" with currentMode as the
							// value; for example, button 2 sends "1".
							controlCar(10, "15", String.valueOf(currentMode), pwd);
							break;
						default:
							break;
						}
					}
				});
		MisarelViewHelper.show(mSucrityPasswordDialog);
	}

	/**
	 * Posts the 60 s timeout before sending, so a request that never answers still ends with the
	 * timeout dialog. With no car, nothing is posted or sent.
	 */
	private void controlCar(int command, int type, String password) {
		if (mCarInfo != null) {
			mCarControlHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
			HttpClient.getInstance().carControl(AirActivity.this, mCarInfo, command, password,
					new CarControlResponseHandler(mCarControlHandler, type));
		}
	}

	/**
	 * Works like the other overload but sends one item/value pair and tags the response handler
	 * with the current mOperatType.
	 */
	private void controlCar(int command, String item, String value, String password) {
		Logger.d("dev_user", "下发车控指令");
		if (mCarInfo != null) {
			mCarControlHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
			HttpClient.getInstance().carControl(AirActivity.this, mCarInfo, command,
					new String[] { item }, new String[] { value }, password,
					new CarControlResponseHandler(mCarControlHandler, mOperatType));
		}
	}

	/**
	 * 延时获取车辆状态
	 */
	private void getCarStatusesDelayed(final String carid, final int type, int delay) {
		// The Handler is created on the calling thread, which is the main thread when called from
		// the receiver. The status reply goes to mCarStateHandler with the given mode.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				HttpClient.getInstance().getCarStatuses(carid,
						new GetCarStatusResponseHandler(mCarStateHandler, type));
			}
		}, delay);
	}

	// 停止轮询并重建定时任务
	private synchronized void canclecount() {
		// A cancelled Timer cannot take new tasks, so this method cancels the old timer and builds
		// a new timer, task and aftertask. Callers must invoke it before each schedule call.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}

		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				// Runs every 5 s from time 0. The first run only raises count to 1, so queries go
				// out on runs 2 to 13: twelve queries from 5 s to 60 s, matching the 60 s timeout
				// posted in controlCar and refreshState. The 14th run stops this task.
				synchronized (AirActivity.this) {
					// A task whose run was already under way when canclecount replaced it returns
					// here. Locking on the activity matches canclecount's lock, so this check and
					// the count update never interleave with a reset.
					if (this != task) {
						return;
					}
					if (count < 13) {
						count++;
						if (operationuuid != null) {
							if (count > 1) {
								query();
							}
						}
					} else {
						// Only this task is cancelled here; the timer and fields are rebuilt by
						// the next canclecount.
						cancel();
					}
				}
			}
		};
		// Unlike task, each tick posts to the main thread and does its count check there. Seven
		// ticks from 0 s give six status fetches, at 5 s through 30 s, and the eighth tick, at 35
		// s, calls canclecount.
		aftertask = new TimerTask() {
			public void run() {
				AirActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (AirActivity.this == null) {
							return;
						}
						if (count < 7) {
							count++;
							// operationuuid is not sent by this poll, but it must still be
							// non-null; it stays set from the command that just succeeded.
							if (operationuuid != null) {
								if (count > 1) {
									HttpClient.getInstance()
											.getCarStatuses(
													mCarStatusInfo.getCarid(),
													new GetCarStatusResponseHandler(afterStateHandler,
															MODE_GET_STATUS));
								}
							}
						} else {
							canclecount();
						}
					}
				});
			}
		};
		// Reset last, after the new tasks exist, so the next schedule starts counting from zero.
		count = 0;
	}

	// 轮询函数
	private void query() {
		// Called from the Timer thread; the request itself is made on the main thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Without a stored status there is no car id, so polls are skipped until the first
				// status reply.
				if (mCarStatusInfo == null || mCarStatusInfo.getCarid() == null) {
					return;
				}
				// Every type except TYPE_REFRESH_STATE asks for command progress, which is
				// answered in queryCarControlHandler.
				switch (mOperatType) {
				case TYPE_AIRCLEANER_ON:
					HttpClient.getInstance().queryCarControl(mCarStatusInfo.getCarid(), operationuuid,
							new QueryCarControlResponseHandler(queryCarControlHandler));
					break;
				case TYPE_AIRCLEANER_OFF:
					HttpClient.getInstance().queryCarControl(mCarStatusInfo.getCarid(), operationuuid,
							new QueryCarControlResponseHandler(queryCarControlHandler));
					break;
				case TYPE_AIRCLEANER_CHANGESTATE:
					HttpClient.getInstance().queryCarControl(mCarStatusInfo.getCarid(), operationuuid,
							new QueryCarControlResponseHandler(queryCarControlHandler));
					break;
				// A refresh asks for the instruction's status and passes MODE_QUERY to the
				// handler; mCarStateHandler expects that mode as arg1 1 and rebroadcasts the vin.
				case TYPE_REFRESH_STATE:
					HttpClient.getInstance().queryCarStatus(mCarStatusInfo.getCarid(), operationuuid,
							new GetCarStatusResponseHandler(mCarStateHandler, MODE_QUERY));
					break;
				case TYPE_IDLE:
					HttpClient.getInstance().queryCarControl(mCarStatusInfo.getCarid(), operationuuid,
							new QueryCarControlResponseHandler(queryCarControlHandler));
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * 获取车辆信息
	 */
	private void getCarStatuses(String carId, int mode, boolean sendrequest) {
		// The status reply is handled by mCarStateHandler under the given mode. When sendrequest
		// is true, a carRecovery call is added, and its reply goes to a Handler with no callback.
		HttpClient.getInstance().getCarStatuses(carId,
				new GetCarStatusResponseHandler(mCarStateHandler, mode));
		if (sendrequest) {
			HttpClient.getInstance().carRecovery(carId, new CarRecoveryResponseHandler(new Handler()));
		}
	}

	/**
	 * Sends the refresh instruction and marks the refresh as pending. The reply goes to
	 * mInstructionHandler, which starts polling.
	 */
	private void refreshState() {
		showWaitDialog(getString(R.string.aircleaner_refreshing));
		PassengerCarApplication.getInstance().getChannelId();
		mOperatType = TYPE_REFRESH_STATE;
		// mHasPassed must be true for the receiver to accept the vin broadcast that ends the
		// refresh.
		mHasPassed = true;
		HttpClient.getInstance().getCarStatus(AirActivity.this, mCarInfo,
				PassengerCarApplication.getInstance().getChannelId(),
				new InstructionStatusResponseHandler(mInstructionHandler));
		// Posted on mCarControlHandler like the command timeouts, so the paths that remove those
		// from that handler also cancel this one.
		mCarControlHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
	}

	/**
	 * The listener is detached around check() so that programmatic selection from status replies
	 * does not reach it.
	 */
	private void setRadioGroupChecked(int radioId) {
		radio_Group.setOnCheckedChangeListener(null);// 先把原先的监听取消
		radio_Group.check(radioId);
		radio_Group.setOnCheckedChangeListener(listener);
	}

	/**
	 * Unchecks each button directly, leaving the group with no selection while the purifier is
	 * off.
	 */
	private void cancelAllCheck() {
		radio_Button1.setChecked(false);
		radio_Button2.setChecked(false);
		radio_Button3.setChecked(false);
		radio_Button4.setChecked(false);
	}

	/**
	 * Called after the mode-2 status fetch, and it uses the switch value that reply just stored.
	 */
	private void refresh() {
		// 净化器开启时下发刷新指令，否则显示关机并提示先开启
		if (mCarStatusInfo != null && mCarStatusInfo.getAircleanerstatus() != null
				&& "1".equals(mCarStatusInfo.getAircleanerstatus().getAircleanerswitch())) {
			refreshState();
		} else {
			air_state.setText("空气净化器状态：关机");
			switchButton.setImageResource(R.drawable.ic_air_switch_off);
			air_switch_text.setText(R.string.aircondition_btn_off);
			showConfirmDialog(getString(R.string.aircleaner_turnon));
		}
	}
}
