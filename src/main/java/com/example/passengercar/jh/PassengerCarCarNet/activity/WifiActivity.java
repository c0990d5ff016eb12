/*
 * Lets the user view and change the in-car WiFi name and password, which are stored as vehicle
 * parameters. On open it fetches the parameters for the default car and fills the two fields, and
 * editing sets a changed flag that recolors the confirm button. Confirm checks the input and asks
 * for the security password. Only after that password verifies does it send parameters 0010, 0011
 * and 0012, with a 60-second timeout. The send response carries an operation id, which a Timer
 * polls every five seconds until a result arrives, the poll limit is reached or the timeout fires;
 * canclecount resets the shared Timer, task and count.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ModifyParamsResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TboxParam;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TboxParams;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetTboxParamsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ModifyParamsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryModifyParamsResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class WifiActivity extends BaseActivity implements View.OnClickListener {
    EditText SSID;
    TextView changeSSID;
    EditText password;
    TextView changePassword;
    Button confirm;
    private TboxParams params = null;
    /**
     * canclecount replaces this on every reset, because a cancelled Timer cannot schedule again;
     * task and count are rebuilt alongside it.
     */
    private Timer timer = new Timer();
    private int count = 0;
    String carid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        carid = PassengerCarApplication.getInstance().getDefaultCarId();
        initView();
        // With no default car id nothing is fetched, and the fields keep their layout text.
        if(carid != null){
            getCarStatuses(carid);
        }
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void initView(){
        ((TextView) findViewById(R.id.ltt_title)).setText("车载WIFI设置");
        findViewById(R.id.ltt_back).setOnClickListener(this);
        SSID = (EditText) findViewById(R.id.wifiactivity_SSID);
        SSID.setSelection(SSID.getText().length());
        changeSSID = (TextView) findViewById(R.id.wifiactivity_changeSSID);
        password = (EditText) findViewById(R.id.wifiactivity_password);
        changePassword = (TextView) findViewById(R.id.wifiactivity_changepassword);
        confirm = (Button) findViewById(R.id.wifiactivity_confirm);
        changeSSID.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Both fields share one filter instance that blocks typed spaces.
        InputFilter filter[] = new InputFilter[]{new SpaceFilter()};
        SSID.setFilters(filter);
        SSID.addTextChangedListener(watcher);
        password.setFilters(filter);
        password.addTextChangedListener(passwordWatcher);
    }

    public class SpaceFilter implements InputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops an insertion whose source equals a single space, and null keeps
            // the input as typed. A pasted string with a space among other characters does not
            // equal " ", so it passes through.
            if(source.equals(" ")){
                return "";
            }
            return null;
        }
    }

    /**
     * Set by either watcher or by a clear button and never reset here; the confirm button acts
     * only while it is true. Filling the fields from fetched parameters also fires the watchers,
     * so a successful fetch sets it too.
     */
    private boolean changed;
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            changed = true;
            updateView();
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            changed = true;
            updateView();
        }
    };

    /**
     * White on red marks the confirm button as active once anything has changed; otherwise it
     * shows black on the divider color.
     */
    private void updateView(){
        if(changed){
            confirm.setTextColor(getResources().getColor(R.color.white));
            confirm.setBackgroundColor(getResources().getColor(R.color.red));
        }else{
            confirm.setTextColor(getResources().getColor(R.color.black));
            confirm.setBackgroundColor(getResources().getColor(R.color.divider_color_alp));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout and stopping the Timer keeps late callbacks from showing
        // dialogs after the screen is gone. canclecount leaves a fresh Timer behind, which the
        // last line cancels.
        mHandler.removeCallbacks(mTimeoutFailTask);
        canclecount();
        timer.cancel();
    }


    /**
     * 获取车辆最新状态
     */
    private void getCarStatuses(String carid) {
        HttpClient.getInstance()
                .getTboxParams(carid, new GetTboxParamsResponseHandler(mCarStateHandler));
    }

    /**
     * 获取车辆最新状态,回调
     */
    private Handler mCarStateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (WifiActivity.this != null) {
                // Every branch clears a pending send timeout. The success branch leaves the wait
                // dialog open, while failure and unknown codes close it.
                switch (msg.what) {
                    case 200:
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        Logger.d("appdebug", "获取车辆最新状态成功");
                        Object object = msg.obj;
                        if (object != null) {
                            params = (TboxParams) object;
                        } else {
                            break;
                        }
                        if (params != null) {
                            // An empty or missing value keeps whatever text the field already has.
                            if (params.getP0010() != null && !params.getP0010().isEmpty()) {
                                SSID.setText(params.getP0010());
                            }
                            if (params.getP0011() != null && !params.getP0011().isEmpty()){
                                password.setText(params.getP0011());
                            }
                        }
                        break;
                    case 400:
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        Logger.d("appdebug", "获取车辆最新状态失败");
                        hideWaitDialog();
                        break;
                    default:
                        Logger.d("appdebug", "获取车辆最新状态发生了奇怪的错误");
                        hideWaitDialog();
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        break;
                }
            }
            return false;
        }
    });

    /**
     * 更新车辆状态
     */
    private void updateStatus(){
        // Parameter ids 0010 and 0011 carry the field text. 0012 resends the switch value from the
        // last fetch, or "0" when no fetch succeeded, so the switch is included in every send.
        TboxParam wifiName = new TboxParam();
        wifiName.setParamId("0010");
        wifiName.setParamValue(SSID.getText().toString());
        TboxParam wifiPassword = new TboxParam();
        wifiPassword.setParamId("0011");
        wifiPassword.setParamValue(password.getText().toString());
        TboxParam wifiSwitch = new TboxParam();
        wifiSwitch.setParamId("0012");
        if(params != null){
            wifiSwitch.setParamValue(params.getP0012());
        }else{
            wifiSwitch.setParamValue("0");
        }

        // The car id is read again here rather than taken from carid; when it is null nothing is
        // sent and no wait dialog appears.
        if (PassengerCarApplication.getInstance().getDefaultCarId() != null) {
            setParams(PassengerCarApplication.getInstance().getDefaultCarId(), new TboxParam[]{wifiName, wifiPassword, wifiSwitch});
            showWaitDialog("指令已下发，请稍后…");
        }
    }

    /**
     * 更新wifi参数
     *
     * @param id
     * @param params
     */
    private void setParams(String id, TboxParam[] params) {
        // The timeout is posted before the request, so a request that never answers still ends in
        // the timeout dialog after 60000 ms.
        mHandler.postDelayed(mTimeoutFailTask, 60000);
        HttpClient.getInstance().modifyTboxParams(this, id, params, new ModifyParamsResponseHandler(mHandler));
    }

    private boolean mHasPassed = false;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (WifiActivity.this != null){
                switch (msg.what) {
                    // A 200 here is followed by polling for the outcome. Power level "5" ends the
                    // flow at once with the low-power notice. Otherwise the uuid is kept, and
                    // canclecount resets the count before the Timer runs the task with no delay
                    // and a 5000 ms period.
                    case 200:
                        Logger.d("appdebug", "wifi指令下发成功");
                        mHasPassed = true;
                        if ("5".equals(((ModifyParamsResponse)msg.obj).getPowerLevel())){
                            canclecount();
                            hideWaitDialog();
                            mHandler.removeCallbacks(mTimeoutFailTask);
                            showConfirmDialog(getString(R.string.tbox_low_power));
                        } else {
                            operationuuid = ((ModifyParamsResponse)msg.obj).getUuid();
                            canclecount();
                            timer.schedule(task, 0, 5000);
                        }
                        break;
                    default:
                        canclecount();
                        hideWaitDialog();
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        // For tbox.not.online, arg1 5 gives the low-power notice, while 3 and any
                        // other value give the cannot-connect notice. After any failure the
                        // parameters are fetched again, so the fields show the stored values.
                        if (msg.obj instanceof String && "tbox.not.online".equals(msg.obj)) {
                            if (msg.arg1 == 3) {
                                showConfirmDialog(getString(R.string.cannotconnecttbox));
                            } else if(msg.arg1 == 5){
                                showConfirmDialog(getString(R.string.tbox_low_power));
                            } else {
                                showConfirmDialog(getString(R.string.cannotconnecttbox));
                            }
                        } else {
                            showConfirmDialog("设置wifi失败");
                        }
                        getCarStatuses(carid);
                        break;
                }
            }
            return false;
        }
    });


    private Dialog mConfirmDialog;

    private void showConfirmDialog(String tips) {
        // Only one confirm dialog exists at a time: an older one is dismissed and dropped before
        // the new one replaces it.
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

    private void showWaitDialog(String tips) {
        // A wait dialog that is already open is kept, so repeated calls do not stack dialogs. It
        // cannot be cancelled by touch or by back, so it stays until hideWaitDialog runs.
        if (mWaitDialog == null) {
            mWaitDialog = mDialogHelper.showProgressbar(this, tips);
            mWaitDialog.setCanceledOnTouchOutside(false);
            mWaitDialog.setCancelable(false);
            MisarelViewHelper.show(mWaitDialog);
        }
    }

    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    private Runnable mTimeoutFailTask = new Runnable() {
        @Override
        public void run() {
            // Runs 60 seconds after setParams unless a response handler removed it first.
            if (WifiActivity.this != null) {
                hideWaitDialog();
                showConfirmDialog("已超时，请重试！");
            }
        }
    };

    private Dialog mSucrityPasswordDialog;

    private void showSecurityPasswordDialog(String title) {
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(WifiActivity.this,
                R.string.input_security_password_tips, R.string.cancel, R.string.confirm, title,
                (result) -> {
                    // An empty entry shows a prompt without dismissing the password dialog here. A
                    // non-empty one dismisses it and sends the password for verification, and the
                    // result goes to mVerificationHandler.
                    if (TextUtils.isEmpty(result)) {
                        showConfirmDialog("请输入安防密码");
                    } else {
                        mSucrityPasswordDialog.dismiss();
                        HttpClient.getInstance().verificationSafekey(
                                WifiActivity.this, result, new VerificationPasswordResponseHandler(mVerificationHandler));
                    }
                });
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }

    private Handler mVerificationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (WifiActivity.this != null) {
                // Only the wrong-password message reopens the password dialog with a retry title;
                // any other failure text, or a null object, ends with a failure notice. Success is
                // the only path to updateStatus.
                if (msg.what != 200) {
                    if(msg.obj != null){
                        if("安防密码错误".equals((String)msg.obj)){
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                        }else{
                            showConfirmDialog("验证失败！");
                        }

                    }else{
                        showConfirmDialog("验证失败！");
                    }
                } else {
                    updateStatus();
                }
            }
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ltt_back:
                finish();
                break;
            // Clearing a field counts as a change even if the field was already empty.
            case R.id.wifiactivity_changeSSID:
                SSID.setText("");
                changed = true;
                updateView();
                break;
            case R.id.wifiactivity_changepassword:
                password.setText("");
                changed = true;
                updateView();
                break;
            case R.id.wifiactivity_confirm:
                // Confirm does nothing until changed is true. It then requires a non-empty name
                // and a password of at least 8 characters, so a 7-character password shows the
                // length toast and stops there.
                if(changed){
                    if(SSID.getText().length()==0){
                        Toast.makeText(this,"Wifi名称不能为空",Toast.LENGTH_SHORT).show();
                    }else if(password.getText().length()<8){
                        Toast.makeText(this,"Wifi密码不能少于8位",Toast.LENGTH_SHORT).show();
                    }else{
                        showSecurityPasswordDialog("请输入安防密码");
                    }
                }
                break;
        }
    }

    /**
     * Cancels and purges the current Timer, then builds a new, unscheduled Timer and task with
     * count back at 0, because a cancelled Timer or an already scheduled task cannot be scheduled
     * again. The rebuilt task has the same body as the field initializer.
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
                // When the limit is reached, the task calls canclecount from the Timer thread,
                // which cancels its own Timer and ends polling.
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
        count = 0;
    }

    private String operationuuid;

    /**
     * The Timer runs on its own thread, so the request is started on the UI thread, where carid
     * and operationuuid are checked again.
     */
    private void query() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (carid != null && operationuuid != null) {
                    HttpClient.getInstance()
                            .queryModifyParams(carid, operationuuid, new QueryModifyParamsResponse(queryCarControlHandler));
                }
            }
        });
    }

    /**
     * With a period of 5000 ms, the run at 0 ms takes count to 1 and skips the query. Queries then
     * run at 5 s, 10 s and so on, for count 2 through 13: twelve queries ending near 60 s. The
     * next run sees count 13 and stops.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            if (WifiActivity.this != null){
                if (count < 13) {
                    count++;
                    if (operationuuid != null && count > 1) {
                        query();
                    }
                } else {
                    canclecount();
                }
            }
        }
    };

    private Handler queryCarControlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only result "0" (success toast) and "1" (failure notice) end polling, close the wait
            // dialog and refetch the parameters. Any other result or code leaves both polling and
            // the timeout running.
            if (msg.what == 200 && carid != null && WifiActivity.this != null) {
                if (msg.obj != null) {
                    ModifyParamsResponse mpr = (ModifyParamsResponse) msg.obj;
                    if ("0".equals(mpr.getResult())) {
                        Toast.makeText(WifiActivity.this, R.string.wifi_success, Toast.LENGTH_SHORT).show();
                        hideWaitDialog();
                        canclecount();
                        getCarStatuses(carid);
                        mHandler.removeCallbacks(mTimeoutFailTask);
                    } else if ("1".equals(mpr.getResult())) {
                        hideWaitDialog();
                        canclecount();
                        getCarStatuses(carid);
                        showConfirmDialog(getString(R.string.wifisetting_failure));
                        mHandler.removeCallbacks(mTimeoutFailTask);
                    }
                }
            }
            return false;
        }
    });

    private BroadcastReceiver mBroadcastReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * The action the receiver above is registered for.
     */
    public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.modifyparams";
}
