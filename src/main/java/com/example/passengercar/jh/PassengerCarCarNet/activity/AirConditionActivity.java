/*
 * Lets the user view and change a car's air conditioning (power, target temperature, fan speed,
 * compressor and circulation mode) and sends the change as a remote control command. On open it
 * shows the last settings saved for the car, then asks the server for live status and applies only
 * the reported power state. The confirm button leads through a tips dialog and a security password
 * dialog to confirm(), which posts the command and a 60 second timeout. Once the server accepts
 * the command, a timer polls for its result every five seconds. Each result is rebroadcast inside
 * the app, and the receiver shows the outcome and saves the settings on success.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.horizontalwheelview.HorizontalWheelView;
import com.example.passengercar.jh.PassengerCarCarNet.horizontalwheelview.HorizontalWheelViewAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.horizontalwheelview.TosAdapterView;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarRecoveryResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryCarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 空调页
 */
public class AirConditionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * wheelview1 selects the temperature and wheelview2 the fan speed; each selected position is
     * used directly as an index into tempretures or windspeeds.
     */
    private HorizontalWheelView wheelview1,wheelview2;
    private Button confirmBtn;
    private ImageView windspeedDownImgv,windspeedUpImgv,tempretureDownImgv,tempretureUpImgv,compressorImgv,switchImgv,circlemodeImgv;
    private TextView switchTv,compressorTv,circlemodeTv;
    /**
     * These start from defaults here, but loadFromSP() overwrites all three from per-car storage
     * before the first updateState().
     */
    private boolean switchon,compressoron=false,circlemode=true;
    private int tempreture,windspeed;
    /**
     * changed is true after any user edit and makes the confirm button clickable; switchChanged
     * records that the power toggle was flipped, which picks the success message the receiver
     * shows for action "4".
     */
    private boolean changed,switchChanged;
    private String mCarInfo;
    /**
     * There are 16 entries for 17 to 32 degrees, so position 6 is "23℃"; confirm() strips the unit
     * and sends "23".
     */
    String[] tempretures = new String[]{"17℃", "18℃", "19℃", "20℃","21℃", "22℃", "23℃", "24℃", "25℃", "26℃","27℃", "28℃", "29℃", "30℃", "31℃", "32℃"};
    /**
     * There are 7 entries, so position 0 is "1档"; confirm() strips the unit and sends "1".
     */
    String[] windspeeds = new String[]{"1档", "2档", "3档", "4档", "5档","6档", "7档"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircondition);
        // The car identifier passed in by the caller keys every stored setting and every server
        // request; if it is null, the broadcast receiver ignores all results.
        mCarInfo = getIntent().getStringExtra("carinfo");
        initView();
        // The stored values must be loaded before updateState(), because updateState() renders
        // from these fields.
        loadFromSP();
        updateState();
        // Request type 1 tags the status reply handled by mCarStateHandler; true also sends a
        // recovery request for the car.
        getCarStatuses(mCarInfo, 1, true);
        // The wait dialog stays up until mCarStateHandler gets any reply, which hides it.
        showWaitDialog("正在获取空调状态，请稍候…");
        // The receiver picks up the command results that queryCarControlHandler rebroadcasts under
        // BROADCAST_ACTION.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting this flag makes the handlers skip any message that arrives after the activity is
        // gone.
        mDestroyed = true;
        unregisterReceiver(mBroadcastReceiver);

        // This removes the pending timeout, stops result polling, then cancels the fresh Timer
        // that canclecount() leaves behind so no timer is left running.
        mHandler.removeCallbacks(mTimeoutFailTask);
        canclecount();
        timer.cancel();
    }

    /**
     * Binds the views and sets up both wheels as non-cycling lists. Their start positions, 23℃ and
     * the first fan speed, do not come from the stored values.
     */
    private void initView(){
        ((TextView) findViewById(R.id.ltt_title)).setText("空调");
        findViewById(R.id.ltt_back).setOnClickListener(this);
        windspeedDownImgv=(ImageView)findViewById(R.id.windspeed_down);
        windspeedUpImgv=(ImageView)findViewById(R.id.windspeed_up);
        tempretureDownImgv=(ImageView)findViewById(R.id.tempreture_down);
        tempretureUpImgv=(ImageView)findViewById(R.id.tempreture_up);
        wheelview1=(HorizontalWheelView)findViewById(R.id.wheelview1);
        wheelview2=(HorizontalWheelView)findViewById(R.id.wheelview2);
        confirmBtn=(Button)findViewById(R.id.btn_confirm);

        compressorImgv=(ImageView) findViewById(R.id.compressorImgv);
        compressorTv=(TextView) findViewById(R.id.compressorTv);
        switchImgv=(ImageView) findViewById(R.id.switchImgv);
        switchTv=(TextView) findViewById(R.id.switchTv);
        circlemodeImgv=(ImageView) findViewById(R.id.circlemodeImgv);
        circlemodeTv=(TextView) findViewById(R.id.circlemodeTv);
        compressorImgv.setOnClickListener(this);
        compressorTv.setOnClickListener(this);
        switchImgv.setOnClickListener(this);
        switchTv.setOnClickListener(this);
        circlemodeImgv.setOnClickListener(this);
        circlemodeTv.setOnClickListener(this);

        wheelview1.setScrollCycle(false);
        wheelview2.setScrollCycle(false);
        wheelview1.setAdapter(new HorizontalWheelViewAdapter(this,tempretures));
        wheelview2.setAdapter(new HorizontalWheelViewAdapter(this, windspeeds));
        wheelview1.setSelection(6);
        wheelview2.setSelection(0);
        wheelview1.setOnItemSelectedListener(tempretureListener);
        wheelview2.setOnItemSelectedListener(windspeedListener);
    }

    /**
     * Reads each setting saved for mCarInfo. saveToSP() writes the same five values back, and it
     * is only called after a command result of "1".
     */
    private void loadFromSP(){
        switchon = AppConfigSP.getInstance(this).getAirConditionSwitch(mCarInfo);
        tempreture = AppConfigSP.getInstance(this).getAirConditionTempreture(mCarInfo);
        windspeed = AppConfigSP.getInstance(this).getAirConditionWindspeed(mCarInfo);
        compressoron=AppConfigSP.getInstance(this).getAirConditionAC(mCarInfo);
        circlemode=AppConfigSP.getInstance(this).getAirConditionCircleMode(mCarInfo);
    }

    /**
     * Persists the current settings for this car, so the next visit opens showing them even before
     * live status arrives.
     */
    private void saveToSP(){
        AppConfigSP.getInstance(this).setAirConditionSwitch(mCarInfo, switchon);
        AppConfigSP.getInstance(this).setAirConditionTempreture(mCarInfo, tempreture);
        AppConfigSP.getInstance(this).setAirConditionWindspeed(mCarInfo, windspeed);
        AppConfigSP.getInstance(this).setAirConditionAC(mCarInfo, compressoron);
        AppConfigSP.getInstance(this).setAirConditionCircleMode(mCarInfo, circlemode);
    }

    /**
     * Renders every control from switchon, compressoron, circlemode and changed. While the power
     * is off, both wheels are disabled and the arrows and compressor show their unclickable
     * images. The compressor and circulation labels still show the current values, since the
     * toggles keep their state while the power is off.
     */
    private void updateState(){
        if(switchon){
            wheelview1.setDisabled(false);
            wheelview2.setDisabled(false);
            switchTv.setTextColor(getResources().getColor(R.color.aircondition_color_green));
            switchTv.setText("空调开");
            switchImgv.setImageResource(R.drawable.ic_aircondition_on);
            tempretureDownImgv.setImageResource(R.drawable.ic_tempreture_down);
            tempretureUpImgv.setImageResource(R.drawable.ic_tempreture_up);
            windspeedDownImgv.setImageResource(R.drawable.ic_windspeed_down);
            windspeedUpImgv.setImageResource(R.drawable.ic_windspeed_up);
            circlemodeTv.setTextColor(getResources().getColor(R.color.aircondition_color_green));
            if(compressoron){
                compressorImgv.setImageResource(R.drawable.ic_aircondition_acon);
                compressorTv.setTextColor(getResources().getColor(R.color.aircondition_color_green));
            }else{
                compressorImgv.setImageResource(R.drawable.ic_aircondition_acoff);
                compressorTv.setTextColor(getResources().getColor(R.color.aircondition_color_red));
            }
            if(circlemode){
                circlemodeImgv.setImageResource(R.drawable.ic_aircondition_outercircle);
            }else{
                circlemodeImgv.setImageResource(R.drawable.ic_aircondition_innercircle);
            }
        }else{
            wheelview1.setDisabled(true);
            wheelview2.setDisabled(true);
            switchTv.setTextColor(getResources().getColor(R.color.aircondition_color_red));
            switchTv.setText("空调关");
            switchImgv.setImageResource(R.drawable.ic_aircondition_off);
            tempretureDownImgv.setImageResource(R.drawable.ic_tempreture_down_unclickable);
            tempretureUpImgv.setImageResource(R.drawable.ic_tempreture_up_unclickable);
            windspeedDownImgv.setImageResource(R.drawable.ic_windspeed_down_unclickable);
            windspeedUpImgv.setImageResource(R.drawable.ic_windspeed_up_unclickable);
            compressorImgv.setImageResource(R.drawable.ic_aircondition_acunclickable);
            compressorTv.setTextColor(getResources().getColor(R.color.aircondition_color_gray));
            circlemodeTv.setTextColor(getResources().getColor(R.color.aircondition_color_gray));
            if(circlemode){
                circlemodeImgv.setImageResource(R.drawable.ic_aircondition_outercircle_unclickable);
            }else{
                circlemodeImgv.setImageResource(R.drawable.ic_aircondition_innercircle_unclickable);
            }
        }
        if(compressoron){
            compressorTv.setText("压缩机开");
        }else{
            compressorTv.setText("压缩机关");
        }
        if(circlemode){
            circlemodeTv.setText("外循环");
        }else{
            circlemodeTv.setText("内循环");
        }

        // The click listener is attached or removed here, so the confirm button does nothing until
        // something has changed.
        if(changed){
            confirmBtn.setOnClickListener(this);
            confirmBtn.setTextColor(getResources().getColor(R.color.white));
            confirmBtn.setBackgroundColor(getResources().getColor(R.color.red));
        }else{
            confirmBtn.setOnClickListener(null);
            confirmBtn.setTextColor(getResources().getColor(R.color.black));
            confirmBtn.setBackgroundColor(getResources().getColor(R.color.divider_color_alp));
        }
    }

    /**
     * Runs after the password dialog returns a non-empty password. Action keys and values are
     * built as parallel lists, with key "13" (power) always first. Example: power on, temperature
     * position 6, fan position 2, compressor off, outer circulation gives keys [13,3,14,8,9] and
     * values [2,23,3,1,2], sent with control type 4. With the power off, only [13] and [1] are
     * sent, with type 5.
     */
    private void confirm(String securityPassword){
        if(changed){
            // The wheel positions are copied into the fields here, so saveToSP() stores exactly
            // what was sent.
            tempreture=wheelview1.getSelectedItemPosition();
            windspeed=wheelview2.getSelectedItemPosition();
            List<String> actionKeys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            actionKeys.add("13");
            values.add(switchon?"2":"1");

            if(switchon){//空调开时同时下发温度、风速、压缩机和内外循环指令
                actionKeys.add("3");values.add(tempretures[wheelview1.getSelectedItemPosition()].replace("℃",""));
                // showWaitDialog only creates a dialog when none exists, so these repeated calls
                // show a single dialog.
                showWaitDialog("指令已下发，请稍候…");                

                actionKeys.add("14");values.add(windspeeds[wheelview2.getSelectedItemPosition()].replace("档", ""));
                showWaitDialog("指令已下发，请稍候…");

                actionKeys.add("8");values.add(compressoron?"2":"1");
                showWaitDialog("指令已下发，请稍候…");

                actionKeys.add("9");
                // circlemode true (outer) sends "2" and false sends "1", the same mapping as the
                // other boolean values.
                values.add(!circlemode?"1":"2");
                setAirCondition(4,  actionKeys.toArray(new String[actionKeys.size()]), values.toArray(new String[values.size()]), securityPassword);

            }else{//空调关只下发开关指令
                setAirCondition(5,  actionKeys.toArray(new String[actionKeys.size()]), values.toArray(new String[values.size()]), securityPassword);
            }
            // If the user confirms with nothing changed, no command is sent and no dialog is
            // shown.
            showWaitDialog("指令已下发，请稍候…");
        }
    }

    /**
     * Any wheel selection counts as a change and re-renders, which enables the confirm button.
     */
    private TosAdapterView.OnItemSelectedListener tempretureListener=new TosAdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                int position, long id) {
            tempreture=wheelview1.getSelectedItemPosition();
            changed=true;
            updateState();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }

    };

    /**
     * This works the same as the temperature listener but records the fan speed position.
     */
    private TosAdapterView.OnItemSelectedListener windspeedListener=new TosAdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                int position, long id) {
            windspeed=wheelview2.getSelectedItemPosition();
            changed=true;
            updateState();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }

    };

    /**
     * The status reply goes to mCarStateHandler. The recovery reply goes to a plain Handler with
     * no callback, so its result is not acted on here.
     */
    private void getCarStatuses(String mCarId, int requestType, boolean sendCarRecovery){
        HttpClient.getInstance().getCarStatuses(mCarId, new GetCarStatusResponseHandler(mCarStateHandler,
                requestType));
        if(sendCarRecovery){
            HttpClient.getInstance().carRecovery(mCarId, new CarRecoveryResponseHandler(
                    new Handler()));
        }
    }

    /**
     * 下发空调控制指令
     * @param controlType
     * 		控制类型 4 = 空调开 5 = 空调关
     * @param actionKey
     * 		指令编号
     * @param value
     * 		控制指令值
     * @param password
     * 		安防密码
     */
    private void setAirCondition(int controlType, String[] actionKey, String[] value, String password){
        // The timeout is posted before the request. A failure reply, a status reply or a final
        // result from the receiver removes it; otherwise after 60 seconds it hides the wait dialog
        // and shows a timeout message.
        mHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
        HttpClient.getInstance().carControl(this, mCarInfo, controlType, actionKey, value, password, new CarControlResponseHandler(
                mHandler, 0));
    }

    /**
     * This overload sends a single value without action keys or a password, and uses the same
     * timeout and reply handler.
     */
    private void setAirCondition(int controlType, String value){
        mHandler.postDelayed(mTimeoutFailTask, 60 * 1000);
        HttpClient.getInstance().carControl(this, mCarInfo, controlType, value, new CarControlResponseHandler(
                mHandler, 0));
    }

    /**
     * Handles the reply to the command dispatch, not the final result. Code 200 means the server
     * accepted the command, and every other code is treated as a failure.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (AirConditionActivity.this == null || mDestroyed) {
                return false;
            }
            switch (msg.what) {
                case 200:// 空调指令下发成功
                    Logger.i("zhuyuchen", "空调指令下发成功");
                    // This marks a command as dispatched, so the receiver will act on the result
                    // broadcasts that follow.
                    mHasPassed = true;
                    if("5".equals(((CarCommandResponse)msg.obj).getPowerLevel())){//当系统返回结果中，如果PowerLevel为5时，说明车辆低电量，无法进行后续操作
                        canclecount();
                        hideWaitDialog();
                        mHandler.removeCallbacks(mTimeoutFailTask);

                        showConfirmDialog(getString(R.string.tbox_low_power));
                    }else{
                        // The uuid is set and the timer restarted under the same lock that
                        // canclecount() and the timer task use. canclecount() must run first
                        // because it creates the new Timer and task; a cancelled Timer or an
                        // already scheduled task cannot be scheduled again.
                        synchronized (AirConditionActivity.this) {
                            operationuuid=((CarCommandResponse)msg.obj).getUuid();
                            canclecount();
                            // The first tick runs at once and only counts; queries start at the 5
                            // second tick. See canclecount() for the full schedule.
                            timer.schedule(task, 0, 5000);
                        }
                    }
                    break;
                default:

                    // Every failure stops polling, hides the wait dialog and removes the timeout
                    // before showing a message.
                    canclecount();
                    hideWaitDialog();
                    mHandler.removeCallbacks(mTimeoutFailTask);

                    // For the "tbox.not.online" reply, arg1 chooses the message: 5 gives the low
                    // power text, and 3 or any other value gives the cannot-connect text.
                    if(msg.obj != null && "tbox.not.online".equals(msg.obj)){
                        if(msg.arg1 == 3){//TBOX离线
                            showConfirmDialog(getString(R.string.cannotconnecttbox));
                        }else if(msg.arg1 == 5){//车辆电量过低
                            showConfirmDialog(getString(R.string.tbox_low_power));
                        }else{
                            showConfirmDialog(getString(R.string.cannotconnecttbox));
                        }
                    }else if(msg.obj != null && msg.obj.toString().contains("安防密码错误")){
                        // A wrong password reopens the password dialog with the error text, so the
                        // user can retry without going through the tips dialog again.
                        showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
                    }else{
                        showConfirmDialog(getString(R.string.carcontrol_failure));
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Handles the live status reply requested in onCreate. Any outcome hides the wait dialog and
     * removes the timeout.
     */
    private Handler mCarStateHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (AirConditionActivity.this == null || mDestroyed) {
                return false;
            }
            switch (msg.what) {
                case 200:// 获取车辆信息成功
                    mHandler.removeCallbacks(mTimeoutFailTask);
                    Logger.d("zhuyuchen", "获取车辆最新状态成功");
                    if (msg.obj != null) {
                        mCarStatusInfo = (CarStatusInfo) msg.obj;
                        if(mCarStatusInfo.getAirconditionstatus() != null){
                            String airConditionStatus=mCarStatusInfo.getAirconditionstatus().airConditionStatus; //是否开空调
                            String compressorStatus=mCarStatusInfo.getAirconditionstatus().compressorStatus;   //是否开压缩机
                            String tempreture=mCarStatusInfo.getAirconditionstatus().tempreture;
                            String windspeed=mCarStatusInfo.getAirconditionstatus().windspeed;
                            String circle=mCarStatusInfo.getAirconditionstatus().circlemode;
                            // Here the status "0" means the air conditioning is on; any other
                            // value, including null, means off.
                            if ("0".equals(airConditionStatus)) {
                                switchon = true;
                            } else {
                                switchon = false;
                            }
                            // The server state replaces any pending edits, so the confirm button
                            // is disabled again until the user changes something.
                            changed=false;
                            switchChanged=false;
                            updateState();
                        }
                    }
                    hideWaitDialog();
                    break;
                case 400://获取车辆信息失败
                    mHandler.removeCallbacks(mTimeoutFailTask);
                    Logger.d("zhuyuchen", "获取车辆最新状态失败");
                    hideWaitDialog();
                    break;
                default:
                    Logger.d("zhuyuchen", "获取车辆最新状态发生了奇怪的错误");
                    hideWaitDialog();
                    mHandler.removeCallbacks(mTimeoutFailTask);
                    break;
            }
            return false;
        }
    });

    /**
     * Set from the dispatch reply and used by query() to ask for that command's result.
     */
    private String operationuuid;
    /**
     * Stays true from a successful dispatch until the receiver handles a final action "4" or "5"
     * result, so results from commands sent elsewhere are ignored.
     */
    private boolean mHasPassed = false;
    private boolean mDestroyed = false;

    /**
     * Replaced by canclecount() each time polling stops or restarts.
     */
    private Timer timer = new Timer();
    private int count =0;
    /**
     * This initial task is never scheduled, because canclecount() replaces it before the only
     * schedule call.
     */
    TimerTask task = new TimerTask(){
        public void run() {
            if(AirConditionActivity.this != null){
                if(count<13){
                    count++;
                    if(operationuuid != null && count > 1){
                        query();
                    }
                }else{
                    canclecount();
                }
            }
        }
    };

    /**
     * Turns each non-empty polled result into an app-internal broadcast. Empty results mean the
     * command is still pending, so nothing is sent and polling goes on.
     */
    private Handler queryCarControlHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (AirConditionActivity.this == null || mDestroyed) {
                return false;
            }
            switch (msg.what){
                case 200:
                    CarControlResponse response = (CarControlResponse) msg.obj;
                    if(response != null){
                        if(!TextUtils.isEmpty(response.getResult())){
                            Intent intent = new Intent();
                            intent.setAction(BROADCAST_ACTION);
                            // Restricting the broadcast to this package keeps it inside the app.
                            intent.setPackage(getPackageName());
                            intent.putExtra("type", response.getAction());
                            intent.putExtra("action", String.valueOf(response.getAction()));
                            intent.putExtra("result", response.getResult());
                            // The action and result are joined as one string, for example action 4
                            // with result "1" gives "41".
                            intent.putExtra("actionresult", String.valueOf(response.getAction()) + response.getResult());//操作类型 + 操作结果
                            intent.putExtra("vin", response.getVin());
                            sendBroadcast(intent);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    private Runnable mTimeoutFailTask = new Runnable() {

        @Override
        public void run() {
            // This only reports the timeout; it does not stop polling, so a later result can still
            // reach the receiver.
            if (AirConditionActivity.this != null) {
                hideWaitDialog();
                showConfirmDialog("已超时，请重试！");
            }
        }
    };

    /**
     * Cancels the current Timer and installs a fresh Timer and task with count reset to 0, because
     * neither a cancelled Timer nor a task that has been scheduled can be scheduled again. With a
     * 5 second period, tick 1 at 0 seconds only counts, ticks 2 to 13 query at 5 to 60 seconds (12
     * queries), and tick 14 at 65 seconds calls canclecount() itself, which ends polling.
     */
    private synchronized void canclecount(){
        if(timer != null){
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        task = new TimerTask(){
            public void run() {
                // The task locks the activity so that count and operationuuid are not changed by
                // the main thread in the middle of a tick.
                synchronized (AirConditionActivity.this) {
                    if(count<13){
                        count++;
                        if(operationuuid != null && count > 1){
                            query();
                        }
                    }else{
                        canclecount();
                    }
                }
            }
        };
        count=0;
    }

    /**
     * Called from the Timer thread. The request is posted to the main thread, and the uuid is
     * checked again there because it may have changed in between.
     */
    private void query(){
        //在主线程中查询控制结果
        this.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(mCarInfo != null && operationuuid != null){
                    HttpClient.getInstance().queryCarControl(mCarInfo, operationuuid, new QueryCarControlResponseHandler(
                            queryCarControlHandler));
                }
            }
        });
    }

    /**
     * Both the sender (queryCarControlHandler) and the receiver filter use this action; it is
     * public, so other screens can use the same string.
     */
    public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.carstate";
    private CarStatusInfo mCarStatusInfo;
    private BroadcastReceiver mBroadcastReceiver;
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (AirConditionActivity.this == null) {
                return ;
            }
            // Results are only handled when the activity has a car identifier. The vin extra is
            // not compared with it.
            if (intent.getAction().equals(BROADCAST_ACTION) && mCarInfo != null) {
                String actionResultType = intent.getStringExtra("action");
                String actionResultCode = intent.getStringExtra("result");

                if(mHasPassed){//保证只处理本界面下发指令成功以后的广播
            		// Result "1" is success, "0" is failure, and any other value shows the
            		// unavailable message. Saved settings are only written on success.
            		if ("4".equals(actionResultType)) {//开启空调
            			if("1".equals(actionResultCode)){
            				if(switchChanged){
            					showConfirmDialog(getString(R.string.aircondition_on_success));
            				}else{
            					showConfirmDialog(getString(R.string.aircondition_success));
            				}
            				saveToSP();
            			}else if("0".equals(actionResultCode)){
            				showConfirmDialog(getString(R.string.carcontrol_failure));
            			}else{
            				showConfirmDialog(getString(R.string.carcontrol_unavailable));
            			}
                        // Any final result ends the operation: dismiss the wait dialog, stop
                        // polling, drop the timeout, and stop accepting further results.
                        hideWaitDialog();
                        canclecount();
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        mHasPassed = false;
            		}
            		// This is the power-off result; on success it shows the off message and saves
            		// the settings, including switchon false.
            		if("5".equals(actionResultType)){//关闭空调
            			if("1".equals(actionResultCode)){
            				showConfirmDialog(getString(R.string.aircondition_off_success));
            				saveToSP();
            			}else if("0".equals(actionResultCode)){
            				showConfirmDialog(getString(R.string.carcontrol_failure));
            			}else{
            				showConfirmDialog(getString(R.string.carcontrol_unavailable));
            			}
                        hideWaitDialog();
                        canclecount();
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        mHasPassed = false;
            		}
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm does not send anything directly. It opens the tips dialog, whose next button
            // opens the password prompt that calls confirm().
            case R.id.btn_confirm:
                showTipsDialog(R.string.aircondition_tips);
                break;
            case R.id.compressorImgv:
            case R.id.compressorTv:
                // The compressor and circulation toggles only respond while the power is on. The
                // power toggle always responds and also sets switchChanged.
                if(switchon){
                    compressoron=!compressoron;
                    changed=true;
                    updateState();
                }
                break;
            case R.id.switchImgv:
            case R.id.switchTv:
                changed=true;
                switchChanged=true;
                switchon=!switchon;
                updateState();
                break;
            case R.id.circlemodeImgv:
            case R.id.circlemodeTv:
                if(switchon){
                    changed=true;
                    circlemode=!circlemode;
                    updateState();
                }
                break;
            case R.id.ltt_back:
                finish();
                break;
        }
    }

    private Dialog mConfirmDialog;
    /**
     * Any confirm dialog that is still open is dismissed first, so only one is shown at a time and
     * the click listener always refers to the current one.
     */
    private void showConfirmDialog(String content) {
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showConfirmDialog(
                this,
                content,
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
     * A new dialog is only created when none exists, so later calls keep the first dialog and its
     * text until hideWaitDialog() clears the field.
     */
    private void showWaitDialog(String content) {
        if (mWaitDialog == null) {
            mWaitDialog = mDialogHelper.showProgressbar(
                    this,
                    content);
            mWaitDialog.setCanceledOnTouchOutside(false);
            mWaitDialog.setCancelable(false);
            MisarelViewHelper.show(mWaitDialog);
        }

    }

    /**
     * Clearing the field lets the next showWaitDialog() create a new dialog.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    private Dialog mTipsDialog;
    /**
     * Cancel only closes the dialog. Next closes it and opens the password prompt with no error
     * text.
     */
    private void showTipsDialog(int content){
        mTipsDialog = mDialogHelper.showRectDialog(this, content, R.string.cancel, R.string.next,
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

    private Dialog mSucrityPasswordDialog;
    /**
     * content is the error line shown in the prompt: empty on the first ask, or the wrong-password
     * text after a failure.
     */
    private void showSecurityPasswordDialog(String content){
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(
                this, R.string.input_security_password_tips, R.string.cancel, R.string.confirm,
                content, new DialogHelper.DialogInputListener() {
                    @Override
                    public void onResult(String resultValue) {
                        // An empty password shows a reminder and leaves the prompt open. A
                        // non-empty one closes the prompt and sends the command with that
                        // password.
                        if(TextUtils.isEmpty(resultValue)){
                            showConfirmDialog("请输入安防密码");
                        }else {
                            mSucrityPasswordDialog.dismiss();
                            confirm(resultValue);
                        }
                    }
                }
        );
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }
}
