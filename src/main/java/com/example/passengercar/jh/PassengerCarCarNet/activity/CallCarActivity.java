/*
 * Runs the screen where a user picks a pickup location and asks a car in automatic driving mode to
 * come to them. The car's working mode is polled every 10 seconds through `getCarStatus`, and the
 * reply is routed back to `mHandler` under the message code given by the caller. A pickup request
 * first checks the mode again, then asks for a security password and sends a control command. The
 * command's result is polled every 5 seconds on `queryCarControlHandler`. On success, arrival is
 * polled every 10 seconds until the car reports it, and then mode polling resumes. Shared boolean
 * flags decide which of these loops runs and whether a pull-to-refresh may start.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarDriveStatus;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryCarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseStringPopWindow;
import com.example.passengercar.jh.PassengerCarCarNet.view.OnOverScrollListener;
import com.example.passengercar.jh.PassengerCarCarNet.view.OverScrollLayout;
import com.example.passengercar.loopj.android.http.CarDrivingStatusHandler;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.Random;

public class CallCarActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CallCarActivity";
    private TextView mTv_location_call_car;
    private TextView mTv_pick_me_up;
    private ProgressBar mPb_coming;
    private ImageView mIv_point_one;
    private TextView mTv_please_wait;
    private ImageView mIv_point_two;
    private ImageView mIv_pick_me_up_bg;
    private TextView mTv_jac_coming;
    private ImageView mIv_point_three;
    private TextView mTv_jac_arrived;
    private Button mBtn_jac_status;
    private LinearLayout mLl_root;
    private String[] addressList;
    private LinearLayout mLl_jac_coming;
    private OverScrollLayout overScrollLayout;
    Dialog progressdialog;
    private Dialog mSucrityPasswordDialog;   //安防密码
    /**
     * Position of the chosen entry in `addressList`, as text; it stays empty until the popup
     * reports a choice, and is sent as the only parameter value of the control command.
     */
    private String locationId = "";   //叫车地址id
    private static final int ORDER_CTRL_CAR = 20;   //车控命令
    private static final String ORDER_CTRL_CAR_ID = "21";   //车控命令参数id
    /**
     * When true, status queries and the control command are simulated with delayed local messages
     * instead of HTTP calls.
     */
    private boolean isMock=false;
    /**
     * `refreshCarStatus` enables pull-to-refresh, `isRefreshing` blocks a second refresh while one
     * is in flight, and `isRefreshed` asks the next successful command to gray out the progress
     * steps again.
     */
    private boolean refreshCarStatus = false;
    private boolean isRefreshing = false;
    private boolean isRefreshed = false;
    /**
     * True while the screen polls the driving mode; false while the car is on its way, so that
     * `GET_STATUS_AGAIN` queries arrival instead and mode replies are ignored.
     */
    private boolean needQueryDriveMode=true;  //需要查询驾驶模式
    /**
     * Counts result replies since the last command was accepted; it is reset to 0 when a command
     * is sent, fails or cannot run, or when it reaches 12 on a success reply.
     */
    private int countOfGetCtrlCarStatus=0;

    /**
     * Codes passed to `getCarStatus`; each comes back as `msg.what` on `mHandler`, which selects
     * how the fetched `CarDriveStatus` is used.
     */
    private static final int INIT_MSG_WHAT = 101;
    private static final int LAST_CHECK_MSG_WHAT = 102;
    private static final int REFRESH_MSG_WHAT = 103;
    private static final int CHECK_ARRIVED_WHAT = 104;
    private static final int GET_CAR_DRIVE_MODE = 105;

    /**
     * Internal timer codes on `mHandler`; they must not collide with the result codes above or
     * with the 400 and 500 failure codes handled in the same switch.
     */
    private static final int GET_STATUS_AGAIN = 0;
    private static final int SHOW_JAC_IS_COMING_UI = 2;

    /**
     * Values of `getCarWorkingModel()`; the screen treats "0" and "1" alike as manual driving, and
     * only "2" allows a pickup.
     */
    private static final String INVALID_MODEL = "0";
    private static final String MANUAL_MODEL = "1";
    private static final String AUTOMATIC_MODEL = "2";
    /**
     * Set in `init` and cleared in `onDestroy`; every handler returns early when it is false, so
     * late replies and delayed messages touch no views.
     */
    private boolean activityIsAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_car);
        Logger.setDebug(true);
        init();
        // The progress dialog stays up until the first reply reaches `mHandler`, where every
        // result and failure case dismisses it.
        progressdialog.show();
        getCarStatus(mHandler, INIT_MSG_WHAT);

    }

    private void init() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.automatic_pick_me_up);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        mTv_location_call_car = (TextView) findViewById(R.id.tv_location_call_car);
        mTv_pick_me_up = (TextView) findViewById(R.id.tv_pick_me_up);
        mPb_coming = (ProgressBar) findViewById(R.id.pb_coming);
        mIv_point_one = (ImageView) findViewById(R.id.iv_point_one);
        mTv_please_wait = (TextView) findViewById(R.id.tv_please_wait);
        mIv_point_two = (ImageView) findViewById(R.id.iv_point_two);
        mIv_pick_me_up_bg = (ImageView) findViewById(R.id.iv_pick_me_up_bg);
        mTv_jac_coming = (TextView) findViewById(R.id.tv_jac_coming);
        mIv_point_three = (ImageView) findViewById(R.id.iv_point_three);
        mTv_jac_arrived = (TextView) findViewById(R.id.tv_jac_arrived);
        mBtn_jac_status = (Button) findViewById(R.id.btn_jac_status);
        mLl_root = (LinearLayout) findViewById(R.id.ll_root);
        mLl_jac_coming = (LinearLayout) findViewById(R.id.ll_jac_coming);
        overScrollLayout = (OverScrollLayout) findViewById(R.id.over_sl);
        mTv_pick_me_up.setOnClickListener(this);
        mTv_location_call_car.setOnClickListener(this);
        mIv_pick_me_up_bg.setOnClickListener(this);
        // Only the dialog is created here; `onCreate` and the refresh and re-check paths show it,
        // and `mHandler` dismisses it.
        progressdialog=new DialogHelper().showProgressbar(this);
        addressList = getResources().getStringArray(R.array.call_car_address);
        // Set last, after every view field is assigned, so the handlers only act once the views
        // exist.
        activityIsAlive=true;
    }


    /**
     * Fetches the car's driving status and posts it to `handler` with `what` as the message code.
     * In mock mode, a random mode "0" to "2" and a random endpoint value "0" to "3" are posted
     * after 3 seconds. Otherwise an HTTP query for the default car is made, and
     * `CarDrivingStatusHandler` delivers the reply to `handler` under the same code.
     */
    private void getCarStatus(Handler mHandler,int what) {
        if(isMock){

            Message msg=new Message();
            CarDriveStatus driveStatus = new CarDriveStatus();
            Random random = new Random();
            driveStatus.setCarWorkingModel("" + random.nextInt(3));
            driveStatus.setEndpointVerification("" + random.nextInt(4));
            msg.obj = driveStatus;
            msg.what= what;
            mHandler.sendMessageDelayed(msg,3000);
       }else {
            HttpClient.getInstance()
                    .queryJACDriveStatus(PassengerCarApplication.getInstance().getDefaultCarId(),
                            new CarDrivingStatusHandler(mHandler, what));
        }
    }


    /**
     * Applies a fetched mode and keeps mode polling alive. For "2", the pickup control is made
     * clickable, and for "0" or "1" it is disabled. Both branches schedule `GET_CAR_DRIVE_MODE`
     * with arg1 `INIT_MSG_WHAT` 10 seconds later, which calls `getCarStatus` again and lands back
     * here. An empty mode only shows a toast, and any other value changes nothing, so in both
     * cases no next poll is scheduled from here.
     */
    private void handleGetStatusResult(CarDriveStatus driveStatus) {
        if (android.text.TextUtils.isEmpty(driveStatus.getCarWorkingModel())) {
            Logger.e(TAG, " INFO :" + driveStatus.getCarWorkingModel());
            showToast(R.string.status_is_null);
        } else {
            if (AUTOMATIC_MODEL.equals(driveStatus.getCarWorkingModel())) {
                changeUI(false);
                Message message=Message.obtain();
                message.arg1=INIT_MSG_WHAT;
                message.what=GET_CAR_DRIVE_MODE;
                // arg1 carries the code for the next query, so the `GET_CAR_DRIVE_MODE` case can
                // start any kind of status check after a delay.
                mHandler.sendMessageDelayed(message,10*1000);
            } else if (MANUAL_MODEL.equals(driveStatus.getCarWorkingModel())||INVALID_MODEL.equals(driveStatus.getCarWorkingModel())) {
                //手动模式
                changeUI(true);
                Message message=Message.obtain();
                message.arg1=INIT_MSG_WHAT;
                message.what=GET_CAR_DRIVE_MODE;
                mHandler.sendMessageDelayed(message,10*1000);
            }
        }

    }

    /**
     * Single dispatcher for status replies and internal timers; the code in `msg.what` tells which
     * step of the flow asked for the status.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void  handleMessage(Message msg) {
            if(!activityIsAlive){
                return;
            }
            Logger.e(TAG, "mHandler   what  " + msg.what);

            switch (msg.what) {
                case SHOW_JAC_IS_COMING_UI:
                    mTv_jac_coming.setTextColor(getResources().getColor(R.color.light_blue));
                    mIv_point_two.setImageResource(R.drawable.ic_two_point_blue);
                    break;
                case GET_STATUS_AGAIN:
                    // Retries after a failure, picking the query that matches the current phase:
                    // mode polling when idle, arrival checking while the car is coming.
                    getCarStatus(mHandler, needQueryDriveMode ? INIT_MSG_WHAT : CHECK_ARRIVED_WHAT);
                    break;
                // Failure reply from a status query (400 here, 500 below): it retries after 10
                // seconds.
                case 400: {
                    progressdialog.dismiss();
                    mHandler.sendEmptyMessageDelayed(GET_STATUS_AGAIN, 10 * 1000);
                    if(isRefreshing){
                        isRefreshing=false;
                        refreshCarStatus=true;
                        // A refresh that ended in failure still counts as finished, so a new pull
                        // is allowed and the next accepted command resets the step indicators.
                        isRefreshed=true;
                    }
                }
                break;
                case INIT_MSG_WHAT: {
                    progressdialog.dismiss();
                    if(needQueryDriveMode){
                        // While the car is coming, `needQueryDriveMode` is false, so a mode reply
                        // only closes the dialog and the 10-second mode loop ends.
                        CarDriveStatus driveStatus= (CarDriveStatus) msg.obj;
                        handleGetStatusResult(driveStatus);
                    }
                }
                break;
                case LAST_CHECK_MSG_WHAT: {
                    progressdialog.dismiss();
                    CarDriveStatus driveStatusResult= (CarDriveStatus) msg.obj;
                    // Final check before a pickup: the password is requested only if the car is
                    // still in automatic mode "2". Otherwise the screen switches to manual, shows
                    // the dialog again, and resumes mode polling, whose reply dismisses the
                    // dialog.
                    if (AUTOMATIC_MODEL.equals(driveStatusResult.getCarWorkingModel())) {
                        showSecurityPasswordDialog("");
                    } else {
                        progressdialog.show();
                        changeUI(true);
                        Message message=Message.obtain();
                        message.what=GET_CAR_DRIVE_MODE;
                        message.arg1=INIT_MSG_WHAT;
                        mHandler.sendMessageDelayed(message,10*1000);
                    }
                }
                break;
                case REFRESH_MSG_WHAT: {
                    progressdialog.dismiss();
                    // Ends the refresh started by `onTopOverScroll` and marks it done, so the next
                    // accepted command grays the step indicators.
                    isRefreshing = false;
                    refreshCarStatus = true;
                    isRefreshed = true;
                    CarDriveStatus driveStatus= (CarDriveStatus) msg.obj;
                    // In automatic mode the arrived state is dropped: the button text returns to
                    // the pickup text and shows again, and the coming panel and spinner are
                    // hidden.
                    if (AUTOMATIC_MODEL.equals(driveStatus.getCarWorkingModel())) {
                        changeUI(false);
                        mTv_pick_me_up.setText(R.string.pick_me_up);
                        mLl_jac_coming.setVisibility(View.GONE);
                        mTv_pick_me_up.setVisibility(View.VISIBLE);
                        mPb_coming.setVisibility(View.GONE);
                    }


                }
                break;
                case CHECK_ARRIVED_WHAT: {
                    progressdialog.dismiss();
                    // The 10-second timer below posts this code with no object. That empty message
                    // triggers the real query, whose reply comes back with a `CarDriveStatus`.
                    // Trace: empty message, then `getCarStatus(CHECK_ARRIVED_WHAT)`, then a reply
                    // with endpoint "0", then another empty message 10 seconds later.
                    if(msg.obj == null||!(msg.obj instanceof CarDriveStatus)){
                        getCarStatus(mHandler,CHECK_ARRIVED_WHAT);
                        Logger.e(TAG,"getEndpointVerification ");
                        return;
                    }
                    CarDriveStatus ctrlCarDriveStatus = (CarDriveStatus) msg.obj;
                    // Endpoint value "1" means arrival: the arrived UI is shown and mode polling
                    // restarts at once with an immediate query.
                    if ("1".equals(ctrlCarDriveStatus.getEndpointVerification())) {
                        showJACArrivedUI();
                        needQueryDriveMode=true;
                        getCarStatus(mHandler,INIT_MSG_WHAT);
                    } else {
                        // 10秒钟查询接口，确认是否已经到达。
                        mHandler.sendEmptyMessageDelayed(CHECK_ARRIVED_WHAT, 10 * 1000);
                    }
                }
                break;
                case GET_CAR_DRIVE_MODE:{
                    // Delayed entry point used by the mode loop and by `LAST_CHECK_MSG_WHAT`; arg1
                    // holds the result code wanted for the query.
                    getCarStatus(mHandler,msg.arg1);
                }
                break;
                case 500:
                    progressdialog.dismiss();
                    mHandler.sendEmptyMessageDelayed(GET_STATUS_AGAIN, 10 * 1000);
                    if(isRefreshing){
                        isRefreshing=false;
                        refreshCarStatus=true;
                        isRefreshed=true;
                    }
                    break;
            }
        }

    };

    /**
     * Resets steps two and three to gray before a new pickup; step one and the spinner are set
     * again by `showJACIsComingUI`.
     */
    private void recoveryPickUI() {
        mTv_jac_coming.setTextColor(getResources().getColor(R.color.gray_text_color));
        mTv_jac_arrived.setTextColor(getResources().getColor(R.color.gray_text_color));
        mIv_point_two.setImageResource(R.drawable.ic_two_point_gray);
        mIv_point_three.setImageResource(R.drawable.ic_two_point_gray);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick_me_up:
            case R.id.iv_pick_me_up_bg:
                // The pickup text is hidden while the car is on its way, so taps on the text or
                // its background image do nothing then.
                if (mTv_pick_me_up.getVisibility() == View.GONE) {
                    return;
                }
                // The mode is queried again under `LAST_CHECK_MSG_WHAT` instead of trusting the
                // last poll, because the car may have left automatic mode since then.
                if (checkAddres()) {
                    getCarStatus(mHandler, LAST_CHECK_MSG_WHAT);
                } else {
                    showToast(R.string.choose_location_call_car);
                }
                break;
            case R.id.tv_location_call_car:
                showCarChooseDialog();
                break;
            case R.id.ltt_back:
                finish();
                break;


        }
    }


    /**
     * 检查地址是否已选择，已选择：true，未选择：false
     *
     * @return
     */
    private boolean checkAddres() {
        String address = mTv_location_call_car.getText().toString();
        // An address counts as chosen once the label no longer shows the placeholder prompt;
        // comparing with the resource string keeps this correct in any language.
        if (getResources().getString(R.string.choose_location_call_car).equals(address)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param manual true为手动模式，false为自动模式
     */
    private void changeUI(boolean manual) {
        // Besides the badge and the background, this sets whether both pickup views take clicks,
        // so manual mode blocks a pickup at the view level as well as through the mode re-check.
        if (manual) {
            mBtn_jac_status.setBackgroundResource(R.drawable.ic_jac_status_orange_bg);
            mBtn_jac_status.setText(R.string.artificial_driving);

            mIv_pick_me_up_bg.setImageResource(R.drawable.ic_pick_me_up_gray_bg);
            changePickMeClickable(false);
        } else {
            mBtn_jac_status.setBackgroundResource(R.drawable.ic_jac_status_blue_bg);
            mIv_pick_me_up_bg.setImageResource(R.drawable.ic_pick_me_up_blue_bg);
            mBtn_jac_status.setText(R.string.automatic_driving);
            changePickMeClickable(true);
        }
    }

    private void changePickMeClickable(boolean clickable) {
        mTv_pick_me_up.setClickable(clickable);
        mIv_pick_me_up_bg.setClickable(clickable);
    }

    private void showCarChooseDialog() {
        ChooseStringPopWindow chooseStringPopWindow = new ChooseStringPopWindow(this);
        chooseStringPopWindow.setData(addressList);
        chooseStringPopWindow.setStringChooseListener(mCarChooseListener);
        chooseStringPopWindow.showAtLocation(mLl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private ChooseStringPopWindow.StringChooseListener mCarChooseListener = new ChooseStringPopWindow.StringChooseListener() {
        @Override
        public void onResult(String s, int id) {
            Log.e(TAG, "type" + s + "  id " + id);
            // The popup's `id` is stored as the location parameter, and its text becomes the label
            // that `checkAddres` tests.
            locationId = id + "";
            mTv_location_call_car.setText(s);
        }
    };

    /**
     * Moves the screen into the on-the-way state: address changes are locked, the pickup text
     * gives way to the spinner, and step one turns blue. Step two turns blue 5 seconds later
     * through `SHOW_JAC_IS_COMING_UI`.
     */
    private void showJACIsComingUI() {
        mTv_location_call_car.setClickable(false);
        mLl_jac_coming.setVisibility(View.VISIBLE);
        mTv_pick_me_up.setVisibility(View.GONE);
        mPb_coming.setVisibility(View.VISIBLE);
        mIv_point_one.setImageResource(R.drawable.ic_two_point_blue);
        mTv_please_wait.setTextColor(getResources().getColor(R.color.light_blue));
        mHandler.sendEmptyMessageDelayed(SHOW_JAC_IS_COMING_UI, 1000 * 5);
    }

    /**
     * @param ctrlCarOrderEncodePassword 安防密码
     */
    private void sendCtrlOrder(String ctrlCarOrderEncodePassword) {
        // In mock mode a success code is posted with no object, so the success case receives a
        // null `msg.obj`.
        if(isMock){
            mCtrlCardhandler.sendEmptyMessageDelayed(HttpStatus.SC_OK, 2000);
        } else {
            // Sends command code 20 for the default car, with parameter id "21" set to the chosen
            // `locationId` and the entered password. `CarControlResponseHandler` reports to
            // `mCtrlCardhandler` with an HTTP status as `what`.
            HttpClient.getInstance()
                    .carControl2(getApplicationContext(), PassengerCarApplication.getInstance().getDefaultCarId(), ORDER_CTRL_CAR,
                            new String[]{ORDER_CTRL_CAR_ID}, new String[]{locationId}, ctrlCarOrderEncodePassword,
                            new CarControlResponseHandler(mCtrlCardhandler, 0));
        }

    }

    /**
     * Closes the trip on screen: step three turns blue, the address can be changed again, and the
     * pickup text shows the arrival wording. It also turns on pull-to-refresh, so a top
     * over-scroll re-reads the mode.
     */
    private void showJACArrivedUI() {
        mTv_location_call_car.setClickable(true);
        mTv_jac_arrived.setTextColor(getResources().getColor(R.color.light_blue));
        mIv_point_three.setImageResource(R.drawable.ic_two_point_blue);
        mPb_coming.setVisibility(View.GONE);
        mTv_pick_me_up.setText(R.string.jac_arrived_2);
        mTv_pick_me_up.setVisibility(View.VISIBLE);

        // The listener is only attached from here, so pull-to-refresh does nothing before the
        // first arrival.
        overScrollLayout.setOnOverScrollListener(onOverScrollListener);
        refreshCarStatus=true;
    }

    OnOverScrollListener onOverScrollListener = new OnOverScrollListener() {
        @Override
        public void onRightOverScroll() {
            Logger.e(TAG, "onRightOverScroll   2");
        }

        @Override
        public void onLeftOverScroll() {
            Logger.e(TAG, "onLeftOverScroll  3");
        }

        @Override
        public void onTopOverScroll() {
            // A refresh starts only once one is allowed and none is in flight; `isRefreshing` is
            // cleared by the refresh reply or by a failure reply.
            if (refreshCarStatus) {
                if(!isRefreshing){
                    Logger.e(TAG, "onTopOverScroll  1");
                    isRefreshing = true;
                    progressdialog.show();
                    getCarStatus(mHandler, REFRESH_MSG_WHAT);
                }
            }
        }

        @Override
        public void onBottomOverScroll() {
            Logger.e(TAG, "onBottomOverScroll  4");

        }
    };

    private Handler mSecurityPasswordhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!activityIsAlive){
                return;
            }
            switch (msg.what) {
                case HttpStatus.SC_OK:
                    Logger.i(TAG, "mSecurityPasswordhandler  SUCCESS");
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    Logger.i(TAG, "mSecurityPasswordhandler  FAIL");
                    if (msg.obj != null) {
                        if ("安防密码错误".equals((String) msg.obj)) {
                            showConfirmDialog("安防密码错误!");
                        } else {
                            showConfirmDialog("验证失败！");
                        }
                    } else {
                        showConfirmDialog("验证失败！");
                    }
                    break;
                case 500:
                    Logger.e(TAG, "mSecurityPasswordhandler  EXCEPTION");
                    if (msg.obj != null) {
                        if ("安防密码错误".equals((String) msg.obj)) {
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                        } else {
                            showConfirmDialog("验证失败！");
                        }
                    } else{
                        showConfirmDialog("验证失败！");
                    }
                    break;
            }
        }
    };

    /**
     * Handles the reply to sending the command. The command being accepted does not mean it ran:
     * on success the returned uuid starts result polling, while 400 and 500 show a failure dialog.
     */
    private Handler mCtrlCardhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!activityIsAlive){
                return;
            }
            switch (msg.what) {
                case HttpStatus.SC_OK:
                    Logger.i(TAG, "mCtrlCardhandler  SUCCESS");
                    showToast(R.string.send_ctrl_car_success);
                    // Grays steps two and three left blue by the last trip, once per finished
                    // refresh.
                    if(isRefreshed){
                        isRefreshed=false;
                        recoveryPickUI();
                    }
                   CarCommandResponse result= (CarCommandResponse) msg.obj;
                    // Resets the poll state for this request: `getCtrlResponseSuccess` must be
                    // false for the 5-second loop to keep querying, and the count starts again at
                    // 0.
                    getCtrlResponseSuccess=false;
                    countOfGetCtrlCarStatus=0;
                    Toast.makeText(getApplicationContext(),"查询车控状态中...",Toast.LENGTH_SHORT).show();
                    startCheckCtrlResponse(result.getUuid());

                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    Logger.i(TAG, "mCtrlCardhandler  FAIL");
                    showConfirmDialog("车控失败!");
                    break;
                case 500:
                    Logger.e(TAG, "mCtrlCardhandler  EXCEPTION");
                    showConfirmDialog("车控失败!");
                    break;
            }
        }
    };

    private static final int ORDER_CTRL_STATUS=11;
    /**
     * Schedules one result check for `requestId` 5 seconds later; the check in case 11 calls this
     * again, which forms the polling loop.
     */
    private void startCheckCtrlResponse(String requestId) {
        Message message=Message.obtain();
        message.what=ORDER_CTRL_STATUS;
        message.obj=requestId;
        queryCarControlHandler.sendMessageDelayed(message,5000);
    }
    /**
     * Set by any definite result ("1", "0" or another non-empty value); once true, the next
     * pending check stops the loop.
     */
    private boolean getCtrlResponseSuccess=false;

    /**
     * Receives both the 5-second poll ticks (`ORDER_CTRL_STATUS`) and the query replies (`SC_OK`)
     * that `QueryCarControlResponseHandler` posts back here.
     */
    private Handler queryCarControlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.e("pollTrace","车控收到轮询结果");
            if(!activityIsAlive){
                return false;
            }
            Logger.e("pollTrace","车控收到轮询结果222"+msg.what);
            switch (msg.what) {
                case HttpStatus.SC_OK:
                    CarControlResponse response = (CarControlResponse) msg.obj;
                    Logger.e(TAG, String.valueOf(response));
                    // Counts every result reply, including empty ones that set no flag and so
                    // leave the polling running.
                    countOfGetCtrlCarStatus++;
                    if (response != null && !TextUtils.isEmpty(response.getResult())) {
                        if ("1".equals(response.getResult())) {
                            getCtrlResponseSuccess=true;
                            //执行成功。
                            Logger.e(TAG,"车控成功  显示接人中。。");
                            Toast.makeText(getApplicationContext(),"车控成功!",Toast.LENGTH_SHORT).show();
                            showJACIsComingUI();
                            needQueryDriveMode=false;
                            // On the 12th reply the count is reset and no arrival check is
                            // scheduled. Otherwise, for example on the 1st reply,
                            // `CHECK_ARRIVED_WHAT` is posted 10 seconds later to start arrival
                            // polling.
                            if(countOfGetCtrlCarStatus==12){
                                countOfGetCtrlCarStatus=0;
                            }else {
                                mHandler.sendEmptyMessageDelayed(CHECK_ARRIVED_WHAT, 1000 * 10);
                            }
                        } else if("0".equals(response.getResult())){
                            needQueryDriveMode=true;
                            countOfGetCtrlCarStatus=0;
                            getCtrlResponseSuccess=true;
                            Logger.e(TAG,"车控失败。。");
                            Toast.makeText(getApplicationContext(),"车控执行失败!",Toast.LENGTH_SHORT).show();
                        }else{
                            // Any other non-empty result also stops polling and returns the screen
                            // to mode polling, with a toast that the conditions for the command
                            // were not met.
                            countOfGetCtrlCarStatus=0;
                            needQueryDriveMode=true;
                            getCtrlResponseSuccess=true;
                            Toast.makeText(getApplicationContext(),"车控条件不满足!",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Value of `ORDER_CTRL_STATUS`. The next tick is scheduled without waiting for
                // this query's reply, so ticks keep coming every 5 seconds until a definite result
                // arrives.
                case 11:
                   if(!getCtrlResponseSuccess){
                       String requestId= (String) msg.obj;
                       HttpClient.getInstance()
                               .queryCarControl(PassengerCarApplication.getInstance().getDefaultCarId(), requestId,
                                       new QueryCarControlResponseHandler(queryCarControlHandler));
                       startCheckCtrlResponse(requestId);
                   }
                    break;
                default:
            }
            // Returning false lets the handler's own `handleMessage` run after this callback as
            // well.
            return false;
        }
    });

    /**
     * Asks for the security password before a pickup; `hint` is accepted, but the dialog is built
     * with an empty string in that position.
     */
    private void showSecurityPasswordDialog(String hint) {
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this,
                R.string.input_security_password_tips,
                R.string.cancel,
                R.string.confirm,
                "",
                new DialogHelper.DialogInputListener() {
                    @Override
                    public void onResult(String s) {
                        Log.e(TAG, "security password entered");
                        // An empty password keeps the input dialog open and shows a prompt; only a
                        // non-empty one closes it and sends the command.
                        if (TextUtils.isEmpty(s)) {
                            showConfirmDialog("请输入安防密码");
                        } else {
                            mSucrityPasswordDialog.dismiss();
                            sendCtrlOrder(s);
                        }


                    }
                });
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }

    private Dialog mConfirmDialog;

    private void showConfirmDialog(String tips) {
        // Closes and drops any dialog already showing, so at most one confirm dialog is open and
        // the button always dismisses the current one.
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showTitledConfirmDialog3(this,
                "提示",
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

    private void showToast(int stringId) {
        Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers check this flag and drop delayed messages that arrive after destroy. The field
        // belongs to this instance, so a newer instance of this activity does not change it.
        activityIsAlive=false;
    }
}
