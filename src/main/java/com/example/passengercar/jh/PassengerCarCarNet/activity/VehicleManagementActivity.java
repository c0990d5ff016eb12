/*
 * Shows the owner's cars in a list and lets the owner change a car's plate number. The list starts
 * from the application's cached car list and is fetched again from the server on every resume.
 * That reply comes back through mHandler, which hands the new list to the adapter. Choosing a row
 * opens an input dialog whose text is checked locally by length and by isCarnumberNO before an
 * edit request is sent. The edit reply reaches editPlateNumberHandler, which updates that row,
 * redraws the list and copies the new plate into the application's shared car data.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.VehicleManageListAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.EditPlateNumberResponse;
import com.example.passengercar.jh.PassengerCarCarNet.http.EditPlateNumberResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetPsgcarsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;

import java.util.ArrayList;

/**
 * 车主自己的车辆信息
 */

public class VehicleManagementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private VehicleManageListAdapter mAdapter;
    private AppConfigSP mAppConfigSP;

    /**
     * Rows are looked up by list position here, both when sending an edit request and when
     * applying its reply.
     */
    private ArrayList<CarInfo> mCarInfos;

    /**
     * Kept so showConfirmDialog can dismiss and drop an earlier confirm dialog before creating a
     * new one.
     */
    private Dialog mConfirmDialog;
    /**
     * Plate input dialog; the input callback dismisses it only once the text passes every check,
     * so invalid input leaves it open for correction.
     */
    private Dialog mSucrityPasswordDialog;

    /**
     * Receives the car list reply: what 200 carries the new list in obj, 400 carries an optional
     * error text. Messages that arrive after the activity has started finishing are dropped so no
     * toast or list update is attempted.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing())
                return false;
            switch (msg.what) {
                case 200:
                    if (msg.obj != null) {
                        mAdapter.setCarInfo((ArrayList<CarInfo>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 400:
                    String error = null;
                    if (msg.obj != null) {
                        error = msg.obj.toString();
                    }
                    // A null or empty error text falls back to the generic fetch-failure string,
                    // so the toast is never blank.
                    if (TextUtils.isEmpty(error))
                        error = getString(R.string.parts_get_error);
                    Toast.makeText(VehicleManagementActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Receives the plate edit reply: on 200, obj is the response, and its plate number is written
     * into the car whose list index is in arg2.
     */
    private Handler editPlateNumberHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (VehicleManagementActivity.this != null) {
                switch (msg.what) {
                    case 200:
                        if (msg.obj != null) {
                            EditPlateNumberResponse data = (EditPlateNumberResponse) msg.obj;
                            Toast.makeText(VehicleManagementActivity.this, "修改车牌号成功", Toast.LENGTH_SHORT).show();
                            mCarInfos.get(msg.arg2).setPlateNumber(data.getPlateNumber());
                            mAdapter.notifyDataSetChanged();
                            //同步更新
                            String carId = mCarInfos.get(msg.arg2).getCarId();
                            // Pushes the new plate into the application-wide car data, keyed by
                            // car id rather than by position, so other readers of that data see
                            // the change.
                            PassengerCarApplication.getInstance().updatePlateNumber(carId, data.getPlateNumber());
                        }
                        break;
                    case 400:
                        String error = null;
                        if (msg.obj != null) {
                            error = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(error))
                            error = "修改车牌号失败";
                        Toast.makeText(VehicleManagementActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_manage);
        initView();
    }

    //更新车辆列表
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the list each time the screen comes
        // back to the foreground; until the reply arrives, the cached list set up in initView is
        // shown.
        HttpClient.getInstance().getPsgcars(this, new GetPsgcarsResponseHandler(mHandler));
    }

    /* init layout */
    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.ltt_title);
        title.setText(R.string.fleet_management);
        ListView listView = (ListView) findViewById(R.id.avm_listview);
        mCarInfos = new ArrayList<>();
        mAppConfigSP = new AppConfigSP(this);

        // The application's cached car list replaces the empty list created just above; the
        // default car id is passed to the adapter along with it.
        mCarInfos = PassengerCarApplication.getInstance().getMyCarList();
        //adapter
        mAdapter = new VehicleManageListAdapter(VehicleManagementActivity.this, PassengerCarApplication.getInstance().getDefaultCarId(), mCarInfos);
        // The activity is registered as the adapter's edit-click listener, while onClick below
        // only acts on the back button.
        mAdapter.setOneditclick(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row tap opens the plate dialog for that row's position.
        showPlateNumberDialog(position);
    }

    /**
     * 显示输入车牌号弹出框
     *
     * @param position
     */
    private void showPlateNumberDialog(final int position) {
        mSucrityPasswordDialog = mDialogHelper
                .showInputPlateNumberDialog(VehicleManagementActivity.this, R.string.input_platenumber_tips, R.string.cancel,
                        R.string.confirm, new DialogHelper.DialogInputListener() {
                            @Override
                            public void onResult(String text) {
                                // Checks run in order, empty, then length, then pattern, so only
                                // the first failing check is reported and the dialog stays open.
                                if (TextUtils.isEmpty(text)) {
                                    Toast.makeText(getBaseContext(), "请输入车牌号", Toast.LENGTH_SHORT).show();
                                }else if(text.length()!=7) {
                                    Toast.makeText(getBaseContext(), "请检查车牌号位数", Toast.LENGTH_SHORT).show();
                                }
                                else if (!isCarnumberNO(text)) {
                                    Toast.makeText(getBaseContext(), "请检查车牌号格式", Toast.LENGTH_SHORT).show();
                                }
                                else                                {
                                    mSucrityPasswordDialog.dismiss();
                                    // The dialog closes before the request starts; the position
                                    // goes to the response handler so the reply can find the same
                                    // row again.
                                    HttpClient.getInstance().editPlateNumber(VehicleManagementActivity.this, mCarInfos.get(position).getCarId(), text,
                                            new EditPlateNumberResponseHandler(editPlateNumberHandler, position));
                                }
                            }
                });
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }

    private void showConfirmDialog(String content) {
        // Any earlier confirm dialog is dismissed and dropped first, so at most one is on screen.
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showConfirmDialog(VehicleManagementActivity.this, content, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field after dismissing lets the next showConfirmDialog call skip
                // the cleanup step.
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
        });
        MisarelViewHelper.show(mConfirmDialog);
    }
   
    /**
     * 判断车牌号是否合法
     * @param str
     * @return
     */
    public static boolean isCarnumberNO(String str) {
        // Null or empty input is rejected before matching, so matches is never called on null.
        if (TextUtils.isEmpty(str))
            return false;
        // Requires exactly seven characters: one CJK ideograph from U+4E00 to U+9FA5, one
        // uppercase Latin letter, then five characters that are each an uppercase letter, digit or
        // underscore. matches tests the whole string, so any extra or missing character fails; for
        // example, one ideograph followed by A12345 fits.
        String regex = "[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}"; //正则表达式
        return str.matches(regex);
    }
}
