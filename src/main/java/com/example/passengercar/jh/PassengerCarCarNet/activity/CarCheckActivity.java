/*
 * Runs the vehicle check-up screen: it loads the last check-up report for the VIN from the intent
 * and lets the user start a new check-up remotely. Starting one goes from a click on the check
 * view through a tips dialog and a security-password dialog with its verification, then sends the
 * check command, which returns an operation uuid. A Timer then polls the report by that uuid every
 * 5 seconds while a 100-second timeout runnable waits on sendCarCheckupHandler. A broadcast on
 * BROADCAST_ACTION can end the wait early. Results reach the screen through Handler callbacks on
 * the main thread, which update the score, the two lists and a staged loading animation.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.CarCheckExpandListAdatper;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.CarCheckListAdatper;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfoNew;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCheckupInfoUnit;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarCheckupResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.SendCarCheckUpResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.MyCheckView;

import cz.msebera.android.httpclient.util.TextUtils;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 体检界面
 */
public class CarCheckActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "vin" extra; when it is null or empty, no report request or command is sent.
	 */
	private String mVin;
	/**
	 * Matched exactly in getCarCheckUp and by substring in getCarCheckUpByUuid to pick the type
	 * code given to the response handler.
	 */
	private String carType;
	private String modelCode;
	/**
	 * Ticks of the polling TimerTask; canclecount resets it to 0, and the task stops itself once
	 * it reaches 21.
	 */
	private int count = 0;

	/**
	 * Set when a command is sent; cleared on failure, on low power, or once getCarCheckupHandler
	 * starts the loading animation.
	 */
	private boolean querying = false;

	/**
	 * Action the receiver listens for; the intent must carry "type" and "result" extras.
	 */
	public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.carstate";

	/**
	 * Message codes for updateViewHandler: 0 refreshes the loading list, 1 brings back the report
	 * list and stops the animation.
	 */
	private static final int FIRST_TIME_LOAD = 0;
	private static final int INPROGRESS = 1;

	private CarCheckExpandListAdatper mAttentionAdatper;
	private ExpandableListView mAttetionLV;
	private ListView loadingLV;
	private CarCheckListAdatper loadingAdapter;
	private Dialog mConfirmDialog;
	private Dialog mTipsDialog;
	private Dialog mSucrityPasswordDialog;
	/**
	 * Replaced rather than reused by canclecount, since a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	private Timer timer = new Timer();
	private MyCheckView my_check;

	private TextView timeTv;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Uuid from a successful command response; the polling task queries only once this is set.
	 */
	private String operationuuid;
	/**
	 * Latest report from mHandler; startloading reads its loadingList from a background thread.
	 */
	CarCheckupInfoNew mcarCheckupInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_check);
		Intent intent = getIntent();
		if (intent != null) {
			mVin = intent.getStringExtra("vin");
			carType = intent.getStringExtra("carType");
			modelCode = intent.getStringExtra("modelCode");
		}
		initView();
		// Passes 0 to mark the first load, so mHandler shows the data without raising result
		// dialogs.
		getCarCheckUp(0);
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION);
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops polling and cancels the Timer, and below removes the pending timeout, so no
		// callback reaches the destroyed screen.
		canclecount();
		timer.cancel();
		unregisterReceiver(mBroadcastReceiver);
		sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
	}

	/**
	 * 获取广播数据
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BROADCAST_ACTION)) {
				String type = intent.getStringExtra("type");
				if (type.equals("车辆体检")) {
					if (CarCheckActivity.this != null) {
						String result = intent.getStringExtra("result");
						// Polling stops for any result, so this path fetches the report at most
						// once more.
						canclecount();
						// "1" fetches the report with flag 1. "2" means the conditions are not met
						// and "0" means failure; both drop the timeout and end the animation.
						if (result.equals("1")) {
							getCarCheckUp(1);
						} else if (result.equals("2")) {
							sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
							stoploading();
							showConfirmDialog(getString(R.string.carcheck_unavailable));
						} else if (result.equals("0")) {
							sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
							stoploading();
							showConfirmDialog(getString(R.string.carcheck_failure));
						}
					}
				}
			}

		}

	}

	private void initView() {
		my_check = (MyCheckView) findViewById(R.id.my_check);
		my_check.setOnClickListener(this);
		timeTv = (TextView) findViewById(R.id.carcheck_timeTv);
		findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);
		((TextView) findViewById(R.id.ltt_title)).setText(R.string.car_check_title);
		// Shows 0 until a report arrives.
		setScore(0);
		mAttetionLV = (ExpandableListView) findViewById(R.id.listview);
		loadingLV = (ListView) findViewById(R.id.listview2);
		mAttentionAdatper = new CarCheckExpandListAdatper(this);
		loadingAdapter = new CarCheckListAdatper(this);

		mAttetionLV.setAdapter(mAttentionAdatper);
		loadingLV.setAdapter(loadingAdapter);
		// Opens group index 1 of the attention list so its items show without a tap.
		mAttetionLV.expandGroup(1);
		mAttetionLV.setGroupIndicator(null);

		findViewById(R.id.carcheck_attention).setOnClickListener(mOnClickListener);
	}

	private void setScore(int score) {
		String scoreText = score + getString(R.string.car_check_score);
		SpannableString spStr = new SpannableString(scoreText);
		int width = (int) getResources().getDimension(R.dimen.car_check_score_text_size);
		int length = scoreText.length();
		// The size span covers every character except the last. For example, with score 85 and a
		// one-character suffix the text has length 3, and indexes 0 to 2 exclusive ("85") are
		// enlarged.
		spStr.setSpan(new AbsoluteSizeSpan(width), 0, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.carcheck_scoreTv)).setText(spStr);
	}

	private void setTime(long time) {
		// The java.sql.Date only wraps the epoch-millisecond time from the report for formatting.
		String timeStr = "数据时间：" + ToolsUtils.getDate(new Date(time), "yyyy.MM.dd HH:mm");
		timeTv.setText(timeStr);
	}

	/**
	 * 启动体检页面
	 * 
	 * @param context
	 */
	public static void startCarCheckActivity(Context context) {
		// The intent carries no extras, so mVin stays null and the first load in onCreate sends no
		// request.
		Intent intent = new Intent(context, CarCheckActivity.class);
		context.startActivity(intent);
	}

	private void showWaitDialog() {
		// Closes any earlier wait dialog so they do not stack.
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
		}
		mWaitDialog = mDialogHelper.showTransparentDialog(this);
		// Not cancellable, so the user cannot dismiss it while a request is pending.
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setCancelable(false);
		MisarelViewHelper.show(mWaitDialog);
		//设置wait显示位置
		Window waitWindow = mWaitDialog.getWindow();
		WindowManager.LayoutParams lp1 = waitWindow.getAttributes();
		// Offsets the dialog by 150 along y from its gravity position.
		lp1.y = 150;
		waitWindow.setAttributes(lp1);
	}

	private void showTipsDialog() {
		// Shares mConfirmDialog with showConfirmDialog, so any open confirm dialog is closed
		// first. The message uses br and font markup to list the vehicle conditions.
		if (mConfirmDialog != null) {
			if (mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
		}
		mConfirmDialog = mDialogHelper.showConfirmDialog2(this,
				"　　下发车辆体检，输入安防密码前，请保证车辆停在通信良好的地方并确认车辆是否满足提示的车况条件："
						+ "<br /><font color=\"#f64a4a\">1、整车通电或发动机启动。<br />2、P档（自动档车型）；<br />　空档（手动档车型）<br />3、手刹拉起。</font>"
						+ "<br />如果不满足条件，体检过程可能会随时中断，返回失败或不满足条件的提示，请您确认车况后，稍后再试",
				"确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						mConfirmDialog = null;

					}
				});
		MisarelViewHelper.show(mConfirmDialog);
	}

	private void showConfirmDialog(String content) {
		// A new message replaces any confirm dialog still showing instead of stacking on it.
		if (mConfirmDialog != null) {
			if (mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
		}
		mConfirmDialog = mDialogHelper.showConfirmDialog(this, content, "确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				mConfirmDialog = null;
			}
		});
		MisarelViewHelper.show(mConfirmDialog);
	}

	private void showTipsDialog(int msgId) {
		// Second step of starting a check: cancel only closes, and next opens the password dialog
		// with no error hint.
		mTipsDialog = mDialogHelper.showRectDialog(this, msgId, R.string.cancel, R.string.next, new View.OnClickListener() {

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
	 * 获取体检信息
	 */
	private void getCarCheckUp(final int arg2) {
		// M6 gives 4, M4 or M432 gives 1, S3 gives 2, S7 gives 3, and any other value gives 0.
		// equals is called on the literal, so a null carType falls through to 0.
		if (!TextUtils.isEmpty(mVin)) {
			int type = 0;
			if ("M6".equals(carType)) {
				type = 4;
			} else if ("M4".equals(carType) || "M432".equals(carType)){
				type = 1;
			}else if ("S3".equals(carType)){
				type = 2;
			}else if ("S7".equals(carType)){
				type = 3;
			}
			// arg2 goes to the response handler along with mHandler; onCreate passes 0 and the
			// broadcast path passes 1.
			HttpClient.getInstance().getCarCheckup(this, mVin, new SendCarCheckUpResponseHandler(mHandler, type,arg2));
		}
	}

	private void getCarCheckUpByUuid(String uuid) {
		TextUtils.isEmpty(mVin);
		int type = 0;
		// Matches by substring, and the first matching branch wins. For example, "M432" contains
		// "M4" and gives 1, an S3 with model code "S3_2017_808" gives 5 instead of 2, and S2 gives
		// 6.
		if (carType.contains("M6")) {
			type = 4;
		} else if (carType.contains("M4")) {
			type = 1;
		}else if (carType.contains("S3")){
			if(modelCode.equals("S3_2017_808"))
			{
				type = 5;
			} else {
				type = 2;
			}
		}else if (carType.contains("S7")){
			type = 3;
		} else if (carType.contains("S2")){
			type = 6;
		}
		// Always passes 1, so mHandler raises failure or unmet-condition dialogs for polled
		// results.
		HttpClient.getInstance().getCarCheckup(this,mVin,uuid,new SendCarCheckUpResponseHandler(mHandler, type,1));
	}
	/**
	 * 下发车状态检查指令
	 */
	private void sendcommand() {
		Logger.i("carcheck_dev", "下发体检指令");
		// Set before the request so getCarCheckupHandler knows a command is in flight.
		querying = true;
		String channelId = PassengerCarApplication.getInstance().getChannelId();
		if (!TextUtils.isEmpty(mVin)) {
			HttpClient.getInstance().sendCarCheckUp(this, mVin, channelId, new CarCheckupResponseHandler(sendCarCheckupHandler));		
			// Arms the 100-second timeout, which every result path removes. The last of the 20
			// five-second polls falls at the same 100 seconds.
			sendCarCheckupHandler.postDelayed(mTimeoutFailTask, 100000);
		} else {
			// With no VIN nothing is sent, so only the wait dialog is closed.
			mWaitDialog.dismiss();
		}
	}

	/**
	 * 体检结果响应handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (CarCheckActivity.this != null) {
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}
				// 200 carries a CarCheckupInfoNew in msg.obj; 400 may carry a failure reason.
				switch (msg.what) {
				case 200:
					CarCheckupInfoNew carCheckupInfo = (CarCheckupInfoNew) msg.obj;
					mcarCheckupInfo = carCheckupInfo;
					System.out.println(carCheckupInfo);
					// Any report ends polling and the timeout, whatever its result.
					canclecount();
					sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
					mAttentionAdatper.updateValue(carCheckupInfo.getAbnormalList());
					loadingAdapter.updateValue(carCheckupInfo.getLoadingList());
					setTime(carCheckupInfo.getCheckupTime());
					if (carCheckupInfo != null) {
						// Result "1" shows the grade and replays the loading list only while the
						// check animation runs. Result "2" or any other result raises a dialog
						// only when msg.arg2 is 1, so the first load stays silent.
						if ("1".equals(carCheckupInfo.getResult())) {
							setScore(carCheckupInfo.getGrade());
							if (my_check.isScanning()) {
								startloading();
							}
						} else if ("2".equals(carCheckupInfo.getResult()) && msg.arg2 == 1) {
							my_check.stop();
							setScore(0);
							showConfirmDialog("体检不满足条件");
						} else if (msg.arg2 == 1) {
							my_check.stop();
							setScore(0);
							showConfirmDialog("体检失败");
						}
					}
					break;
				case 400:
					sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
					// Ends the animation only when a check is running; the error dialog shows
					// either way.
					if (my_check.isScanning()) {
						canclecount();
						stoploading();
					}
					showConfirmDialog(getString(R.string.parts_get_error));
					if (msg.obj != null) {
						Logger.d("carcheck_dev", "获取体检结果失败，原因：" + msg.obj.toString());
					}
					break;
				default:
					break;
				}
			}
			return false;
		}
	});

	/**
	 * 获取体检响应handler
	 */
	private Handler getCarCheckupHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (CarCheckActivity.this != null) {
				switch (msg.what) {
				// Shows the grade and lists from the report and starts the loading animation once
				// per command through the querying flag, then stops polling and the timeout. 400
				// is only logged.
				case 200:
					CarCheckupInfoNew carCheckupInfo = (CarCheckupInfoNew) msg.obj;
					System.out.println(carCheckupInfo);
					if (carCheckupInfo != null) {
						setScore(carCheckupInfo.getGrade());
						if (mWaitDialog != null) {
							mWaitDialog.dismiss();
						}
						mAttentionAdatper.updateValue(carCheckupInfo.getAbnormalList());
						loadingAdapter.updateValue(carCheckupInfo.getLoadingList());
						if (querying) {
							startloading();
							querying = false;
						}
						canclecount();
						sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
					}
					break;
				case 400:
					Logger.i("carcheck_dev", "体检轮询失败");
					break;
				default:
					break;
				}
			}
			return false;
		}
	});

	/**
	 * 下发指令响应handler
	 */
	private Handler sendCarCheckupHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (CarCheckActivity.this != null) {
				switch (msg.what) {
				case 200:
					Logger.i("carcheck_dev", "下发体检指令成功");
					CarCommandResponse carCheckupResponse = (CarCommandResponse)msg.obj;
					String powerLevel = carCheckupResponse.getPowerLevel();
					// A power level of "5" gets the low-power message and ends the attempt without
					// polling.
					if("5".equals(powerLevel)) {
						mWaitDialog.dismiss();
						querying = false;
						sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
						showConfirmDialog(getString(R.string.tbox_low_power));
					} else {
						my_check.start();
						operationuuid = carCheckupResponse.getUuid();
						// Resets the counter and creates a fresh Timer and task, so the schedule
						// call below never reuses an already scheduled task.
						canclecount();
						
						// The first tick runs at once but only counts; queries start at the second
						// tick, 5 seconds later.
						timer.schedule(task, 0, 5000);
						mAttetionLV.setVisibility(View.GONE);
						loadingLV.setVisibility(View.VISIBLE);
						// Shows placeholder rows on the loading list until a report replaces them.
						loadingAdapter.setFakeList();
						loadingAdapter.notifyDataSetChanged();
					}
					break;
				case 400:
					Logger.i("carcheck_dev", "下发体检指令失败");
					mWaitDialog.dismiss();
					// A "tbox.not.online" reason is split by msg.arg1: 5 gives the low-power
					// message, and 3 or any other value gives the connection message.
					if (msg.obj != null && ("tbox.not.online").equals(msg.obj)) {
						if (msg.arg1 == 3) {
							showConfirmDialog(getString(R.string.cannotconnecttbox));
						} else if (msg.arg1 == 5) {//表示电量不足
							showConfirmDialog(getString(R.string.tbox_low_power));
						} else {
							showConfirmDialog(getString(R.string.cannotconnecttbox));
						}
					} else {
						showConfirmDialog(getString(R.string.carcheck_failure));
					}
					querying = false;
					sendCarCheckupHandler.removeCallbacks(mTimeoutFailTask);
					break;
				// 500 only closes the wait dialog.
				case 500:
					mWaitDialog.dismiss();
					break;
				default:
					break;
				}
			}
			return false;
		}
	});

	/**
	 * Posted on sendCarCheckupHandler by sendcommand and removed on every result path, so it runs
	 * only when no answer came within 100 seconds.
	 */
	private Runnable mTimeoutFailTask = new Runnable() {
		public void run() {
			if (CarCheckActivity.this != null) {
				stoploading();
				showConfirmDialog(getString(R.string.carcontrol_timeout));
			}
		}
	};

	private Handler mVerificationHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// isFinishing is checked so a late verification reply neither sends a command nor
			// opens dialogs on a closing screen.
			if (CarCheckActivity.this != null && !isFinishing()) {
				if (msg.what == 200) {
					sendcommand();
				} else {
					mWaitDialog.dismiss();
					if (msg.obj != null) {
						// Only this exact wrong-password reason reopens the password dialog with a
						// hint. Any other reason, or none, shows a generic failure.
						if ("安防密码错误".equals((String) msg.obj)) {
							showSecurityPasswordDialog("安防密码输入错误，请重新输入");
						}
						else {
							showConfirmDialog("验证失败！");
						}
					} else {
						showConfirmDialog("验证失败！");
					}
				}
			}
			return false;
		}
	});

	/**
	 * Handles the title back button and the attention link, which opens the vehicle-condition
	 * tips.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ltt_back:
				finish();
				break;
			case R.id.carcheck_attention:
				showTipsDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 输入安防密码对话框
	 */
	private void showSecurityPasswordDialog(String message) {
		mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this, R.string.input_security_password_tips,
				R.string.cancel, R.string.confirm, message, new DialogHelper.DialogInputListener() {

					@Override
					public void onResult(String result) {
						// An empty entry leaves the password dialog open and shows a prompt.
						// Otherwise the dialog closes, the wait dialog shows, and the verification
						// answer goes to mVerificationHandler.
						if (!TextUtils.isEmpty(result)) {
							mSucrityPasswordDialog.dismiss();
							showWaitDialog();
							HttpClient.getInstance().verificationSafekey(CarCheckActivity.this, result, new VerificationPasswordResponseHandler(mVerificationHandler));
						} else {
							showConfirmDialog("请输入安防密码");
						}
					}
				});
		MisarelViewHelper.show(mSucrityPasswordDialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_check:
			// Ignored while scanning, so a second check cannot start during one.
			if(!my_check.isScanning()) {
				showTipsDialog(R.string.car_checkup_tips);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the Timer thread every 5 seconds. Ticks 2 to 21 query by uuid, giving 20 polls from
	 * 5 to 100 seconds, and the next tick calls canclecount.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (CarCheckActivity.this != null) {
				if (count < 21) {
					count++;
					if (operationuuid != null ) {
						if (count>1) {
							queryCarDiagnosis();
						}
					}
				} else {
					canclecount();
				}
			}
		}
	};

	private void queryCarDiagnosis() {
		// Moves to the main thread, because the tick runs on the Timer thread while the request
		// and its handlers are driven from the activity.
		runOnUiThread(new Runnable() {
			public void run() {
				if (CarCheckActivity.this != null) {
					getCarCheckUpByUuid(operationuuid);
				}
			}
		});
	}

	/**
	 * Cancels and purges the Timer, then builds a new Timer and an identical task, because neither
	 * a cancelled Timer nor an already scheduled TimerTask can be scheduled again. It schedules
	 * nothing itself; only the command success path does.
	 */
	private void canclecount() {
		timer.cancel();
		timer.purge();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				if (count < 21) {
					count++;
					if (operationuuid != null) {
						if (count>1) {
							queryCarDiagnosis();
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
	 * Receives messages from the startloading thread so view changes run on the main thread.
	 */
	private Handler updateViewHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (CarCheckActivity.this != null) {
				switch(msg.what) {
				case FIRST_TIME_LOAD:
					loadingAdapter.notifyDataSetChanged();
					break;
				case INPROGRESS:
					// Puts the report list back in place of the loading list and stops the check
					// animation.
					mAttetionLV.setVisibility(View.VISIBLE);
					loadingLV.setVisibility(View.GONE);
					my_check.stop();
					mWaitDialog.dismiss();
					
					break;
				default:
					break;
				}
			}
			return false;
		}
	});

	private void startloading() {
		// Marks loading items done one by one: wait 500 ms, then for each item clear its loading
		// flag, refresh and wait 500 ms, then wait 2000 ms before stoploading. With 20 items the
		// list fills in about 10.5 s and the animation ends at about 12.5 s.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					if (mcarCheckupInfo!=null) {
						if (mcarCheckupInfo.loadingList!=null) {
						
							for (CarCheckupInfoUnit checkupInfoUnit : mcarCheckupInfo.loadingList) {
								checkupInfoUnit.setLoading(false);
								updateViewHandler.sendEmptyMessage(FIRST_TIME_LOAD);
								Thread.sleep(500);
							}
						}
					}
					Thread.sleep(2000);
					stoploading();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		if (mcarCheckupInfo!=null) {
			if (mcarCheckupInfo.loadingList!=null) {
				// For example, 20 items give 500*20/10 = 1000 for the check view. Integer division
				// drops remainders, so 3 items give 150.
				int time  = 500*mcarCheckupInfo.loadingList.size()/10;
				Logger.d("carcheck_dev","time="+time+"");
				my_check.procceed(time);
			}
		}
	}

	private void stoploading() {
		// Posts INPROGRESS instead of touching views, so both the background thread and the main
		// thread can call it.
		updateViewHandler.sendEmptyMessage(INPROGRESS);
	}
}
