/*
 * Runs the status and remote-control screen for the user's cars. It loads the car list and the
 * selected car's status through HttpClient, draws doors, windows, tyres, fuel and mileage on
 * VehicleControlView, and sends remote commands that need a password. A command reply carries a
 * uuid, and a Timer then polls every 5 s. Each non-empty poll result is rebroadcast as
 * BROADCAST_ACTION, and MyBroadcastReceiver closes the operation. The field mOperatType is the
 * shared state: clicks set it, and the password dialog, polling, handlers, receiver and the 60 s
 * timeout runnables branch on it and return it to TYPE_IDLE.
 */
package com.example.passengercar.jh.PassengerCarCarNet.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.AirActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.AirConditionActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.CarCheckActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SeatHeatingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SeatVentilationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.SpinerAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarRecoveryResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetPsgcarsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.InstructionStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryCarControlResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.SetDefaultCarResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseTemperaturePopWindow;
import com.example.passengercar.jh.PassengerCarCarNet.view.SpinerPopWindow;
import com.example.passengercar.jh.PassengerCarCarNet.view.VehicleControlView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosted as a ViewPager page. The fragment itself is the click listener for every button and the
 * item listener for the car spinner, so onClick and onItemClick are the two entry points for user
 * actions.
 */
public class FleetStateFragment extends Fragment implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener {
    private static final String TAG = "FleetStateFragment";

    private View mTitleLayout;
    private TextView mTitleTv;
    private ImageView mDropDownIv;
    /**
     * Car list copied from PassengerCarApplication. It is read again each time the page becomes
     * visible and on each car-list reply to mHandler, and this class never edits it.
     */
    private ArrayList<CarInfo> mCarInfos;
    /**
     * Selected car. It starts as the application's default car and changes in onItemClick. Most
     * requests, the polling query and the receiver return early or show the userisnoT dialog while
     * it is null.
     */
    private CarInfo mCurrentCar;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Spinner labels in the same order as mCarInfos, so one spinner position indexes both lists.
     */
    private List<String> mTitleList;
    private View mMainLayout;

    /**
     * Starts at 9, which equals TYPE_IDLE. It must be set before showSecurityPasswordDialog,
     * because the dialog's callback picks the command from it. It must also be set before polling,
     * because query picks the endpoint from it and the receiver matches results against it.
     */
    private int mOperatType = 9;

    private static final int CONTROL_TYPE_AIR = 1;

    private static final int CONTROL_TYPE_LOCK = 2;

    /**
     * Passed as the response type by the search, close-window and open-window commands. Its value,
     * 3, is the same number as TYPE_REMOTE_SEARCH.
     */
    private static final int CONTROL_TYPE_LUNCH = 3;

    /**
     * Tag passed as the isFirst argument of the status load started by the remote start or stop
     * button. mCarStateHandler compares msg.arg1 with it to run the start/stop pre-check instead
     * of only redrawing.
     */
    private static final int REMOTE_START_STOP = 1919;
    /**
     * 远程升窗
     */
    private static final int TYPE_CLOSE_WINDOW = 4;
    /**
     * 远程降窗
     */
    private static final int TYPE_OPEN_WINDOW = 10;
    /**
     * 远程启动
     */
    private static final int TYPE_REMOTE_START = 1;
    /**
     * 远程停止
     */
    private static final int TYPE_REMOTE_STOP = 14;
    /**
     * 远程锁车
     */
    private static final int TYPE_REMOTE_LOCK = 0;
    /**
     * 远程解锁
     */
    private static final int TYPE_REMOTE_UNLOCK = 6;
    /**
     * 空调温度选择
     */
    private static final int TYPE_SWITCH_AC = 2;
    /**
     * 开启空调
     */
    private static final int TYPE_OPEN_AIRCONDITION = 12;

    /**
     * 关闭空调
     */
    private static final int TYPE_CLOSE_AIRCONDITION = 13;

    /**
     * 远程寻车
     */
    private static final int TYPE_REMOTE_SEARCH = 3;

    /**
     * 获取车辆状态
     */
    private static final int TYPE_GET_STATE = 7;

    /**
     * 刷新车辆状态
     */
    private static final int TYPE_REFRESH_STATE = 8;

    /**
     * Refresh button. While a status load is pending it shows R.string.refreshing and cannot be
     * clicked. The success, failure and timeout paths restore its text and clickability.
     */
    private TextView mRefreshTv;

    /**
     * Shows the time of the last loaded status, formatted by mCarStateHandler.
     */
    private TextView mDataTv;

    /**
     * Car drawing. The status handler pushes every value into it, and a refresh() call is needed
     * before the new values show.
     */
    private VehicleControlView mVehicleControlView;

    /**
     * At most one confirm dialog is kept here, because showConfirmDialog dismisses the previous
     * one before building the next.
     */
    private Dialog mConfirmDialog;

    /**
     * Fault count from the last status. Tapping it, like tapping the fault icon, opens
     * CarCheckActivity.
     */
    private TextView mFaultNumTv;

    /**
     * Shared by showTipsDialog and showTipsDialog2; whichever ran last owns it.
     */
    private Dialog mTipsDialog;

    private View mDialogView;

    private TextView mTipsTv;

    /**
     * Resting value of mOperatType. query sends nothing for it and MyBroadcastReceiver matches no
     * branch, so a late poll result only triggers the delayed status reload.
     */
    private static final int TYPE_IDLE = 9;
    /**
     * 远程开天窗
     */
    private static final int TYPE_OPEN_SKYLIGHT = 15;

    /**
     * 远程关天窗
     */
    private static final int TYPE_CLOSE_SKYLIGHT = 5;

    /**
     * Replaced on each showSecurityPasswordDialog call after the old one is dismissed, so a retry
     * after a wrong password does not stack dialogs.
     */
    private Dialog mSucrityPasswordDialog;

    /**
     * Created in onCreateView. Every dialog here goes through it, so no dialog may be shown before
     * the view has been created.
     */
    private DialogHelper mDialogHelper;

    /**
     * Progress dialog. Each showWaitDialog call replaces this reference, and hideWaitDialog nulls
     * it, so a second hide does nothing.
     */
    private Dialog mWaitDialog;

    /**
     * Tracks whether the spinner popup is open. mDismissListener also clears it when the popup
     * closes by an outside tap.
     */
    private boolean mPopWindowShow = false;

    /**
     * Which face of the drawing is shown. setCarType reads it to decide which arrow to show, and
     * clears it for models that have no tyre face.
     */
    private boolean showingTirePressure = false;

    /**
     * Created lazily by play and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Action of the in-app broadcasts built by the two polling handlers. They set the package on
     * each intent so only this app receives them.
     */
    public static final String BROADCAST_ACTION = "com.example.passengercar.jh.PassengerCarCarNet.carstate";

    /**
     * Set when registered. setUserVisibleHint and onDestroy unregister only while it is non-null
     * and then null it.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Used when the system re-creates the fragment. No page listener is attached then, so
     * returning to page 0 does not fetch the car list.
     */
    public FleetStateFragment() {

    }

    /**
     * Hooks the pager so that selecting page 0 with an empty or missing car list requests the list
     * again. The reply reaches mHandler, which rebuilds title and layout. setOnPageChangeListener
     * holds a single listener, so this one replaces any listener set earlier on the pager.
     */
    public FleetStateFragment(ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(i==0){
                    if(mCarInfos == null || mCarInfos.size() == 0){
                        HttpClient.getInstance().getPsgcars(getContext(), new GetPsgcarsResponseHandler(mHandler));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view. Views are
        // looked up later in initView, once onActivityCreated runs.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fleet_control, null);
        mDialogHelper = new DialogHelper();
        //get donotshowtips
        AppConfigSP configSP = AppConfigSP.getInstance(getActivity());
        // Read from preferences so a do-not-show choice made in showTipsDialog2 survives a
        // restart.
        donotshowtips = configSP.getDoNotShowTips();
        // Seeds the shared HttpClient token from preferences only when it holds none, so a token
        // already set in this process is kept.
        if(HttpClient.getInstance().getToken() == null){
            HttpClient.getInstance().setToken(configSP.getToken());
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because getView() only returns the view after onCreateView has returned.
        initView(getView());
        // ViewPager may call setUserVisibleHint(true) before the view exists, and that call
        // returns early. If the page is visible and no receiver is registered, the call is
        // repeated now to register the receiver and load data.
        if(getUserVisibleHint() && mBroadcastReceiver == null){
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //车牌更换后重新获取车辆列表
        Logger.d("devlog", "onResume");
        // The plate-changed flag is set elsewhere in the app. Clearing it right after the request
        // means one refetch per change.
        if(PassengerCarApplication.getInstance().isCarplateChanged()){
            HttpClient.getInstance().getPsgcars(getActivity(), new GetPsgcarsResponseHandler(mHandler));
            PassengerCarApplication.getInstance().setCarplateChanged(false);
        }

        // Reloads the selected car on each resume. isFirst 1 takes the ordinary redraw path in
        // mCarStateHandler.
        if(mCurrentCar != null){
            getCarStatuses(mCurrentCar.getCarId(), 1, false);
        }
    }

    private boolean mIsOnline = false;

    /**
     * Gate for MyBroadcastReceiver, which acts on a poll result only while this is true. Command
     * buttons clear it. Sending a command after password entry, or an accepted refresh
     * instruction, sets it. A finished refresh clears it again.
     */
    private boolean mHasPassed = false;

    /**
     * Cleared by the first visible call. Later visible calls with a car already selected set
     * TYPE_GET_STATE before reloading.
     */
    private boolean mIsFirst = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible registers the receiver and reloads data. Becoming hidden stops polling
        // and unregisters, so poll broadcasts are not handled while the page is hidden.
        if(isVisibleToUser){
            // ViewPager can call this before onCreateView. Without an activity and a view nothing
            // can be registered or drawn, and onActivityCreated repeats the call.
            if(getActivity() == null || getView() == null){
                return;
            }
            mBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BROADCAST_ACTION);
            // From API 33 a runtime receiver can be marked not exported. The broadcasts come only
            // from this app, so outside senders are excluded.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mBroadcastReceiver, filter);
            }
            if(!mIsFirst && mCurrentCar != null){
                mOperatType = TYPE_GET_STATE;
            }else{
                mIsFirst = false;
            }
            // Cars and the default car come from PassengerCarApplication, not from a request. With
            // an empty or missing list the screen stays as initView left it.
            mCarInfos = PassengerCarApplication.getInstance().getMyCarList();
            if(mCarInfos != null && mCarInfos.size() != 0){
                mCurrentCar = PassengerCarApplication.getInstance().getDefaultCar();
                initTitle();
                setCarType();
            }
        }else{
            // canclecount stops polling by replacing the timer. A running operation stays in
            // mOperatType, and its 60 s timeout still fires.
            canclecount();
            if(mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private CarStatusInfo mCarStatusInfo;

    /**
     * Sends a plain remote command with the password for the selected car. The 60 s
     * mCancelListener is posted before the request, so a reply that never comes still ends the
     * wait. Failure paths in mCarControlHandler and each matching broadcast remove it. With no car
     * selected nothing is sent and no timeout is posted.
     */
    private void controlCar(int operation, int type, String pw) {
        if (mCurrentCar != null) {
            mCarControlHandler.postDelayed(mCancelListener, 1*60*1000);
            HttpClient.getInstance().carControl(getActivity(), mCurrentCar.getCarId(), operation, pw,
                    new CarControlResponseHandler(mCarControlHandler, type));
        }

    }

    /**
     * Same as controlCar, but with a temperature and a driver flag, and with a fixed response type
     * of 1. It is addressed by the car id of the last loaded status, so nothing is sent until a
     * status has loaded.
     */
    private void controlTemp(int operation, String temperature, String iscardriver, String pw) {
        if (mCarStatusInfo != null) {
            mCarControlHandler.postDelayed(mCancelListener, 1*60*1000);
            HttpClient.getInstance().carControl(getActivity(), mCarStatusInfo.getCarid(), operation, temperature, iscardriver, pw,
                    new CarControlResponseHandler(mCarControlHandler, 1));
        }

    }

    /**
     * Seat-style command with one seat and one level, addressed by the last loaded status's car
     * id. The response handler is built with the current mOperatType, so the skylight commands
     * carry their own TYPE_ value.
     */
    private void controlCar(int operation, String seat, String level, String pw) {
        if (mCarStatusInfo != null) {
            mCarControlHandler.postDelayed(mCancelListener, 1*60*1000);
            HttpClient.getInstance().carControl(getContext(), mCarStatusInfo.getCarid(), operation,
                    new String[]{seat}, new String[]{level}, pw, new CarControlResponseHandler(mCarControlHandler, mOperatType));
        }
    }

    /**
     * 获取车辆状态
     *
     * @param carId        车辆ID
     * @param isFirst      回传给状态处理的类型
     * @param isCarChanged 是否切换了车辆
     */
    private void getCarStatuses(String carId, int isFirst, boolean isCarChanged) {
        // The reply reaches mCarStateHandler. isFirst goes to the response handler, and
        // mCarStateHandler reads msg.arg1 to tell a start/stop pre-check (REMOTE_START_STOP) from
        // a plain reload.
        HttpClient.getInstance().getCarStatuses(carId, new GetCarStatusResponseHandler(mCarStateHandler, isFirst));
        if (isCarChanged) {
            // After a car switch carRecovery is also sent. Its reply goes to a throwaway Handler
            // and is not examined.
            HttpClient.getInstance().carRecovery(carId, new CarRecoveryResponseHandler(new Handler()));
        }
    }

    /**
     * 延时获取状态
     * @param carId
     * @param isFirst
     * @param time
     */
    private void getCarStatusesDelayed(final String carId, final int isFirst, int time) {
        // The Handler is bound to the calling thread. The receiver calls this on the main thread,
        // so the delayed reload's reply goes through mCarStateHandler like any other.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().getCarStatuses(carId, new GetCarStatusResponseHandler(mCarStateHandler, isFirst));
            }
        }, time);

    }

    /**
     * initial title and available cars
     */
    private void initTitle(){
        // Reads the default car again from the application rather than using mCurrentCar. Its
        // callers set mCurrentCar from the same call just before, so both name the same car. It
        // needs a non-null default car and the views from initView.
        CarInfo currentCar = PassengerCarApplication.getInstance().getDefaultCar();
        String title = "";
        // A field whose text is "null" is left out of the title. Demio "S7" with plate "null"
        // gives "S7 ", and with a real plate gives "S7 " followed by the plate.
        if (!TextUtils.equals("null",currentCar.getDemio())) {
            title += currentCar.getDemio() + " ";
        }
        if (!TextUtils.equals("null",currentCar.getPlateNumber())) {
            title += currentCar.getPlateNumber();
        }
        mTitleTv.setText(title);
        mTitleList = new ArrayList<>();
        int position = 0;
        String carid = "";
        if(currentCar.getCarId()!=null){
            carid = currentCar.getCarId();
        }
        //获取所有车辆，并显示
        for (int i = 0; i < mCarInfos.size(); i++) {
            CarInfo car = mCarInfos.get(i);
            // Spinner labels keep the literal text, so a missing plate shows as "S7 null" here
            // even though the title drops it.
            mTitleList.add(car.getDemio() + " " + car.getPlateNumber());
            //找到选中的车辆
            if(carid != null){
                // With several matches the last one wins. With no match the spinner marks position
                // 0.
                if(car.getCarId().equals(carid)){
                    position = i;
                }
            }
        }
        //          initailize data
        mOperatType = TYPE_GET_STATE;
        mCarStateHandler.postDelayed(mRefreshFailTask, 1*60*1000);
        getCarStatuses(mCurrentCar.getCarId(), 1, false);
        mRefreshTv.setText(R.string.refreshing);
        mRefreshTv.setClickable(false);
        // Runs last so the spinner gets the list and the highlighted position just built.
        mSpinerPopWindow.refreshData(mTitleList, position);
    }

    private void initView(View root) {
        mTitleTv = root.findViewById(R.id.ltddt_title);
        mDropDownIv = root.findViewById(R.id.ltddt_drop_down);
        mTitleLayout = root.findViewById(R.id.ffc_title_layout);
        mTitleLayout.setOnClickListener(this);
        mRefreshTv = root.findViewById(R.id.ffc_refresh);
        mRefreshTv.setOnClickListener(this);
        mMainLayout = root.findViewById(R.id.ffc_layout);


        // The spinner is built once here. Item taps go to onItemClick, and dismissal goes to
        // mDismissListener so the arrow icon stays in step.
        mSpinerPopWindow = new SpinerPopWindow(getActivity());
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setOnDismissListener(mDismissListener);


        mDataTv = root.findViewById(R.id.ffc_date);

        root.findViewById(R.id.ffc_fault_icon).setOnClickListener(this);
        mFaultNumTv = root.findViewById(R.id.ffc_fault_num);
        mFaultNumTv.setOnClickListener(this);
        // The fault count shows 0 until the first status arrives.
        mFaultNumTv.setText(String.format(getString(R.string.fault_num), 0 + ""));
        mVehicleControlView = root.findViewById(R.id.ffc_car);
        // Zeroes the three values that the status handler later fills from residue fuel, mileage
        // and distance-to-empty.
        mVehicleControlView.setValue(0, 0, 0);
        //Vehicle operation
        root.findViewById(R.id.ffc_remote_unlock).setOnClickListener(this);
        root.findViewById(R.id.ffc_remote_lock).setOnClickListener(this);
        root.findViewById(R.id.ffc_remote_start).setOnClickListener(this);
        root.findViewById(R.id.ffc_remote_stop).setOnClickListener(this);
        root.findViewById(R.id.ffc_close_skylight).setOnClickListener(this);
        root.findViewById(R.id.ffc_open_skylight).setOnClickListener(this);
        root.findViewById(R.id.ffc_remote_search).setOnClickListener(this);
        root.findViewById(R.id.ffc_open_window).setOnClickListener(this);
        root.findViewById(R.id.ffc_close_window).setOnClickListener(this);
        root.findViewById(R.id.ffc_open_trunk).setOnClickListener(this);
        root.findViewById(R.id.ffc_close_trunk).setOnClickListener(this);
        root.findViewById(R.id.ffc_aircleaner).setOnClickListener(this);
        root.findViewById(R.id.ffc_aircondition).setOnClickListener(this);
        root.findViewById(R.id.ffc_heatseating).setOnClickListener(this);
        root.findViewById(R.id.ffc_seatventilation).setOnClickListener(this);
        root.findViewById(R.id.ffc_left).setOnClickListener(this);
        root.findViewById(R.id.ffc_right).setOnClickListener(this);
        mDialogView = root.findViewById(R.id.ffc_dialog);
        mTipsTv = root.findViewById(R.id.dapt_text);
    }

    @Override
    public void onClick(View v) {
        // Every click routed here, the spinner title and tyre arrows included, only shows a toast
        // when the phone has no network.
        if (!ToolsUtils.isNetworkAvailable(getActivity())) {
            showToast("手机网络不可用！");
            return;
        }
        switch (v.getId()) {
            case R.id.ffc_left:
                // The two arrows are shown one at a time. Hiding the tapped arrow and showing the
                // other flips the drawing between its normal face and its tyre-pressure face.
                showingTirePressure = false;
                v.setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.VISIBLE);
                mVehicleControlView.setShowingtirepressure(false);
                mVehicleControlView.refresh();
                break;
            case R.id.ffc_right:
                showingTirePressure = true;
                v.setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.VISIBLE);
                mVehicleControlView.setShowingtirepressure(true);
                mVehicleControlView.refresh();
                break;
            case R.id.ffc_title_layout:
                // A second tap closes the popup by hand. The icon and flag are reset here as well
                // as in mDismissListener.
                if (!mPopWindowShow) {
                    showSpinWindow();
                } else {
                    mDropDownIv.setImageResource(R.drawable.ic_arrow_down_tl);
                    mSpinerPopWindow.dismiss();
                    mPopWindowShow = false;
                }
                break;

            case R.id.ffc_refresh:
                if (mCurrentCar != null) {
                    // A manual refresh first sends an instruction. Its reply goes to
                    // mInstructionHandler, which starts polling with the returned uuid. The 60 s
                    // mRefreshFailTask shows a timeout dialog for TYPE_REFRESH_STATE if nothing
                    // completes.
                    mOperatType = TYPE_REFRESH_STATE;
                    showWaitDialog("正在获取车辆状态，请稍候…");
                    HttpClient.getInstance().getCarStatus(getActivity(), mCurrentCar.getCarId(),PassengerCarApplication.getInstance().getChannelId(),
                            new InstructionStatusResponseHandler(mInstructionHandler));
                    mCarStateHandler.postDelayed(mRefreshFailTask, 1*60*1000);
                    mRefreshTv.setText(R.string.refreshing);
                    mRefreshTv.setClickable(false);
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_fault_num:
            case R.id.ffc_fault_icon:
                if (mCurrentCar != null) {
                    Intent intent = new Intent(getActivity(), CarCheckActivity.class);
                    // CarCheckActivity receives the car id under "vin" and the demio under
                    // "carType".
                    intent.putExtra("vin", mCurrentCar.getCarId());
                    intent.putExtra("carType", mCurrentCar.getDemio());
                    startActivity(intent);
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_remote_unlock:
                if (mCurrentCar != null) {

                    // Lock, unlock, search, both window commands and both skylight commands follow
                    // one pattern: clear mHasPassed, record the operation, then ask for the
                    // password. The dialog's callback sends the command.
                    mHasPassed = false;
                    mOperatType = TYPE_REMOTE_UNLOCK;
                    showSecurityPasswordDialog();

                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_remote_lock:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    mOperatType = TYPE_REMOTE_LOCK;
                    showSecurityPasswordDialog();
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_remote_start:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    //判断是否为启动状态
                    mOperatType = TYPE_REMOTE_START;
                    // Start and stop do not ask for the password yet. They load the status tagged
                    // REMOTE_START_STOP with a 60 s timeout. mCarStateHandler then either reports
                    // that the engine is already in the wanted state or shows the start tips
                    // dialog, whose next button opens the password dialog.
                    getCarStatuses(mCurrentCar.getCarId(), REMOTE_START_STOP,false);
                    mCarStateHandler.postDelayed(mRefreshFailTask,1*60*1000);
                    showWaitDialog("正在获取当前车辆状态");

                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_remote_stop:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    //判断是否为停止状态
                    mOperatType = TYPE_REMOTE_STOP;
                    getCarStatuses(mCurrentCar.getCarId(), REMOTE_START_STOP,false);
                    mCarStateHandler.postDelayed(mRefreshFailTask, 1*60*1000);
                    showWaitDialog("正在获取当前车辆状态");

                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_remote_search:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    mOperatType = TYPE_REMOTE_SEARCH;
                    showSecurityPasswordDialog();
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_open_window:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    mOperatType = TYPE_OPEN_WINDOW;
                    // For an S7, opening a window first shows a tip, until the user has passed it
                    // once in this session or chosen do-not-show-again. Both of its buttons
                    // continue to the password dialog.
                    if(!donotshowtips && "S7".equals(mCurrentCar.getDemio())){
                        showTipsDialog2(R.string.car_fallwinfun_tips);
                    }else{
                        showSecurityPasswordDialog();
                    }
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_close_window:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    mOperatType = TYPE_CLOSE_WINDOW;
                    showSecurityPasswordDialog();
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;

            case R.id.ffc_open_skylight:
                if (mCurrentCar != null) {
                    mHasPassed = false;
                    mOperatType = TYPE_OPEN_SKYLIGHT;
                    showSecurityPasswordDialog();
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_close_skylight:

                if (mCurrentCar != null) {
                    mHasPassed = false;
                    mOperatType = TYPE_CLOSE_SKYLIGHT;
                    showSecurityPasswordDialog();
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;

            case R.id.ffc_aircleaner:
                if (mCurrentCar != null) {
                    // The air cleaner, air conditioning, seat heating and seat ventilation screens
                    // get only the car id, under the key "carinfo". No password is asked at this
                    // point.
                    Intent intent = new Intent(getActivity(), AirActivity.class);
                    intent.putExtra("carinfo", mCurrentCar.getCarId());
                    startActivity(intent);
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_aircondition:
                if (mCurrentCar != null) {
                    Intent intent = new Intent(getActivity(), AirConditionActivity.class);
                    intent.putExtra("carinfo", mCurrentCar.getCarId());
                    startActivity(intent);
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_heatseating:
                if (mCurrentCar != null) {
                    Intent intent = new Intent(getActivity(), SeatHeatingActivity.class);
                    intent.putExtra("carinfo", mCurrentCar.getCarId());
                    startActivity(intent);
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            case R.id.ffc_seatventilation:
                if (mCurrentCar != null) {
                    Intent intent = new Intent(getActivity(), SeatVentilationActivity.class);
                    intent.putExtra("carinfo", mCurrentCar.getCarId());
                    startActivity(intent);
                } else {
                    showConfirmDialog(getActivity().getString(R.string.userisnoT));
                }
                break;
            default:
                break;
        }
    }

    private boolean donotshowtips = false;

    /**
     * Tip shown before remote start or stop. Cancel only closes it and leaves mOperatType set.
     * Next opens the password dialog, where the stored operation picks start or stop, and disables
     * the refresh button.
     */
    private void showTipsDialog(int tip){
        mTipsDialog = mDialogHelper.showRectDialog(getActivity(), tip,R.string.cancel, R.string.next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipsDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipsDialog.dismiss();
                showSecurityPasswordDialog();
                mRefreshTv.setClickable(false);
            }
        });
        MisarelViewHelper.show(mTipsDialog);
    }

    /**
     * The left button stores the do-not-show choice in AppConfigSP. The right button sets only the
     * field, so the tip returns after onCreateView reads the preference again. Both continue to
     * the password dialog for the stored operation.
     */
    private void showTipsDialog2(int tip){
        mTipsDialog = mDialogHelper.showRectDialog(getActivity(), tip,R.string.do_not_show_again, R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipsDialog.dismiss();
                //do not show this tips again
                AppConfigSP configSP = AppConfigSP.getInstance(getActivity());
                configSP.setDoNotShowTips(true);
                donotshowtips = true;
                showSecurityPasswordDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipsDialog.dismiss();
                donotshowtips = true;
                showSecurityPasswordDialog();
            }
        });
        MisarelViewHelper.show(mTipsDialog);
    }

    /**
     * Reply to the instruction sent by the refresh button. Success starts polling for the
     * refreshed status. Failure restores the button, closes the wait and explains why.
     */
    private Handler mInstructionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops replies that arrive after the fragment is detached or no longer added, since
            // the code below touches views and calls getString.
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            switch (msg.what) {
                case 200:
                    Logger.i("devlog","下发获取车辆状态指令成功");
                    if (msg.obj != null) {
                        CarCommandResponse response = (CarCommandResponse) msg.obj;
                        // Lets MyBroadcastReceiver act on the refresh result that polling will
                        // rebroadcast.
                        mHasPassed = true;
                        //判断电量是否过低
                        String powerLevel = response.getPowerLevel();
                        // A power level of "5" aborts: the wait ends, refresh is re-enabled and
                        // the timeout is cancelled before the low-power dialog, and no polling
                        // starts.
                        if("5".equals(powerLevel)){
                            //关闭正在获取车辆状态对话框
                            hideWaitDialog();
                            //刷新按钮文字恢复
                            mRefreshTv.setText(R.string.refresh);
                            mRefreshTv.setClickable(true);
                            mCarStateHandler.removeCallbacks(mRefreshFailTask);
                            if(FleetStateFragment.this.isAdded()){
                                showConfirmDialog(getString(R.string.tbox_low_power));
                            }

                        }else{
                            // canclecount must run before schedule. It builds a fresh Timer and
                            // TimerTask, because a cancelled Timer or an already scheduled
                            // TimerTask makes schedule throw IllegalStateException.
                            operationuuid = ((CarCommandResponse)msg.obj).getUuid();
                            //获取到执行任务ID再进行轮询操作
                            canclecount();
                            timer.schedule(task,0,5000);
                        }

                    }
                    break;

                default:
                    //刷新按钮文字恢复
                    mRefreshTv.setText(R.string.refresh);
                    mRefreshTv.setClickable(true);
                    //关闭正在获取车辆状态对话框
                    hideWaitDialog();
                    mCarStateHandler.removeCallbacks(mRefreshFailTask);
                    // A "tbox.not.online" reply is split by msg.arg1: 5 shows the low-power text,
                    // while 3 and any other value show the cannot-connect text.
                    if(msg.obj != null && "tbox.not.online".equals(msg.obj)){
                        if(msg.arg1 == 3){
                            showConfirmDialog(getString(R.string.cannotconnecttbox));
                        }else if(msg.arg1 == 5){
                            showConfirmDialog(getString(R.string.tbox_low_power));
                        }else{
                            showConfirmDialog(getString(R.string.cannotconnecttbox));
                        }
                    }else if(msg.obj != null && msg.obj.toString().contains("安防密码错误")){
                        showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
                    }else {
                        showConfirmDialog(getString(R.string.refresh_fail));
                    }

                    break;
            }
            return false;
        }
    });

    /**
     * Uuid of the command being polled. It is set before each polling series starts and read by
     * query on the main thread through runOnUiThread.
     */
    private String operationuuid;

    /**
     * Handles the result of a password check. An exact "安防密码错误" message reopens the password
     * dialog with a notice. Any other failure, or a null payload, shows a network-error dialog.
     * Success needs no action.
     */
    private Handler mVerificationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            switch (msg.what) {
                case 200:
                    break;

                default:
                    if (msg.obj != null) {
                        if (TextUtils.equals("安防密码错误", (String) msg.obj)) {
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                        } else {
                            showConfirmDialog("网络服务异常，请重试！ ");
                        }
                    } else {
                        showConfirmDialog("网络服务异常，请重试！ ");
                    }

                    break;
            }
            return false;
        }
    });

    /**
     * Reply to the car-list request. The message content is not read: the list and default car are
     * taken from PassengerCarApplication again. The headlamp reset is also posted on this handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            // An empty list keeps the previous mCurrentCar and only shows a toast.
            mCarInfos = PassengerCarApplication.getInstance().getMyCarList();
            if(mCarInfos != null && mCarInfos.size() != 0){
                mCurrentCar = PassengerCarApplication.getInstance().getDefaultCar();
                initTitle();
                setCarType();
            }else{
                showToast("请添加车辆");
            }
            return false;
        }
    });

    /**
     * Opens the password dialog without a notice line; the retry paths use the other overload to
     * show one.
     */
    private void showSecurityPasswordDialog() {
        showSecurityPasswordDialog(null);
    }

    /**
     * The callback runs when the user confirms. An empty password shows a confirm dialog on top
     * and leaves the input open. Otherwise mOperatType selects the command, mHasPassed is set so
     * the receiver will act on the result, and a wait dialog covers the wait for it.
     */
    private void showSecurityPasswordDialog(String notive) {
        if (mSucrityPasswordDialog != null) {
            mSucrityPasswordDialog.dismiss();
        }

        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(FleetStateFragment.this.getActivity(), R.string.input_security_password_tips, R.string.cancel, R.string.confirm, notive, new DialogHelper.DialogInputListener() {
            @Override
            public void onResult(final String pw) {
                if (TextUtils.isEmpty(pw)) {
                    showConfirmDialog("请输入安防密码");
                } else {
                    //关闭安防密码输入对话框
                    mSucrityPasswordDialog.dismiss();
                    // Each command's first argument is the number the receiver later expects as
                    // the "action" extra for that operation. Lock sends 1 and is matched on "1",
                    // start sends 12 and "12", and both skylight commands send 19 and "19".
                    switch (mOperatType) {
                        case TYPE_REMOTE_LOCK:
                            mHasPassed = true;
                            controlCar(1, TYPE_REMOTE_LOCK, pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_REMOTE_START:
                            mHasPassed = true;
                            controlCar(12, TYPE_REMOTE_START, pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_SWITCH_AC:
                            // Choosing a temperature sends nothing from here; mChooseListener only
                            // updates the drawing and the cached status.
                            showTemperatureChooseDialog();
                            break;
                        case TYPE_REMOTE_SEARCH:
                            mHasPassed = true;
                            controlCar(3, CONTROL_TYPE_LUNCH, pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_CLOSE_WINDOW:
                            mHasPassed = true;
                            controlCar(6, CONTROL_TYPE_LUNCH, pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_REMOTE_UNLOCK:
                            mHasPassed = true;
                            showWaitDialog("指令已下发，请稍候…");
                            controlCar(2, TYPE_REMOTE_UNLOCK, pw);
                            break;
                        case TYPE_OPEN_WINDOW:
                            mHasPassed = true;
                            controlCar(7, CONTROL_TYPE_LUNCH, pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_OPEN_AIRCONDITION:
                            mHasPassed = true;
                            controlTemp(4, "13", "1", pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_CLOSE_AIRCONDITION:
                            mHasPassed = true;
                            controlTemp(5, "13", "1", pw);
                            showWaitDialog("指令已下发，请稍候…");
                            //继续下发关天窗指令
                        case TYPE_CLOSE_SKYLIGHT:
                            mHasPassed = true;
                            controlCar(19, "20", "2", pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_REMOTE_STOP:
                            mHasPassed = true;
                            controlCar(16, TYPE_REMOTE_STOP, pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        case TYPE_OPEN_SKYLIGHT:
                            mHasPassed = true;
                            controlCar(19, "20", "1", pw);
                            showWaitDialog("指令已下发，请稍候…");
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        MisarelViewHelper.show(mSucrityPasswordDialog);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drawing is destroyed before the receiver is dropped. Afterwards no handler path can
        // reach it, because those paths check isAdded first.
        if (mVehicleControlView != null) {
            mVehicleControlView.destroy();
        }
        if(mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // Removes the pending 60 s runnables, which would otherwise fire on a destroyed fragment
        // and touch its views.
        mCarStateHandler.removeCallbacks(mRefreshFailTask);
        mCarControlHandler.removeCallbacks(mCancelListener);
        //停止轮询计时器
        canclecount();
        // canclecount leaves a fresh Timer behind, so that one is cancelled too to end its thread.
        timer.cancel();
        // The player exists only if play ran; stop and release free it, and nulling lets a later
        // play start over.
        if(mMediaPlayer != null ){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * Keeps the arrow icon and mPopWindowShow in step when the popup closes by any means,
     * including a tap outside it.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            mDropDownIv.setImageResource(R.drawable.ic_arrow_down_tl);
            mPopWindowShow = false;
        }
    };

    /**
     * Highlights the selected car by id and sizes the popup to the main layout. It relies on
     * mCurrentCar being set whenever mCarInfos is. With no list nothing opens and mPopWindowShow
     * stays false.
     */
    private void showSpinWindow() {
        Logger.d(TAG, "showSpinWindow");
        if(mCarInfos != null){
            int current = 0;
            for(int i=0;i<mCarInfos.size();i++){
                if(TextUtils.equals(mCarInfos.get(i).getCarId(), mCurrentCar.getCarId())){
                    current = i;
                    break;
                }
            }
            mSpinerPopWindow.setWidth(mMainLayout.getWidth());
            mSpinerPopWindow.refreshData(mTitleList, current);
            mSpinerPopWindow.showAsDropDown(mTitleLayout);
            mPopWindowShow = true;
            mDropDownIv.setImageResource(R.drawable.ic_arrow_up_tl);
        }

    }

    private void showTemperatureChooseDialog() {
        // The result comes back through mChooseListener. The popup is anchored to the bottom
        // centre of the main layout.
        ChooseTemperaturePopWindow chooseTemperaturePopWindow = new ChooseTemperaturePopWindow(getActivity());
        chooseTemperaturePopWindow.setTemperatureChooseListener(mChooseListener);
        chooseTemperaturePopWindow.showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Reuses one MediaPlayer. reset returns an existing player to the idle state so setDataSource
     * may be called again. The argument is a path inside the app's assets, and prepare runs on the
     * calling thread. An IOException, such as a missing asset, is printed and nothing plays.
     */
    private void play(String resId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }

        AssetFileDescriptor afd;
        try {
            afd = getActivity().getAssets().openFd(resId);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int currentItem;

    private void controlLunch() {

    }
    /**
     * pos comes from the spinner, and positions beyond mCarInfos are ignored. The choice is saved
     * on the server (reply ignored) and in AppConfigSP, the layout and title are rebuilt, and any
     * wait dialog is closed. A silent status load then starts, with carRecovery only when the id
     * differs from the previous car.
     */
    @Override
    public void onItemClick(int pos) {
        if (mCarInfos.size() > pos) {
            currentItem = pos;
            boolean isCarChanged = !mCurrentCar.getCarId().equals(mCarInfos.get(pos).getCarId());
            mCurrentCar = mCarInfos.get(pos);
            HttpClient.getInstance().setDefaultCar(getActivity(), mCurrentCar.getCarId(), new SetDefaultCarResponseHandler(new Handler()));
            setCarType();
            String title = "";
            if (!TextUtils.equals("null",mCurrentCar.getDemio())) {
                title += mCurrentCar.getDemio() + " ";
            }
            if (!TextUtils.equals("null",mCurrentCar.getPlateNumber())) {
                title += mCurrentCar.getPlateNumber();
            }
            mTitleTv.setText(title);
            AppConfigSP.getInstance(getActivity()).setDefaultCar(mCurrentCar.getCarId());
            hideWaitDialog();
            mIsOnline = false;
            // TYPE_GET_STATE makes this load silent if it times out.
            mOperatType = TYPE_GET_STATE;
            mCarStateHandler.postDelayed(mRefreshFailTask, 1*60*1000);
            getCarStatuses(mCurrentCar.getCarId(), 1, isCarChanged);
            mRefreshTv.setClickable(false);
        }
    }

    /**
     * Fires 60 s after a status load or refresh started, unless a reply removed it first. It
     * restores the refresh button in every case. A silent load just goes idle; a manual refresh
     * also shows the timeout text and closes the wait. Any other operation, such as a start/stop
     * check, is left as it is.
     */
    private Runnable mRefreshFailTask = new Runnable() {
        @Override
        public void run() {
            if(FleetStateFragment.this != null){
                mRefreshTv.setText(R.string.refresh);
                mRefreshTv.setClickable(true);
                if(mOperatType == TYPE_GET_STATE){
                    mOperatType = TYPE_IDLE;
                }else if(mOperatType == TYPE_REFRESH_STATE){
                    showConfirmDialog("已超时，请重试！");
                    hideWaitDialog();
                    mOperatType = TYPE_IDLE;
                }

            }
        }
    };

    /**
     * Timeout handler for sending a state instruction: it restores the refresh button, closes the
     * wait and shows a connection-timeout dialog.
     */
    private Runnable mSendCmdGetStateFail = new Runnable() {
        @Override
        public void run() {
            if(FleetStateFragment.this != null){
                mRefreshTv.setText(R.string.refresh);
                mRefreshTv.setClickable(true);
                hideWaitDialog();
                showConfirmDialog("连接超时！");
            }

        }
    };


    /**
     * Blocking progress dialog: neither the back key nor outside taps close it, so only
     * hideWaitDialog ends it. Each call builds a new dialog, and only the newest reference is
     * kept.
     */
    private void showWaitDialog(String notive) {
        mWaitDialog = mDialogHelper.showProgressbar(getActivity(), notive);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(false);

        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Nulls the reference after dismissing, so a second call does nothing.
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
     * Keeps one confirm dialog: any open one is dismissed first. It returns without showing
     * anything when the activity is gone, since DialogHelper needs one.
     */
    private void showConfirmDialog(String check) {// 确认对话框
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        if(getActivity() == null){
            return;
        }
        mConfirmDialog = mDialogHelper.showConfirmDialog(getActivity(), check, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button clears the field so the next call does not try to dismiss a closed
                // dialog.
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
        });

        MisarelViewHelper.show(mConfirmDialog);
    }

    /**
     * Reply to a command sent by controlCar or controlTemp. On 200 with a payload, a power level
     * of "5" ends the operation with the low-power dialog. Otherwise a listed type stores the uuid
     * and starts polling. On success the 60 s mCancelListener keeps running, and the receiver
     * removes it when the result arrives.
     */
    private Handler mCarControlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            switch (msg.what) {
                case 200:
                    if(msg.obj != null){
                        //判断电量是否过低
                        String powerLevel = ((CarCommandResponse) msg.obj).getPowerLevel();
                        if("5".equals(powerLevel)){
                            showConfirmDialog(getString(R.string.tbox_low_power));
                            hideWaitDialog();
                            mCarControlHandler.removeCallbacks(mCancelListener);
                        }else{
                            // A type missing from this list stores no uuid and starts no polling.
                            // The wait then ends only through mCancelListener.
                            switch (msg.arg1) {
                                case TYPE_REMOTE_LOCK:
                                    //上锁
                                    Logger.i(TAG, "上锁指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    //获取到执行任务ID再进行轮询操作
                                    canclecount();
                                    // Polling starts at once, every 5 s; see canclecount for how
                                    // long a series lasts.
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_REMOTE_START:
                                    Logger.i(TAG, "远程启动指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_REMOTE_SEARCH:
                                    Logger.i(TAG, "寻车指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_CLOSE_WINDOW:
                                    Logger.i(TAG, "关窗指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_REMOTE_UNLOCK:
                                    Logger.i(TAG, "解锁指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    //获取到执行任务ID再进行轮询操作
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_OPEN_WINDOW:
                                    Logger.i(TAG, "开窗指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_OPEN_AIRCONDITION:
                                    Logger.i(TAG, "开后空调指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_CLOSE_AIRCONDITION:
                                    Logger.i(TAG, "关闭空调指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_REMOTE_STOP:
                                    Logger.i(TAG, "远程熄火指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_CLOSE_SKYLIGHT:
                                    Logger.i(TAG, "关闭天窗指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                case TYPE_OPEN_SKYLIGHT:
                                    Logger.i(TAG, "打开天窗指令下发成功");
                                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                                    canclecount();
                                    timer.schedule(task, 0, 5000);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }else{
                        // With a null payload the "tbox.not.online" and password checks below
                        // cannot match, so this branch ends with the generic carcontrol_failure
                        // dialog.
                        hideWaitDialog();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        if(msg.obj != null && "tbox.not.online".equals(msg.obj)){
                            if(msg.arg1 == 3){
                                showConfirmDialog(getString(R.string.cannotconnecttbox));
                            }else if(msg.arg1 == 5){
                                showConfirmDialog(getString(R.string.tbox_low_power));
                            }else{
                                showConfirmDialog(getString(R.string.cannotconnecttbox));
                            }
                        }else if(msg.obj != null && msg.obj.toString().contains("安防密码错误")){
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
                        }else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        }
                    }

                    break;

                // Any non-200 reply ends the operation right away: the wait closes and the 60 s
                // timeout is removed before the reason is shown.
                default:
                    hideWaitDialog();
                    mCarControlHandler.removeCallbacks(mCancelListener);
                    //指令下发失败
                    if(msg.obj != null && "tbox.not.online".equals(msg.obj)){
                        if(msg.arg1 == 3){
                            showConfirmDialog(getString(R.string.cannotconnecttbox));
                        }else if(msg.arg1 == 5){
                            showConfirmDialog(getString(R.string.tbox_low_power));
                        }else{
                            showConfirmDialog(getString(R.string.cannotconnecttbox));
                        }
                    }else if(msg.obj != null && msg.obj.toString().contains("安防密码错误")){
                        showSecurityPasswordDialog("安防密码输入错误，请重新输入!");
                    }else{
                        showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                    }

                    break;
            }
            return false;
        }
    });


    /**
     * Command timeout. It closes the wait and sets TYPE_IDLE, so a late broadcast matches nothing
     * and query sends nothing. It then reloads the status and shows carcontrol_timeout. Polling is
     * not stopped here; the timer stops itself after its series ends.
     */
    private Runnable mCancelListener = new Runnable() {
        @Override
        public void run() {
            if (FleetStateFragment.this != null) {
                hideWaitDialog();
                mOperatType = TYPE_IDLE;

                getCarStatuses(mCurrentCar.getCarId(), 1, false);


                showConfirmDialog(getString(R.string.carcontrol_timeout));


            }

        }
    };

    /**
     * Takes the reply to a refresh command. 200 takes the uuid and starts polling. 400 closes the
     * wait, falls back to the parts_get_error text when the message is empty, cancels the refresh
     * timeout and shows the error.
     */
    private Handler sendCarCheckupHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            switch (msg.what) {
                case 200:
                    Logger.i("devlog", "下发刷新指令成功");
                    operationuuid = ((CarCommandResponse) msg.obj).getUuid();
                    canclecount();
                    timer.schedule(task, 0, 5000);
                    break;
                case 400:
                    Logger.i("devlog", "下发刷新指令失败");
                    mWaitDialog.dismiss();
                    String error = msg.obj.toString();
                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.parts_get_error);
                    }
                    mCarStateHandler.removeCallbacks(mRefreshFailTask);
                    showConfirmDialog(error);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives every status load. 200 with a payload redraws everything and, when arg1 is
     * REMOTE_START_STOP, runs the start/stop pre-check. 200 without a payload only closes the
     * wait. 400 also restores refresh. Other codes pick a dialog by mOperatType.
     */
    private Handler mCarStateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            switch (msg.what) {
                case 200:

                    // Removed at once so a successful reply cannot be followed by a timeout
                    // dialog.
                    mCarStateHandler.removeCallbacks(mRefreshFailTask);
                    if (msg.obj != null) {
                        // Kept as the last status. controlTemp, the seat-style controlCar, the
                        // close-window result and the temperature chooser all read it.
                        mCarStatusInfo = (CarStatusInfo) msg.obj;

                        // The fault count is formatted into R.string.fault_num as text, so 3
                        // faults fill the placeholder with "3".
                        mFaultNumTv.setText(String.format(getString(R.string.fault_num), mCarStatusInfo.getDefectCount() + ""));

                        Logger.d("devlog","firestate="+mCarStatusInfo.getLastDistanceRecordFireState());

                        if(mCarStatusInfo.getSkylightStatus() != null){
                            // The drawing gets true only for the status text "0". A null status
                            // leaves the skylight as it was drawn before.
                            boolean close = "0".equals(mCarStatusInfo.getSkylightStatus());
                            mVehicleControlView.setSkylightState(close);
                        }

                        // Each flag defaults to true, so a missing lock-status block draws every
                        // part as a reading of 0 would.
                        boolean hcs = true; //引擎盖
                        boolean bjm = true; //车尾门
                        boolean lqmfl = true; //左前门
                        boolean lqmfr = true; //右前门
                        boolean lqmrl = true; //左后门
                        boolean lqmrr = true; //右后门
                        boolean flWindows = true;
                        boolean frWindows = true;
                        boolean rlWindows = true;
                        boolean rrWindows = true;

                        if(mCarStatusInfo.getDoorLockStatus() != null){
                            // Each flag is true when its raw status is 0, and false for any other
                            // value.
                            hcs = mCarStatusInfo.getDoorLockStatus().hoodStatus == 0;
                            bjm = mCarStatusInfo.getDoorLockStatus().tailgateStatus == 0;

                            lqmfl = mCarStatusInfo.getDoorLockStatus().getFlDoorLockStatus() == 0;
                            lqmfr = mCarStatusInfo.getDoorLockStatus().getFrDoorLockStatus() == 0;
                            lqmrl = mCarStatusInfo.getDoorLockStatus().getRlDoorLockStatus() == 0;
                            lqmrr = mCarStatusInfo.getDoorLockStatus().getRrDoorLockStatus() == 0;
                            //窗户状态
                            Logger.d("devlog", "-----------窗户状态 左前:"+mCarStatusInfo.getWindowStatus().getFlWindowStatusLsc()+
                                    ",右前:"+mCarStatusInfo.getWindowStatus().getFrWindowStatus()+",左后:"+mCarStatusInfo.getWindowStatus().getRlWindowStatus()+
                                    "右后:"+mCarStatusInfo.getWindowStatus().getRrWindowStatus()+",天窗:"+mCarStatusInfo.getSkylightStatus());
                            // For an S3 with model code S3_2017_808, and for an S2, only a reading
                            // of 0 gives true. Other models accept 0 through 5, so a reading of 3
                            // gives true for an S7 but false for an S2. A negative reading gives
                            // false everywhere.
                            if(("S3".equals(mCurrentCar.getDemio()) && "S3_2017_808".equals(mCurrentCar.getModelCode())) || "S2".equals(mCurrentCar.getDemio())){
                                flWindows = mCarStatusInfo.getWindowStatus().getFlWindowStatusLsc() >=0 && mCarStatusInfo.getWindowStatus().getFlWindowStatusLsc()==0;
                                frWindows = mCarStatusInfo.getWindowStatus().getFrWindowStatus()>=0 && mCarStatusInfo.getWindowStatus().getFrWindowStatus()==0;
                                rlWindows = mCarStatusInfo.getWindowStatus().getRlWindowStatus()>=0 && mCarStatusInfo.getWindowStatus().getRlWindowStatus()==0;
                                rrWindows = mCarStatusInfo.getWindowStatus().getRrWindowStatus()>=0 && mCarStatusInfo.getWindowStatus().getRrWindowStatus()==0;
                            }else{
                                flWindows = mCarStatusInfo.getWindowStatus().getFlWindowStatusLsc() >=0 && mCarStatusInfo.getWindowStatus().getFlWindowStatusLsc()<=5;
                                frWindows = mCarStatusInfo.getWindowStatus().getFrWindowStatus()>=0 && mCarStatusInfo.getWindowStatus().getFrWindowStatus()<=5;
                                rlWindows = mCarStatusInfo.getWindowStatus().getRlWindowStatus()>=0 && mCarStatusInfo.getWindowStatus().getRlWindowStatus()<=5;
                                rrWindows = mCarStatusInfo.getWindowStatus().getRrWindowStatus()>=0 && mCarStatusInfo.getWindowStatus().getRrWindowStatus()<=5;
                            }
                        }

                        //胎压
                        double flTirePres = 0;
                        double frTirePres = 0;
                        double rlTirePres = 0;
                        double rrTirePres = 0;
                        // A missing pressure block leaves 0 for all four wheels, and the same
                        // holds for the temperature block below.
                        if (mCarStatusInfo.getTirePressure() != null) {
                            //左前胎压
                            flTirePres = mCarStatusInfo.getTirePressure().flTirePres;
                            //右前胎压
                            frTirePres = mCarStatusInfo.getTirePressure().frTirePres;
                            //左后胎压
                            rlTirePres = mCarStatusInfo.getTirePressure().rlTirePres;
                            //右后胎压
                            rrTirePres = mCarStatusInfo.getTirePressure().rrTirePres;
                        }
                        double flTireTemp = 0;
                        double frTireTemp = 0;
                        double rlTireTemp = 0;
                        double rrTireTemp = 0;
                        if (mCarStatusInfo.getTempState() != null) {
                            //左前胎温
                            flTireTemp = mCarStatusInfo.getTempState().flTireTemp;
                            //右前胎温
                            frTireTemp = mCarStatusInfo.getTempState().frTireTemp;
                            //左后胎温
                            rlTireTemp = mCarStatusInfo.getTempState().rlTireTemp;
                            //右后胎温
                            rrTireTemp = mCarStatusInfo.getTempState().rrTireTemp;
                        }

                        // The view takes wheels in front-right, front-left, rear-right, rear-left
                        // order, unlike the fl, fr, rl, rr fields. Temperatures are cast to int,
                        // which drops the fraction: 25.8 becomes 25.
                        mVehicleControlView.setTirePressure((float) frTirePres,(float)flTirePres,(float) rrTirePres,(float)rlTirePres);
                        mVehicleControlView.setTireTempreture((int) frTireTemp, (int)flTireTemp, (int)rrTireTemp,(int)rlTireTemp);

                        mVehicleControlView.setCarCoverState(hcs);
                        mVehicleControlView.setTrunkState(bjm);
                        mVehicleControlView.setDoorState(lqmfr,lqmrr,lqmfl,lqmrl);
                        mVehicleControlView.setWindowState(frWindows, rrWindows, flWindows, rlWindows);

                        //空调状态
                        String frontair = mCarStatusInfo.getAirconditionstatus().airConditionStatus;
                        Logger.d("devlog","frontair="+frontair);
                        // The drawing's AC flag is true only for the status text "0"; any other
                        // value, or none, gives false.
                        if ("0".equals(frontair)){
                            mVehicleControlView.setAcState(true);
                        }else{
                            mVehicleControlView.setAcState(false);
                        }
                        // Residue fuel is cast to int, which drops its fraction, before it goes
                        // into the drawing with mileage and distance-to-empty.
                        mVehicleControlView.setValue((int) mCarStatusInfo.getResidueFuel(), mCarStatusInfo.getMileage(), mCarStatusInfo.getDistanceEmpty());

                        mVehicleControlView.refresh();
                        Date d = new Date();
                        // getTime is used as epoch milliseconds and shown as yyyy.MM.dd HH:mm
                        // inside full-width brackets.
                        d.setTime(mCarStatusInfo.getTime());
                        Logger.d("devlog","时间=" + d.getTime());
                        Logger.d("devlog","时间=" + ToolsUtils.getDate(d, "yyyy.MM.dd HH:mm"));
                        mDataTv.setText("（" + ToolsUtils.getDate(d, "yyyy.MM.dd HH:mm") + "）");
                        //关闭正在获取车辆状态对话框
                        hideWaitDialog();
                        //刷新按钮文字恢复
                        mRefreshTv.setText(R.string.refresh);
                        mRefreshTv.setClickable(true);
                        mCarStateHandler.removeCallbacks(mRefreshFailTask);
                        // Only a silent load is closed here. A refresh stays TYPE_REFRESH_STATE
                        // until its broadcast or timeout, and a start/stop check keeps its type
                        // for the password step.
                        if (mOperatType == TYPE_GET_STATE) {
                            mOperatType = TYPE_IDLE;
                        }


                        // Rebuilt with the same "null" rule as initTitle, so the title follows the
                        // car whose status was just drawn.
                        String title = "";
                        if (!TextUtils.equals("null",mCurrentCar.getDemio())) {
                            title += mCurrentCar.getDemio() + " ";
                        }
                        if (!TextUtils.equals("null",mCurrentCar.getPlateNumber())) {
                            title += mCurrentCar.getPlateNumber();
                        }
                        mTitleTv.setText(title);

                        // Fire state "0" with TYPE_REMOTE_START, or "1" with TYPE_REMOTE_STOP,
                        // shows the already-in-that-state dialog and stops there. Any other value,
                        // including a missing one, shows the start tips dialog, whose next button
                        // asks for the password.
                        if (msg.arg1 == REMOTE_START_STOP) {
                            if (mOperatType == TYPE_REMOTE_START) {
                                if (mCarStatusInfo != null && "0".equals(mCarStatusInfo.getLastDistanceRecordFireState())) {
                                    showConfirmDialog("该车辆已处于启动状态");
                                } else {
                                    showTipsDialog(R.string.remote_start_tips);
                                }
                            } else if (mOperatType == TYPE_REMOTE_STOP) {
                                if (mCarStatusInfo != null && "1".equals(mCarStatusInfo.getLastDistanceRecordFireState())) {
                                    showConfirmDialog("该车辆已处于熄火状态");
                                } else {
                                    showTipsDialog(R.string.remote_start_tips);
                                }
                            }
                        }


                    }else{
                        hideWaitDialog();
                    }

                    break;
                case 400:

                    //刷新按钮文字恢复
                    mRefreshTv.setText(R.string.refresh);
                    mRefreshTv.setClickable(true);
                    hideWaitDialog();

                    break;
                default:
                    // A "车辆没有最新状态" message is not reported, and a refresh in progress just goes
                    // idle. Otherwise a refresh shows a failure dialog, a silent load goes idle
                    // quietly, and any other operation shows a connection-timeout dialog.
                    boolean cannotConnectTbox = false;
                    if (msg.obj != null && "车辆没有最新状态".equals(msg.obj)) {
                        cannotConnectTbox = true;
                        if (mOperatType == TYPE_REFRESH_STATE) {
                            mOperatType = TYPE_IDLE;
                        }
                    }
                    if (!cannotConnectTbox) {
                        if (mOperatType == TYPE_REFRESH_STATE) {
                            showConfirmDialog("获取车辆最新状态失败");
                            mOperatType = TYPE_IDLE;
                        } else if (mOperatType == TYPE_GET_STATE) {
                            mOperatType = TYPE_IDLE;
                        } else {
                            showConfirmDialog("连接超时！");
                        }

                    }
                    //刷新按钮文字恢复
                    if (msg.arg1 == 0) {
                        mRefreshTv.setText(R.string.refresh);
                        mRefreshTv.setClickable(true);
                    }
                    //关闭正在获取车辆状态对话框
                    hideWaitDialog();

                    break;
            }
            return false;
        }
    });

    /**
     * Updates only the drawing and the cached status; nothing is sent here. For a choice other
     * than "关闭" the last two characters are cut before parsing, so "24" followed by a
     * two-character unit stores 24. A loaded mCarStatusInfo with an AC block is needed.
     */
    private ChooseTemperaturePopWindow.TemperatureChooseListener mChooseListener = new ChooseTemperaturePopWindow.TemperatureChooseListener() {
        @Override
        public void onResult(String temperature) {
            if (!"关闭".equals(temperature)) {
                mVehicleControlView.setAcState(true);
                mVehicleControlView.refresh();
                mCarStatusInfo.getAcStatus().setAcStatus(ToolsUtils.parseInt(temperature.substring(0, temperature.length() - 2)));
                showToast(R.string.ac_set_success);
            } else {
                mVehicleControlView.setAcState(false);
                mVehicleControlView.refresh();
                showToast(R.string.ac_closed_success);
            }
        }
    };

    /**
     * Replaced by canclecount each time polling starts or stops. schedule is called only on the
     * instance canclecount has just made.
     */
    private Timer timer = new Timer();

    private void showToast(int resid) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resid, Toast.LENGTH_SHORT).show();
        }
    }


    private void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    //判断车辆控制成功或者失败
    private void showCarControlResult(String carControlResult) {

        if (mCurrentCar != null && mCurrentCar.getDemio() != null) {
            //如果车辆类型为S7
            if (mCurrentCar.getDemio().contains("S7")) {
                if (carControlResult.equals("11")) {
                    //开启空调指令下发成功
                    showConfirmDialog(getActivity().getString(R.string.acon_success));
                    mVehicleControlView.setAcState(true);
                } else if (carControlResult.equals("21")) {
                    //车辆解锁成功
                    showConfirmDialog(getActivity().getString(R.string.unlock_success));

                } else if (carControlResult.equals("31")) {
                    //寻车
                    hideWaitDialog();
                    showConfirmDialog(getActivity().getString(R.string.search_success));
                    mVehicleControlView.setHeadLampsState(true);
                    mVehicleControlView.refresh();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVehicleControlView.setHeadLampsState(false);
                        }
                    }, 1000 * 10);

                } else if (carControlResult.equals("41")) {
                    //下发开启后空调指令成功
                    showConfirmDialog(getActivity().getString(R.string.acon_success));
                    mVehicleControlView.setAcState(true);
                } else if (carControlResult.equals("51")) {
                    //下发关闭后空调指令成功
                    showConfirmDialog(getActivity().getString(R.string.acoff_cuccess));
                } else if (carControlResult.equals("61")) {
                    //关窗指令下发成功
                    showConfirmDialog(getActivity().getString(R.string.closewindow_success));

                } else if (carControlResult.equals("71")) {
                    //开窗指令下发成功
                    showConfirmDialog(getActivity().getString(R.string.openwindow_success));

                } else if (carControlResult.equals("81")) {
                    //开启后备箱
                    showConfirmDialog(getActivity().getString(R.string.openboot_success));
                } else if (carControlResult.equals("121")) {
                    //启动成功
                    showConfirmDialog(getActivity().getString(R.string.carstart_success));
                    play("start_car");
                }
            } else if (mCurrentCar.getDemio().contains("S3")) {
            } else if (mCurrentCar.getDemio().contains("M4")) {
            }

        }
    }


    /**
     * Number of timer runs in the current polling series. canclecount resets it to 0, and it is
     * written and read on the timer thread.
     */
    private int count = 0;

    /**
     * Runs on the main thread for each poll broadcast. It acts only while mHasPassed is true and
     * the "action" extra matches the operation in mOperatType. A match shows the result, closes
     * the wait, stops polling, removes the 60 s command timeout and goes idle.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_ACTION)) {
                // Without a selected car the broadcast is dropped, including the delayed reload at
                // the end.
                if(mCurrentCar == null) return;
                String type = intent.getStringExtra("action");
                String data = intent.getStringExtra("result");
                if(mHasPassed){
                    if (mOperatType == TYPE_REMOTE_LOCK && "1".equals(type)) {
                        // Result "1" shows the success text and "0" the failure text. Any other
                        // value, including a missing one, shows carcontrol_unavailable. Each
                        // branch below uses the same split.
                        if ("1".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.lock_success));
                            play("lock_car.mp3");
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_REMOTE_SEARCH && "3".equals(type)) {
                        if ("1".equals(data)) {
                            hideWaitDialog();
                            showConfirmDialog(getActivity().getString(R.string.search_success));
                            mVehicleControlView.setHeadLampsState(true);
                            mVehicleControlView.refresh();
                            // The headlamps are drawn on for 10 000 ms and then turned off through
                            // mHandler.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mVehicleControlView.setHeadLampsState(false);
                                    mVehicleControlView.refresh();
                                }
                            }, 1000 * 10);
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_REMOTE_UNLOCK && "2".equals(type)) {

                        if ("1".equals(data)) {
                            //车辆解锁成功
                            showConfirmDialog(getActivity().getString(R.string.unlock_success));
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_CLOSE_WINDOW && "6".equals(type)) {


                        if ("1".equals(data)) {
                            // The success text depends on the cached remote boot status. "0" picks
                            // closewindow_success_local1 for S2 and S3 and
                            // closewindow_success_local otherwise. "1" or "2" picks
                            // closewindow_success_remote. Any other value, or no cached status,
                            // shows closewindow_success.
                            if(mCarStatusInfo == null){
                                //关窗指令下发成功
                                showConfirmDialog(getActivity().getString(R.string.closewindow_success));
                            }else{
                                if("0".equals(mCarStatusInfo.getRemoteBootStatus())){
                                    if("S2".equals(mCurrentCar.getDemio()) || "S3".equals(mCurrentCar.getDemio())){
                                        showConfirmDialog(getActivity().getString(R.string.closewindow_success_local1));
                                    }else{
                                        showConfirmDialog(getActivity().getString(R.string.closewindow_success_local));
                                    }
                                }else if("1".equals(mCarStatusInfo.getRemoteBootStatus()) || "2".equals(mCarStatusInfo.getRemoteBootStatus())){
                                    showConfirmDialog(getActivity().getString(R.string.closewindow_success_remote));
                                }else{
                                    //关窗指令下发成功
                                    showConfirmDialog(getActivity().getString(R.string.closewindow_success));
                                }
                            }
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;

                    } else if (mOperatType == TYPE_OPEN_WINDOW && "7".equals(type)) {
                        if ("1".equals(data)) {
                            //开窗指令下发成功
                            showConfirmDialog(getActivity().getString(R.string.openwindow_success));
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_OPEN_AIRCONDITION && "4".equals(type)) {
                        if ("1".equals(data)) {
                            //下发开启后空调指令成功
                            showConfirmDialog(getActivity().getString(R.string.acon_success));
                            mVehicleControlView.setAcState(true);
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_CLOSE_AIRCONDITION && "5".equals(type)) {
                        if ("1".equals(data)) {
                            //关闭空调指令下发成功
                            showConfirmDialog(getActivity().getString(R.string.acoff_cuccess));
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_REMOTE_START && "12".equals(type)) {
                        if ("1".equals(data)) {
                            //启动成功
                            showConfirmDialog(getActivity().getString(R.string.carstart_success));
                            play("start_car");
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_REMOTE_STOP && "16".equals(type)) {
                        if ("1".equals(data)) {
                            //下发远程熄火成功
                            showConfirmDialog(getActivity().getString(R.string.carstop_success));
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_CLOSE_SKYLIGHT && "19".equals(type)) {
                        if ("1".equals(data)) {
                            //关闭天窗指令下发成功
                            showConfirmDialog(getActivity().getString(R.string.close_skylight_success));
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_OPEN_SKYLIGHT && "19".equals(type)) {
                        if ("1".equals(data)) {
                            //打开天窗指令下发成功
                            showConfirmDialog(getActivity().getString(R.string.open_skylight_success));
                        } else if ("0".equals(data)) {
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_failure));
                        } else{
                            showConfirmDialog(getActivity().getString(R.string.carcontrol_unavailable));
                        }
                        hideWaitDialog();
                        canclecount();
                        mCarControlHandler.removeCallbacks(mCancelListener);

                        mOperatType = TYPE_IDLE;
                    } else if (mOperatType == TYPE_REFRESH_STATE && intent.getStringExtra("vin") != null) {
                        showConfirmDialog(getActivity().getString(R.string.getcarstatussuccess));
                        canclecount();
                        hideWaitDialog();

                        getCarStatuses(mCurrentCar.getCarId(), 1, false);
                        mCarControlHandler.removeCallbacks(mCancelListener);
                        mHasPassed = false;
                        mOperatType = TYPE_IDLE;
                    }else if (mOperatType == TYPE_GET_STATE && intent.getStringExtra("vin") != null) {
                        //获取车辆状态
                        mOperatType = TYPE_IDLE;
                        mCarControlHandler.removeCallbacks(mCancelListener);
                    }
                }
                // Runs for every broadcast received while a car is selected, matched or not, so
                // each poll result redraws the car one second later with isFirst 0.
                getCarStatusesDelayed(mCurrentCar.getCarId(), 0, 1000);

                Logger.i("FleetStateFragment", "BROADCAST_ACTION: " + BROADCAST_ACTION);
            }
        }
    }

    /**
     * Stops polling and prepares the next series: it cancels and purges the old Timer, builds a
     * new Timer and TimerTask, and zeroes count. With period 5000 the first run only counts, runs
     * 2 to 13 call query, and the 14th calls canclecount. One series therefore makes 12 queries,
     * at 5 s up to 60 s after the start.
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
                if (count < 13) {
                    count++;
                    // count > 1 skips the run that schedule fires at once, so the first query
                    // comes 5 s after the command; nothing is queried without a uuid.
                    if (operationuuid != null && count > 1) {
                        query();
                    }
                } else {
                    //取消轮询
                    canclecount();
                }
            }
        };
        count = 0;

    }


    /**
     * Initial task with the same body as the one canclecount builds. Each schedule call is
     * preceded by canclecount, so this instance is replaced before it could be scheduled.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (FleetStateFragment.this != null) {
                if (count < 13) {
                    count++;
                    if (operationuuid != null && count > 1) {
                        query();
                    }
                } else {
                    //取消轮询
                    canclecount();
                }
            }
        }
    };


    /**
     * Turns a poll reply with a non-empty result into the broadcast MyBroadcastReceiver handles.
     * "action" holds the action as text, "result" the result, "actionresult" the two joined, plus
     * "vin". An empty result sends nothing, so the timer just polls again.
     */
    private Handler queryCarControlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("devlog", "车控收到轮询结果");
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }

            switch (msg.what) {
                case 200:

                    CarControlResponse ccr = (CarControlResponse)msg.obj;


                    if(ccr!=null&&!TextUtils.isEmpty(ccr.getResult())){
                        Logger.d("devlog", "车控轮询成功");
                        Intent intent = new Intent();
                        intent.setAction(BROADCAST_ACTION);
                        intent.putExtra("type",ccr.getAction());
                        intent.putExtra("action",String.valueOf(ccr.getAction()));
                        intent.putExtra("result", ccr.getResult());
                        intent.putExtra("actionresult",String.valueOf(ccr.getAction())+ccr.getResult());
                        intent.putExtra("vin", ccr.getVin());
                        // setPackage keeps the broadcast inside this app, which matches the
                        // not-exported registration.
                        intent.setPackage(getActivity().getPackageName());
                        getActivity().sendBroadcast(intent);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 轮询
     */
    private void query() {
        // Called from the Timer thread, and runOnUiThread moves the request to the main thread.
        // mOperatType picks the call: the refresh type polls the status endpoint into
        // queryCarStatusHandler, the listed command types poll the command endpoint, and idle,
        // get-state and switch-AC send nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentCar == null || mCurrentCar.getCarId() == null) {
                    return;
                }
                switch (mOperatType) {
                    case TYPE_REMOTE_LOCK:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid,
                                new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_REMOTE_START:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_REMOTE_STOP:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_CLOSE_WINDOW:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_CLOSE_SKYLIGHT:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case  TYPE_OPEN_AIRCONDITION:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_CLOSE_AIRCONDITION:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_REMOTE_SEARCH:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_REMOTE_UNLOCK:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_OPEN_WINDOW:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_OPEN_SKYLIGHT:
                        HttpClient.getInstance().queryCarControl(mCurrentCar.getCarId(), operationuuid, new QueryCarControlResponseHandler(queryCarControlHandler));
                        break;
                    case TYPE_REFRESH_STATE:
                        HttpClient.getInstance().queryCarStatus(mCurrentCar.getCarId(), operationuuid, new GetCarStatusResponseHandler(queryCarStatusHandler, 1));
                        break;
                }
            }
        });

    }

    /**
     * A payload means the refreshed status is ready. Only its vin is broadcast, and the receiver's
     * refresh branch treats that as done and loads the full status. No payload closes the wait
     * while polling continues.
     */
    private Handler queryCarStatusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("devlog", "刷新收到轮询结果");
            if(FleetStateFragment.this == null||FleetStateFragment.this.isDetached() || !FleetStateFragment.this.isAdded()){
                return false;
            }
            switch (msg.what) {
                case 200:
                    if (msg.obj != null) {
                        Logger.d("devlog", "刷新轮询成功");
                        //将当前信息作为广播发出
                        CarStatusInfo carStatusCacheInfo= (CarStatusInfo)msg.obj;
                        Intent intent = new Intent();
                        intent.setAction(BROADCAST_ACTION);
                        intent.putExtra("vin", carStatusCacheInfo.getVin());
                        intent.setPackage(getActivity().getPackageName());
                        getActivity().sendBroadcast(intent);
                        Logger.d("devlog","刷新成功");

                    }else {
                        hideWaitDialog();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });


    /**
     * 设置车辆图标
     */
    private void setCarType() {
        if (mCurrentCar != null && mCurrentCar.getDemio() != null) {
            //S2
            if ("S2".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(4);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                // On the tyre face only the left arrow shows, and on the normal face only the
                // right, matching the click handler.
                if(showingTirePressure){
                    getView().findViewById(R.id.ffc_left).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.VISIBLE);
                }
                mVehicleControlView.setShowAcState(false);
                //S7
            } else if ("S7".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(3);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);

                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.VISIBLE);
                // Only "qjb" keeps the air cleaner and the two seat buttons. Any other code,
                // listed or not, hides all three.
                if ("qjb".equals(mCurrentCar.getConfigCode())) {
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.VISIBLE);
                } else if ("zzb".equals(mCurrentCar.getConfigCode())) {
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                } else if ("zlb".equals(mCurrentCar.getConfigCode())) {
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                } else if ("zhb".equals(mCurrentCar.getConfigCode())) {
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);

                } else {
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                }
                if(showingTirePressure){
                    getView().findViewById(R.id.ffc_left).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.VISIBLE);
                }
                mVehicleControlView.setShowAcState(true);
                //M4
            } else if ("M4".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(1);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                // Models without the tyre toggle reset the face, so switching later to a model
                // with it starts on the normal face.
                showingTirePressure = false;
                mVehicleControlView.setShowingtirepressure(false);
                mVehicleControlView.setShowAcState(false);
                //M6
            } else if ("M6".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(5);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                showingTirePressure = false;
                mVehicleControlView.setShowingtirepressure(false);
                mVehicleControlView.setShowAcState(false);
                //M432
            } else if ("M432".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(5);
                // This branch alone hides lock, unlock and search; no branch sets these three back
                // to visible.
                getView().findViewById(R.id.ffc_remote_lock).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_unlock).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_search).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                showingTirePressure = false;
                mVehicleControlView.setShowingtirepressure(false);
                mVehicleControlView.setShowAcState(false);
            } else if ("S4".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(3);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                if(showingTirePressure){
                    getView().findViewById(R.id.ffc_left).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.VISIBLE);
                }
                mVehicleControlView.setShowAcState(true);
            } else if ("T6".equals(mCurrentCar.getDemio())) {
                mVehicleControlView.setCartype(7);
                getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_close_window).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                if(showingTirePressure){
                    getView().findViewById(R.id.ffc_left).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.VISIBLE);
                }

                mVehicleControlView.setShowAcState(false);
            } else if("S3".equals(mCurrentCar.getDemio())){
                // Within S3, model code S3_2017_808 keeps the tyre toggle and drawing type 6;
                // other S3 models use type 2 without it.
                if("S3_2017_808".equals(mCurrentCar.getModelCode())){
                    mVehicleControlView.setCartype(6);
                    getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_open_window).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_close_window).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                    if(showingTirePressure){
                        getView().findViewById(R.id.ffc_left).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                    }else{
                        getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                        getView().findViewById(R.id.ffc_right).setVisibility(View.VISIBLE);
                    }
                    mVehicleControlView.setShowAcState(false);
                }else {
                    mVehicleControlView.setCartype(2);
                    getView().findViewById(R.id.ffc_remote_start).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_remote_stop).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_open_window).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_close_window).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ffc_open_skylight).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_close_skylight).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_open_trunk).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_close_trunk).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_aircleaner).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_aircondition).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_heatseating).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_seatventilation).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_left).setVisibility(View.GONE);
                    getView().findViewById(R.id.ffc_right).setVisibility(View.GONE);
                    showingTirePressure = false;
                    mVehicleControlView.setShowingtirepressure(false);
                    mVehicleControlView.setShowAcState(false);
                }
            }
        }
        // Redraws once after any branch, so the new car type and face take effect even when no
        // status has loaded yet.
        mVehicleControlView.refresh();
    }

}
