/*
 * Lets the user create or edit a circular geofence centred on the car's position and sends it to
 * the server as a quick-created fence. When no centre is known, the car status is fetched over
 * HTTP and stored in the shared `area`, and AMap reverse geocoding then turns it into an address
 * for display. The radius text and six preset buttons are kept in step by `radiusWatcher`, which
 * also writes the radius into `area`. On confirm, `processData` fills in the fence defaults and
 * the fence is posted. The reply's uuid starts a Timer that polls the result every 5 seconds,
 * while a 60-second runnable on `mHandler` reports a timeout unless `queryHandler` sees a final
 * result first.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarStatusInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSetting;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSettingResult;
import com.example.passengercar.jh.PassengerCarCarNet.http.FenceSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryFenceSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.CustomRadioButton;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 电子围栏快速创建
 */
public class FenceQuickSetupActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Shows the reverse-geocoded address of the fence centre, a prompt to locate the car, or empty
     * text after a failed lookup.
     */
    TextView locationEt;
    /**
     * Radius input. `radiusWatcher` cuts it to one decimal place and clamps non-zero values into
     * 0.1..500.
     */
    EditText radiusEt;
    /**
     * Null when a new fence is being created. When editing, it is the `setting` intent extra.
     * `processData` creates it when still null.
     */
    FenceSetting setting;
    /**
     * Preset radius buttons. `onClick` sets rb1..rb6 to 0.1, 0.5, 1, 5, 20 and 50.
     */
    CustomRadioButton rb1;
    CustomRadioButton rb2;
    CustomRadioButton rb3;
    CustomRadioButton rb4;
    CustomRadioButton rb5;
    CustomRadioButton rb6;
    /**
     * Single holder of the centre lat/lon and radius. In edit mode it is the same object returned
     * by `setting.getArea()`, so writes here reach the setting directly. In create mode,
     * `processData` attaches it to the new setting.
     */
    FenceSetting.RoundArea area;
    private Dialog mConfirmDialog;
    private Dialog mSucrityPasswordDialog;
    /**
     * Command id from the post reply. `query` sends it so the server can report the outcome of
     * that command.
     */
    private String uuid;
    /**
     * Timer ticks since the last reset. Queries run on ticks 2 to 13, so at most 12 queries, from
     * 5 s to 60 s after scheduling. Tick 14 stops polling.
     */
    private int count = 0;
    /**
     * Replaced by `canclecount` whenever polling is reset, because a cancelled java.util.Timer
     * cannot take new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Runs on every text change, including changes made by `setText` inside this watcher. Those
     * calls re-enter it before the outer call continues.
     */
    TextWatcher radiusWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                String str = s.toString();
                // Example: typing "1.25" splits into "1" and "25". It becomes "1.2", is stored in
                // `area`, and is written back, which re-enters the watcher with "1.2". The caret
                // then moves to the end so typing continues after the digit.
                if (str.contains(".")) {
                    String strs[] = str.split("\\.");
                    // 最多保留一位小数
                    if (strs.length == 2 && strs[1].length() > 1) {
                        str = strs[0] + "." + strs[1].substring(0, 1);
                        area.setRadius(ToolsUtils.parseFloat(str));
                        radiusEt.setText(str);
                        radiusEt.setSelection(radiusEt.getText().toString().length());
                    }
                }
                // A parsed value of 0 skips every branch below, so `area` keeps its previous
                // radius. Only empty text resets it to 0.
                float radius = ToolsUtils.parseFloat(str);
                if (radius != 0) {
                    // Out-of-range text is replaced rather than stored. Example: "600" becomes
                    // "500", and the re-entered call then stores 500 and checks no preset. The
                    // outer call does not store 600.
                    if (radius < 0.1) {
                        radiusEt.setText("0.1");
                    } else if (radius > 500) {
                        radiusEt.setText("500");
                    } else {
                        // All buttons are cleared first so at most one preset is checked. A value
                        // such as 3 that matches no preset leaves none checked.
                        clearCheck();
                        // Exact float comparisons are used. The 0.1 case compares against the
                        // float literal 0.1f, so a parsed "0.1" matches.
                        if (0.1f == ToolsUtils.parseFloat(str)) {
                            rb1.setChecked(true);
                        } else if (0.5 == ToolsUtils.parseFloat(str)) {
                            rb2.setChecked(true);
                        } else if (1 == ToolsUtils.parseFloat(str)) {
                            rb3.setChecked(true);
                        } else if (5 == ToolsUtils.parseFloat(str)) {
                            rb4.setChecked(true);
                        } else if (20 == ToolsUtils.parseFloat(str)) {
                            rb5.setChecked(true);
                        } else if (50 == Float.parseFloat(str)) {
                            rb6.setChecked(true);
                        }

                        if (s.toString().length() > 0) {
                            // Stores the double parse of the text, so "0.1" becomes exactly 0.1 as
                            // a double rather than a widened float.
                            area.setRadius(Double.parseDouble(str));
                        } else {
                            area.setRadius(0);
                        }
                    }

                }
            } else {
                // An empty field gives radius 0, which the confirm click later raises to 0.1.
                area.setRadius(0);
            }
        }
    };
    /**
     * Receives the car-status reply started by `reLocation`. A centre is accepted only when both
     * coordinates are non-zero, because 0/0 is treated as "no position" elsewhere in this class.
     * On success the wait dialog stays up until `onRegeocodeSearched` hides it.
     */
    private Handler mCarStateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (FenceQuickSetupActivity.this != null) {
                if (msg.what == 200) {
                    if (msg.obj != null && ((CarStatusInfo) msg.obj).getLonlatitude() != 0 && ((CarStatusInfo) msg.obj).getLongitude() != 0) {
                        CarStatusInfo carState = (CarStatusInfo) msg.obj;
                        // `getLonlatitude` supplies the latitude and `getLongitude` the longitude.
                        area.setLat(carState.getLonlatitude());
                        area.setLon(carState.getLongitude());
                        location();
                    } else {
                        locationEt.setText("请定位车辆当前位置 ");
                        hideWaitDialog();
                        Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_location_failure, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    locationEt.setText("请定位车辆当前位置 ");
                    hideWaitDialog();
                    Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_location_failure, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    });
    /**
     * Handles the reply to `postFenceSetting`. A 200 reply only means the command was accepted.
     * The real result arrives later through polling, so the wait dialog stays open on that path.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (FenceQuickSetupActivity.this != null) {
                if (msg.what == 200) {
                    Logger.d("fencelog", "");
                    if (msg.obj != null) {
                        CarCommandResponse ccr = (CarCommandResponse) msg.obj;
                        // A power level of "5" is answered with the low-power message and no
                        // polling is started.
                        if ("5".equals(ccr.getPowerLevel())) {
                            showConfirmDialog(getString(R.string.tbox_low_power));
                            hideWaitDialog();
                        } else {
                            uuid = ccr.getUuid();
                            // `canclecount` must come before `schedule`. It supplies a fresh Timer
                            // and a fresh TimerTask, because a cancelled Timer or an
                            // already-scheduled TimerTask would make `schedule` throw
                            // IllegalStateException.
                            canclecount();
                            // The first tick runs at once but only counts. Queries begin at the
                            // 5-second tick.
                            timer.schedule(task, 0, 5000); // 每5秒执行
                            // The 60-second timeout lines up with the last poll at tick 13.
                            // `queryHandler` removes it when a final result arrives.
                            mHandler.postDelayed(mTimeoutFailTask, 60000);
                        }
                    } else {
                        hideWaitDialog();
                    }
                } else {
                    // For "tbox.not.online", `arg1` chooses the message: 5 gives the low-power
                    // text, and 3 or any other value gives the cannot-connect text. Any other
                    // failure shows a generic fencesetting failure toast.
                    if (msg.obj instanceof String) {
                        if ("tbox.not.online".equals(msg.obj)) {
                            if (msg.arg1 == 3) {
                                showConfirmDialog(getString(R.string.cannotconnecttbox));
                            } else if (msg.arg1 == 5) {
                                showConfirmDialog(getString(R.string.tbox_low_power));
                            } else {
                                showConfirmDialog(getString(R.string.cannotconnecttbox));
                            }
                        } else {
                            Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
                    }
                    hideWaitDialog();
                }
            }
            return false;
        }
    });
    /**
     * Runs on the Timer's own thread, so `query` hops to the UI thread before touching HTTP
     * handlers. At the 14th tick it calls `canclecount` from that thread, stopping its own timer.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (FenceQuickSetupActivity.this != null) {
                if (count < 13) {
                    count++;
                    if (uuid != null && count > 1) {
                        query();
                    }
                } else {
                    canclecount();
                }
            }
        }
    };
    /**
     * Polling result. A non-200 reply or missing body is ignored so the next tick tries again. An
     * empty or "null" result string means the car has not answered yet. Only a non-empty answer
     * stops the timer and the timeout.
     */
    private Handler queryHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (FenceQuickSetupActivity.this != null) {
                if (msg.what != 200) {
                    return false;
                }
                if (msg.obj == null) {
                    return false;
                }
                FenceSettingResult result = (FenceSettingResult) msg.obj;
                if (!TextUtils.isEmpty(result.getResult())
                        && !("null").equals(result.getResult())) {
                    hideWaitDialog();
                    mHandler.removeCallbacks(mTimeoutFailTask);
                    canclecount();
                    // "1" means success and closes the screen. "0" means failure. Any other value
                    // shows the unavailable message and keeps the screen open.
                    if ("1".equals(result.getResult())) {
                        Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_success, Toast.LENGTH_SHORT).show();
                        FenceQuickSetupActivity.this.finish();
                    } else if ("0".equals(result.getResult())) {
                        Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FenceQuickSetupActivity.this, R.string.fencesetting_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return false;
        }
    });
    /**
     * Result of security-password verification. On success the fence is posted. A wrong-password
     * reply reopens the password dialog with a retry hint. Any other error shows "verification
     * failed".
     */
    private Handler mVerificationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (FenceQuickSetupActivity.this != null) {
                if (msg.what == 200) {
                    showWaitDialog("指令已下发，请稍候…");
                    confirm();
                } else {
                    if (msg.obj != null) {
                        String error = (String) msg.obj;
                        if ("安防密码错误".equals(error)) {
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                        } else {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fencesetting_quicksetup);
        // The extra may be absent, leaving `setting` null, which `initData` and `processData` read
        // as "create a new fence".
        setting = (FenceSetting) getIntent().getSerializableExtra("setting");
        // Views must exist before `initData`, because it writes `radiusEt` and the address view.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending timeout and the polling timer so no callbacks run against a destroyed
        // activity.
        mHandler.removeCallbacks(mTimeoutFailTask);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    private void initView() {
        locationEt = (TextView) findViewById(R.id.fencesetting_quicksetup_center);
        radiusEt = (EditText) findViewById(R.id.fencesetting_quicksetup_radius);
        ((TextView) findViewById(R.id.ltt_title)).setText("快速创建");
        findViewById(R.id.ltt_back).setOnClickListener(this);
        // The watcher is attached before `initData` sets the edit-mode radius, so that text also
        // selects the matching preset and updates `area`.
        radiusEt.addTextChangedListener(radiusWatcher);
        rb1 = (CustomRadioButton) findViewById(R.id.fencesetting_quicksetup_radiobutton_1);
        rb2 = (CustomRadioButton) findViewById(R.id.fencesetting_quicksetup_radiobutton_2);
        rb3 = (CustomRadioButton) findViewById(R.id.fencesetting_quicksetup_radiobutton_3);
        rb4 = (CustomRadioButton) findViewById(R.id.fencesetting_quicksetup_radiobutton_4);
        rb5 = (CustomRadioButton) findViewById(R.id.fencesetting_quicksetup_radiobutton_5);
        rb6 = (CustomRadioButton) findViewById(R.id.fencesetting_quicksetup_radiobutton_6);
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);
        rb6.setOnClickListener(this);

        // Each button's top drawable (index 1) is resized to a square half the natural height of
        // rb1. For example, a measured height of 80 px gives 40×40 bounds. The layout must give
        // every button a top drawable, otherwise `setBounds` is called on null.
        Drawable drawables[] = rb1.getCompoundDrawables();
        Logger.d("fencelog", "size=" + drawables.length);
        // UNSPECIFIED specs measure the button before layout, giving its wrapped height.
        rb1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = rb1.getMeasuredHeight();
        drawables[1].setBounds(0, 0, height / 2, height / 2);
        // `setCompoundDrawables` keeps the bounds set just above, unlike the intrinsic-bounds
        // variant.
        rb1.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        drawables = rb2.getCompoundDrawables();
        drawables[1].setBounds(0, 0, height / 2, height / 2);
        rb2.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        drawables = rb3.getCompoundDrawables();
        drawables[1].setBounds(0, 0, height / 2, height / 2);
        rb3.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        drawables = rb4.getCompoundDrawables();
        drawables[1].setBounds(0, 0, height / 2, height / 2);
        rb4.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        drawables = rb5.getCompoundDrawables();
        drawables[1].setBounds(0, 0, height / 2, height / 2);
        rb5.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        drawables = rb6.getCompoundDrawables();
        drawables[1].setBounds(0, 0, height / 2, height / 2);
        rb6.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        findViewById(R.id.fencesetting_quicksetup_confirm).setOnClickListener(this);
        findViewById(R.id.fencesetting_quicksetup_location).setOnClickListener(this);
    }

    /**
     * 编辑状态沿用已有围栏区域并显示半径，新建状态创建新区域；
     * 围栏中心未定位时先获取车辆位置，否则直接查询地址
     */
    private void initData() {
        if (setting != null) {
            area = (FenceSetting.RoundArea) setting.getArea();
            // A radius of 0 shows an empty field instead of "0.0". The watcher's empty branch
            // keeps 0.
            if (area.getRadius() == 0) {
                radiusEt.setText("");
            } else {
                // For example, 5.0 becomes the text "5.0". The watcher finds a single decimal
                // digit, parses 5 and checks rb4.
                radiusEt.setText(String.valueOf(area.getRadius()));
            }
        } else {
            area = new FenceSetting.RoundArea();
        }

        // Both coordinates being 0 is the marker for an unknown centre.
        if (area.getLat() == 0 && area.getLon() == 0) {
            reLocation();
        } else {
            location();
        }
    }

    /**
     * Asynchronous: the car status is delivered to `mCarStateHandler`, which stores the centre and
     * then calls `location`.
     */
    private void reLocation() {
        HttpClient client = HttpClient.getInstance();
        client.getCarStatuses(PassengerCarApplication.getInstance().getDefaultCarId(),
                new GetCarStatusResponseHandler(mCarStateHandler, 0));
    }

    /**
     * Reverse-geocodes the current `area` centre. The query searches within 100 m and treats the
     * coordinates as "gps". The answer comes back through `onRegeocodeSearched`. If the search
     * object cannot be created, it returns without any lookup.
     */
    private void location() {
        LatLng point = new LatLng(area.getLat(), area.getLon());
        GeocodeSearch search = null;
        try {
            search = new GeocodeSearch(this);
        } catch (AMapException e) {
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(point.latitude, point.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100F, "gps");
        Logger.d("fencelog", "查询起点,lat=" + latLonPoint.getLatitude() + ",lon=" + latLonPoint.getLongitude());
        search.setOnGeocodeSearchListener(this);
        search.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View v) {
        // Each preset only sets the text. The watcher then clears the buttons, checks the matching
        // one and stores the radius in `area`.
        switch (v.getId()) {
            case R.id.fencesetting_quicksetup_location:
                // The dialog is hidden by `mCarStateHandler` on failure, or by
                // `onRegeocodeSearched` after a successful lookup.
                showWaitDialog("正在获取位置信息...");
                reLocation();
                break;
            case R.id.fencesetting_quicksetup_radiobutton_1:
                radiusEt.setText("0.1");
                rb1.setChecked(true);
                break;
            case R.id.fencesetting_quicksetup_radiobutton_2:
                radiusEt.setText("0.5");
                rb2.setChecked(true);
                break;
            case R.id.fencesetting_quicksetup_radiobutton_3:
                radiusEt.setText("1");
                rb3.setChecked(true);
                break;
            case R.id.fencesetting_quicksetup_radiobutton_4:
                radiusEt.setText("5");
                rb4.setChecked(true);
                break;
            case R.id.fencesetting_quicksetup_radiobutton_5:
                radiusEt.setText("20");
                rb5.setChecked(true);
                break;
            case R.id.fencesetting_quicksetup_radiobutton_6:
                radiusEt.setText("50");
                rb6.setChecked(true);
                break;
            case R.id.fencesetting_quicksetup_confirm:
                // The fence cannot be sent without a centre. An empty or too-small radius is
                // raised to the 0.1 minimum before posting.
                if (area.getLat() == 0 && area.getLon() == 0) {
                    Toast.makeText(this, R.string.fencesetting_location_failure, Toast.LENGTH_SHORT).show();
                } else {
                    if (area.getRadius() < 0.1) {
                        area.setRadius(0.1);
                        radiusEt.setText("0.1");
                    }
                    confirm();
                }
                break;
            case R.id.ltt_back:
                finish();
                break;
        }
    }

    /**
     * `processData` must run first, because in create mode it builds the setting that the next
     * line reads. An id left empty by `processData` selects operation 1, and any existing id
     * selects 2.
     */
    private void confirm() {
        processData();
        // 1：新建，2：修改
        int operateType = TextUtils.isEmpty(setting.getId()) ? 1 : 2;

        // The request's reply is handled by `mHandler`, which starts polling or reports an error.
        showWaitDialog("指令已下发，请稍候…");
        HttpClient.getInstance().postFenceSetting(this, PassengerCarApplication.getInstance().getDefaultCarId(),
                setting.makejson(operateType, false), new FenceSettingResponseHandler(mHandler));
    }

    /**
     * Fills the fence with quick-create defaults before it is serialised. An existing id and VIN
     * are kept. A new fence gets an empty id and the default car id as VIN.
     */
    private void processData() {
        if (setting == null) {
            setting = new FenceSetting();
            setting.setArea(area);
        }
        setting.setFenceType(0);
        if (TextUtils.isEmpty(setting.getId())) {
            setting.setId("");
        }
        setting.setName("快速创建的电子围栏");
        setting.setQuickCreat(true);
        setting.setUseable(true);
        if (TextUtils.isEmpty(setting.getVin())) {
            setting.setVin(PassengerCarApplication.getInstance().getDefaultCarId());
        }
        // An area id of 0 is replaced by 1.
        if (area.getAreaId() == 0) {
            area.setAreaId(1);
        }
        // Attribute keys "3" and "5" are always set to 1.0. The null checks are needed because
        // comparing a null Double with 1.0d would throw on unboxing.
        if (area.getAttr() != null) {
            area.getAttr().put("3", 1.0d);
            area.getAttr().put("5", 1.0d);
            // When key "0" is 1.0 the start and end times are zeroed. When key "1" is 1.0 the
            // speed limit and overspeed time are zeroed.
            if (area.getAttr().get("0") != null && area.getAttr().get("0") == 1.0d) {
                area.setStartTime(0);
                area.setEndTime(0);
            }
            if (area.getAttr().get("1") != null && area.getAttr().get("1") == 1.0d) {
                area.setMaxSpeed(0);
                area.setOverSpeedTime(0);
            }
        } else {
            area.setAttr(new HashMap<String, Double>());
            area.getAttr().put("3", 1.0d);
            area.getAttr().put("5", 1.0d);
        }
    }


    /**
     * Used by the watcher before checking a preset, so a non-preset radius leaves every button
     * unchecked.
     */
    private void clearCheck() {
        rb1.setChecked(false);
        rb2.setChecked(false);
        rb3.setChecked(false);
        rb4.setChecked(false);
        rb5.setChecked(false);
        rb6.setChecked(false);
    }

    /**
     * Forward geocoding is never requested here, so this listener method has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Reached after both the automatic lookup and a user-started one. Result code 1000 is
        // treated as success and shows the formatted address. Any other code clears the field.
        hideWaitDialog();
        locationEt.setTextColor(getResources().getColor(R.color.black));
        if (rCode == 1000) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            locationEt.setText(regeocodeAddress.getFormatAddress());
        } else {
            Toast.makeText(this, "获取地址信息失败", Toast.LENGTH_SHORT).show();
            locationEt.setText("");
        }
    }

    /**
     * Stops any running poll and prepares an unscheduled Timer and task with the same tick logic,
     * with `count` back at 0. It does not schedule anything; `mHandler` does that after calling
     * it.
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
                    if (uuid != null && count > 1) {
                        query();
                    }
                } else {
                    canclecount();
                }
            }
        };
        count = 0;
    }

    /**
     * Called from the Timer thread. `runOnUiThread` makes the request and its response handler
     * start on the main thread. `uuid` is checked again at run time.
     */
    private void query() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(uuid) && FenceQuickSetupActivity.this != null) {
                    HttpClient.getInstance()
                            .queryFenceSetting(PassengerCarApplication.getInstance().getDefaultCarId(),
                                    uuid, new QueryFenceSettingResponseHandler(queryHandler));
                }
            }
        });
    }

    /**
     * Any dialog already shown is dismissed first so only one confirm dialog exists. The button
     * listener reads the field, so it always closes the current dialog.
     */
    private void showConfirmDialog(String msg) {
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showConfirmDialog(FenceQuickSetupActivity.this, msg, "确认",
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
     * Empty input shows a prompt and leaves the password dialog open. Otherwise the dialog closes
     * and the password is checked, with the outcome delivered to `mVerificationHandler`.
     */
    private void showSecurityPasswordDialog(String hint) {
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(FenceQuickSetupActivity.this,
                R.string.input_security_password_tips, R.string.cancel, R.string.confirm, hint,
                new DialogHelper.DialogInputListener() {
                    @Override
                    public void onResult(String input) {
                        if (TextUtils.isEmpty(input)) {
                            showConfirmDialog("请输入安防密码");
                        } else {
                            mSucrityPasswordDialog.dismiss();
                            HttpClient httpClient = HttpClient.getInstance();
                            httpClient.verificationSafekey(FenceQuickSetupActivity.this, input,
                                    new VerificationPasswordResponseHandler(mVerificationHandler));
                        }
                    }
                });

        MisarelViewHelper.show(mSucrityPasswordDialog);
    }

    /**
     * Back presses and outside touches cannot close this dialog, so only `hideWaitDialog` removes
     * it. `mWaitDialog` and `mDialogHelper` are inherited from BaseActivity.
     */
    private void showWaitDialog(String msg) {
        mWaitDialog = mDialogHelper.showProgressbar(this, msg);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(false);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Safe to call repeatedly: the field is nulled after dismissal, and later calls do nothing.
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
     * Posted on `mHandler` 60 s after the command is accepted. It reports that the car could not
     * be reached unless `queryHandler` or `onDestroy` removes it first.
     */
    private Runnable mTimeoutFailTask = new Runnable() {
        @Override
        public void run() {
            if (FenceQuickSetupActivity.this != null) {
                hideWaitDialog();
                showConfirmDialog("抱歉，暂时连接不上您的车辆。");
            }
        }
    };

}
