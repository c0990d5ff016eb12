/*
 * Shows fuel statistics for the user's default car: three metric tabs (mileage, total fuel,
 * average fuel) and three period tabs (day, week, month) drive one line chart and three summary
 * values. A period-tab tap computes a millisecond window [mMinDate, mMaxDate] and asks HttpClient
 * for that period's data, passing a CarFuelResponseHandler that wraps mHandler. On a success
 * message the handler stores the Fuel in mFuel and redraws. The chart builders read mLabelIndex,
 * mTabIndex, the window and mFuel, so switchLabel or switchTab must update that state before
 * switchLabelView renders it.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.SpinerAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Fuel;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FuelData;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarFuelResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.LineGraphicView;
import com.example.passengercar.jh.PassengerCarCarNet.view.SpinerPopWindow;
import com.example.passengercar.sectionedexpandablegridlayout.adapters.fuleitemclickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as its own listener for three sources: view clicks, item picks in the car spinner popup,
 * and point taps reported by the line chart.
 */
public class FuelConsumptionStaisticsActivity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener, fuleitemclickListener{
    private static final String TAG = "FuelConsumptionStaisticsActivity";
    
    private View mTitleLayout;
    private ImageView mGroupIv;
    private TextView mGroupTv;
    
    private Button mMonthTabTv;
    private Button mWeekTabTv;
    private Button mDayTabTv;
    
    private TextView mMileageLabel;
    private TextView mMileageValue;
    private View mMileageSign;
    
    private TextView mTotalFuelLabel;
    private TextView mTotalFuelValue;
    private View mTotalFuelSign;
    
    private TextView mAvgFuelLabel;
    private TextView mAvgFuelValue;
    private View mAvgFuelSign;
    
    private LineGraphicView mLineGraphicView;
    
    private SpinerPopWindow mSpinerPopWindow;
    
    // 标签类型：0代表里程，1代表总油耗，2代表平均油耗
    private int mLabelIndex = 0;
    // 时间类型：0代表天，1代表周，2代表月
    private int mTabIndex = 0;
    private int mCurCarIndex = 0;
    
    /**
     * Car id sent with every fuel request; when empty at start no initial request is made.
     */
    private String mDefaultCarId;
    /**
     * Latest successful response; null until the first success message, and left unchanged by
     * failure messages, so the screen keeps showing the last good data.
     */
    private Fuel mFuel;
    private List<CarInfo> mCarList;
    
    /**
     * Start and end of the current period as epoch milliseconds; they are sent as request
     * parameters, give the chart its time range and are the first date of the week and month axis
     * labels.
     */
    private long mMinDate;
    private long mMaxDate;
    
    /**
     * Puts back the normal arrow icon when the car popup closes, undoing the icon change made when
     * it opens.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener(){

        @Override
        public void onDismiss() {
            mGroupIv.setImageResource(R.drawable.ic_select_logistics);
        }};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A null or empty car list later stops the period tabs from sending requests.
        mCarList = PassengerCarApplication.getInstance().getMyCarList();
        
        PassengerCarApplication.getInstance().getUserInfo();
        mDefaultCarId = PassengerCarApplication.getInstance().getDefaultCarId();
        
        // The layout must be inflated before initView looks up its views.
        setContentView(R.layout.activity_fuel_consumption_statistics);
        
        initView();
    }
    
    private void initView() {
        mTitleLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_hor_margin);
        TextView title = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.running_track_text_size);
        title.setText(R.string.fuel);
        View leftBtn = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_detail_divider_height);
        leftBtn.setOnClickListener(this);
        
        mMonthTabTv = (Button)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.running_track_margin_hor);
        mMonthTabTv.setOnClickListener(this);
        mWeekTabTv = (Button)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_license_plate_text_size);
        mWeekTabTv.setOnClickListener(this);
        mDayTabTv = (Button)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_detail_call_padding);
        mDayTabTv.setOnClickListener(this);
        
        View avgFuelTab = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.oil_staistics_tabel_name_margin_top);
        avgFuelTab.setOnClickListener(this);
        mAvgFuelLabel = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.oil_staistics_title_margin_table);
        mAvgFuelValue = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.utilization_rate_vechicles_tab_min_width);
        mAvgFuelSign = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.oil_staistics_table_name_margin_bottom);
        View mileageTab = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.utilization_rate_vechicles_tab_text_size);
        mileageTab.setOnClickListener(this);
        mMileageLabel = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.utilization_rate_vechicles_tab_text_padding);
        mMileageValue = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.feedback_margin_top);
        mMileageSign = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.oil_stastics_img_label_text_size);
        View totalFuelTab = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.feedback_tips_textsize);
        totalFuelTab.setOnClickListener(this);
        mTotalFuelLabel = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.feedback_edittext_padding);
        mTotalFuelValue = (TextView)findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.phone_number_margin_left);
        mTotalFuelSign = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.account_security_margin);
        
        mLineGraphicView = (LineGraphicView)findViewById(R.id.llv_linegraphcviw);
        // Point taps on the chart come back through onPointItemClick.
        mLineGraphicView.setListener(this);
        
        // Starts on mileage and day, which matches the day-window request sent below.
        switchLabel(0);
        switchTab(0);
        
        // 初始化spine
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setOnDismissListener(mDismissListener);
        
        // Without a default car no request is sent, mFuel stays null and the summary shows the
        // "--" placeholders.
        if (!TextUtils.isEmpty(mDefaultCarId)) {
            // Builds today's local window: getJulianDay with the zone offset gives today's day
            // number, and setJulianDay moves to that day's local midnight, so min is today 00:00
            // and max is tomorrow 00:00.
            Time today = new Time();
            today.setToNow();
            int julianDay = Time.getJulianDay(today.toMillis(true), today.gmtoff);
            today.setJulianDay(julianDay);
            mMinDate = today.toMillis(true);
            today.setJulianDay(julianDay + 1);
            mMaxDate = today.toMillis(true);
        
            // The answer arrives later through mHandler; until then the chart is drawn with axes
            // only.
            HttpClient.getInstance().getCarFuelByDay(mDefaultCarId, String.valueOf(mMinDate), 
                    String.valueOf(mMaxDate), new CarFuelResponseHandler(mHandler));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs after onCreate too, so the first frame already has axes built from the window set
        // in initView, and returning to the screen redraws the current metric.
        switchLabelView();
    }

    @Override
    public void onClick(View view) {
        // Metric tabs only change what is drawn and send no request; a period tab sends a new
        // request only when it differs from the current one.
        switch (view.getId()) {
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_detail_divider_height:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.utilization_rate_vechicles_tab_text_size:
                switchLabel(0);
                switchLabelView();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.feedback_tips_textsize:
                switchLabel(1);
                switchLabelView();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.oil_staistics_tabel_name_margin_top:
                switchLabel(2);
                switchLabelView();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.running_track_margin_hor:
                // Tapping the month tab while it is already selected sends no new request.
                if (mTabIndex != 2) {
                    switchTab(2);
                    // Clears the previous period's points so they are not drawn against the new
                    // axis while the reply is pending.
                    mLineGraphicView.setDatas(null);
                    if (mCarList != null && mCarList.size() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        // Setting the zone keeps the current instant but makes the date fields and
                        // the midnight below fall on GMT+8 days, whatever the device zone is.
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8")); 
                        calendar.add(Calendar.DATE, -30);
                        // The six-argument set leaves the millisecond field as it was taken from
                        // the current time, which is why the next line truncates to whole seconds.
                        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),  0, 0, 0);
                        // Worked example: today 15 Mar at 10:20 goes back 30 days to 13 Feb,
                        // becomes 13 Feb 00:00:00.000 GMT+8, and that is the start.
                        mMinDate = calendar.getTimeInMillis() / 1000 * 1000;
                        calendar.setTimeInMillis(mMinDate);
                        // Adding 31 and removing 1 moves exactly 30 days, so 13 Feb 00:00 gives 15
                        // Mar 00:00: the month window is the 30 days that end at the start of
                        // today.
                        calendar.add(Calendar.DATE, 30 + 1);
                        calendar.add(Calendar.DATE, -1);
                        mMaxDate = calendar.getTimeInMillis();
                        HttpClient.getInstance().getCarFuelByMonth(mDefaultCarId, String.valueOf(mMinDate), 
                                String.valueOf(mMaxDate), new CarFuelResponseHandler(mHandler));
                    }
                }
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_license_plate_text_size:
                // Tapping the week tab while it is already selected sends no new request.
                if (mTabIndex != 1) {
                    switchTab(1);
                    mLineGraphicView.setDatas(null);
                    if (mCarList != null && mCarList.size() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        // Same GMT+8 day handling as the month branch.
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8")); 
                        calendar.add(Calendar.DATE, -6);
                        Logger.d("janedoe", "year ====" + calendar.get(Calendar.YEAR));
                        Logger.d("janedoe", "month ====" + calendar.get(Calendar.MONTH));
                        Logger.d("janedoe", "date ====" + calendar.get(Calendar.DATE));

                        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),  0, 0, 0);
                        // Dropping the milliseconds left over from the current time makes the
                        // start an exact midnight.
                        mMinDate = calendar.getTimeInMillis() / 1000 * 1000;
                        calendar.setTimeInMillis(mMinDate);
                        // Worked example: today 15 Mar gives start 9 Mar 00:00 and end 16 Mar
                        // 00:00 GMT+8, a 7-day window that includes today.
                        calendar.add(Calendar.DATE, 6 + 1);
                        Logger.d("janedoe", "22222year ====" + calendar.get(Calendar.YEAR));
                        Logger.d("janedoe", "222222month ====" + calendar.get(Calendar.MONTH));
                        Logger.d("janedoe", "e ====" + calendar.get(Calendar.DATE));
                        mMaxDate = calendar.getTimeInMillis();
                        
                        Logger.d("janedoe", "mindate=" + mMinDate);
                        
                        HttpClient.getInstance().getCarFuelByWeek(mDefaultCarId, String.valueOf(mMinDate), 
                                String.valueOf(mMaxDate), new CarFuelResponseHandler(mHandler));
                    }
                }
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_detail_call_padding:
                // Tapping the day tab while it is already selected sends no new request.
                if (mTabIndex != 0) {
                    switchTab(0);
                    mLineGraphicView.setDatas(null);
                    if (mCarList != null && mCarList.size() > 0) {
                        // Same local-midnight window as in initView: today 00:00 to tomorrow
                        // 00:00.
                        Time today = new Time();
                        today.setToNow();
                        int julianDay = Time.getJulianDay(today.toMillis(true), today.gmtoff);
                        today.setJulianDay(julianDay);
                        mMinDate = today.toMillis(true);
                        today.setJulianDay(julianDay + 1);
                        mMaxDate = today.toMillis(true);
                    
                        HttpClient.getInstance().getCarFuelByDay(mDefaultCarId, String.valueOf(mMinDate), 
                                String.valueOf(mMaxDate), new CarFuelResponseHandler(mHandler));
                    }
                }
                break;
            default:
                break;
        }
        
        // The back button finishes the screen, so only the other taps pass the current metric and
        // period to the chart.
        if (view.getId() != com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_detail_divider_height) {
            mLineGraphicView.setTypes(mLabelIndex, mTabIndex);
        }
    }
    
    /**
     * Opens only when there are cars; the list shows plate numbers in mCarList order, selects
     * position 0, and is placed under the title bar shifted right by the bar's width.
     */
    private void showSpinWindow() {
        if (mCarList != null && mCarList.size() > 0) {
            Logger.d(TAG, "showSpinWindow");
            int width = mTitleLayout.getWidth();
            mSpinerPopWindow.setWidth(width);
            
            List<String> carNumberList = new ArrayList<String>();
            for (int  i = 0; i < mCarList.size(); i++) {
                carNumberList.add(mCarList.get(i).getPlateNumber());
            }
            
            mSpinerPopWindow.refreshData(carNumberList, 0);
            mSpinerPopWindow.showAsDropDown(mTitleLayout, width, 0);
            mGroupIv.setImageResource(R.drawable.ic_arrow_up_tl);
        } else {
            Logger.d(TAG, "showSpinWindow no fleet");
        }
    }
    
    /**
     * Highlights the chosen metric's label, value and marker and sets the other two back to
     * normal; any index outside 0 to 2 leaves all three normal. It does not redraw, so callers
     * follow it with switchLabelView.
     */
    private void switchLabel(int index) {
        mLabelIndex = index;
        
        int highLightColor = getResources().getColor(R.color.utilization_rate_vechicle_tab_bg_color);
        int normalTextColor = getResources().getColor(R.color.normal_text_color);
        
        if (index == 0) {
            mMileageLabel.setTextColor(highLightColor);
            mMileageValue.setTextColor(highLightColor);
            mMileageSign.setVisibility(View.VISIBLE);
        } else {
            mMileageLabel.setTextColor(normalTextColor);
            mMileageValue.setTextColor(normalTextColor);
            mMileageSign.setVisibility(View.INVISIBLE);
        }
        
        if (index == 1) {
            mTotalFuelLabel.setTextColor(highLightColor);
            mTotalFuelValue.setTextColor(highLightColor);
            mTotalFuelSign.setVisibility(View.VISIBLE);
        } else {
            mTotalFuelLabel.setTextColor(normalTextColor);
            mTotalFuelValue.setTextColor(normalTextColor);
            mTotalFuelSign.setVisibility(View.INVISIBLE);
        }
        
        if (index == 2) {
            mAvgFuelLabel.setTextColor(highLightColor);
            mAvgFuelValue.setTextColor(highLightColor);
            mAvgFuelSign.setVisibility(View.VISIBLE);
        } else {
            mAvgFuelLabel.setTextColor(normalTextColor);
            mAvgFuelValue.setTextColor(normalTextColor);
            mAvgFuelSign.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Only the style changes here: the day button uses the left-shaped backgrounds and week and
     * month the right-shaped ones, with white text on the selected button.
     */
    private void switchTab(int index) {
        mTabIndex = index;
        
        int highLightColor = getResources().getColor(R.color.utilization_rate_vechicle_tab_bg_color);
        
        if (index == 0) {
            mDayTabTv.setBackgroundResource(R.drawable.bg_tab_left_selected);
            mDayTabTv.setTextColor(Color.WHITE);
        } else {
            mDayTabTv.setBackgroundResource(R.drawable.bg_tab_left);
            mDayTabTv.setTextColor(highLightColor);
        }
        
        if (index == 1) {
            mWeekTabTv.setBackgroundResource(R.drawable.bg_tab_right_selected);
            mWeekTabTv.setTextColor(Color.WHITE);
        } else {
            mWeekTabTv.setBackgroundResource(R.drawable.bg_tab_right);
            mWeekTabTv.setTextColor(highLightColor);
        }
        
        if (index == 2) {
            mMonthTabTv.setBackgroundResource(R.drawable.bg_tab_right_selected);
            mMonthTabTv.setTextColor(Color.WHITE);
        } else {
            mMonthTabTv.setBackgroundResource(R.drawable.bg_tab_right);
            mMonthTabTv.setTextColor(highLightColor);
        }
    }
    
    /**
     * Renders the chart for the current metric; any index outside 0 to 2 draws nothing.
     */
    private void switchLabelView() {
        switch (mLabelIndex) {
            case 0:
                switchMileageTabView();
                break;
            case 1:
                switchTotalFuelTabView();
                break;
            case 2:
                switchAvgFuelTabView();
                break;
            default:
                break;
        }
    }
    
    /**
     * Each value is rounded half-up to one decimal and printed through doubleValue, so 12.36 shows
     * as "12.4KM" and 30 as "30.0KM".
     */
    private void updateLabel() {
        if (mFuel != null) {
            BigDecimal bigDecimal = new BigDecimal(mFuel.mMileage);
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);  
            double temp = bigDecimal.doubleValue();
            mMileageValue.setText(temp + "KM");
            
            bigDecimal = new BigDecimal(mFuel.mTotalFuel);
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);  
            temp = bigDecimal.doubleValue();
            mTotalFuelValue.setText(temp+"L");
            
            bigDecimal = new BigDecimal(mFuel.mAvgFuel);
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);  
            temp = bigDecimal.doubleValue();
            mAvgFuelValue.setText(temp+"L/100KM");
        } else {
            mMileageValue.setText("--KM");
            mTotalFuelValue.setText("--L");
            mAvgFuelValue.setText("--L/100KM");
        }
    }
    
    /**
     * Builds the axes for the current period, then the mileage series and a rounded vertical
     * scale.
     */
    private void switchMileageTabView() {
        List<Integer> rowLabels = new ArrayList<Integer>();
        List<String> columnLabels = new ArrayList<String>();
        
        mLineGraphicView.setUnit("（KM）");
        
        switch (mTabIndex) {
            case 0:
                // Day axis labels are midnight, noon and the next midnight, passed with the count
                // 24.
                columnLabels.add("0:00");
                columnLabels.add("12:00");
                columnLabels.add("0:00");
                mLineGraphicView.setColumnLabels(columnLabels, 24, mMinDate, mMaxDate);
                break;
            case 1:
                // Week labels come from getWeekColumns and are passed with the count 6.
                columnLabels = getWeekColumns();
                mLineGraphicView.setColumnLabels(columnLabels, 6, mMinDate, mMaxDate);
                break;
            case 2:
                columnLabels = getMonthColumns();
                Calendar calendar = Calendar.getInstance();
                // getMaximum gives the largest day number any month can have, 31 for the Gregorian
                // calendar, not the length of the current month, so this passes 30.
                int maxDate = calendar.getMaximum(Calendar.DATE);
                mLineGraphicView.setColumnLabels(columnLabels, maxDate - 1, mMinDate, mMaxDate);
                break;
            default:
                break;
        }
        
        // An empty series still takes this branch; max stays 0 and the scale becomes 10.
        if (mFuel != null && mFuel.mMileageData != null) {
            int max = 0;
            if (mFuel.mAvgFuelData != null && !mFuel.mAvgFuelData.isEmpty()) {
                Logger.d("janedoe", "starttime2=" + mFuel.mAvgFuelData.get(0).mTime);
            }
            // The cast drops fractions, so a peak of 9.8 counts as 9.
            for (FuelData data : mFuel.mMileageData) {
                if (data.mData > max) {
                    max = (int)data.mData;
                }
            }
            
            // 将纵轴最大值取整
            if (max < 10) {
                max = 10;
            } else if (max < 25) {
                max = 25;
            } else if (max < 100) {
                max = (max / 25 + 1) * 25;
            } else if (max < 1000) {
                max = (max / 50 + 1) * 50;
            } else if (max < 10000) {
                max = (max / 500 + 1) * 500;
            } else if (max < 100000) {
                max = (max / 5000 + 1) * 5000;
            } else {
                max = (max / 50000 + 1) * 50000;
            }
            // Six labels from top to bottom in equal steps; each chosen top divides by 5, so 75
            // gives 75, 60, 45, 30, 15, 0.
            rowLabels.add(max); 
            int each = max / 5;
            rowLabels.add(each * 4);
            rowLabels.add(each * 3);
            rowLabels.add(each * 2);
            rowLabels.add(each);
            rowLabels.add(0);
            mLineGraphicView.setRowLabels(rowLabels);
            mLineGraphicView.setDatas(mFuel.mMileageData);
        } else {
            // Without data the scale is fixed at 10 down to 0 and no series is passed.
            rowLabels.add(10);
            rowLabels.add(8);
            rowLabels.add(6);
            rowLabels.add(4);
            rowLabels.add(2);
            rowLabels.add(0);
            mLineGraphicView.setRowLabels(rowLabels);
        }
        
        // Asks the chart to redraw with the values just set.
        mLineGraphicView.postInvalidate();
    }
    
    /**
     * Same layout as the mileage chart, using the total-fuel series and the litre unit.
     */
    private void switchTotalFuelTabView() {
        List<Integer> rowLabels = new ArrayList<Integer>();
        List<String> columnLabels = new ArrayList<String>();
        
        mLineGraphicView.setUnit("（L）");
        
        switch (mTabIndex) {
            case 0:
                columnLabels.add("0:00");
                columnLabels.add("12:00");
                columnLabels.add("0:00");
                mLineGraphicView.setColumnLabels(columnLabels, 24, mMinDate, mMaxDate);
                break;
            case 1:
                columnLabels = getWeekColumns();
                Calendar calenCalendar = Calendar.getInstance();
                calenCalendar.set(Calendar.DAY_OF_WEEK, 1);
                mLineGraphicView.setColumnLabels(columnLabels, 6, mMinDate, mMaxDate);
                break;
            case 2:
                columnLabels = getMonthColumns();
                Calendar calendar = Calendar.getInstance();
                int maxDate = calendar.getMaximum(Calendar.DATE);
                mLineGraphicView.setColumnLabels(columnLabels, maxDate - 1, mMinDate, mMaxDate);
                break;
            default:
                break;
        }
        
        // An empty series still takes this branch and gets the scale 10.
        if (mFuel != null && mFuel.mTotalFuelData != null) {
            int max = 0;
            for (FuelData data : mFuel.mTotalFuelData) {
                if (data.mData > max) {
                    max = (int)data.mData;
                }
            }
            
            // Same rounding as the mileage chart: 18 becomes 25, 60 becomes 75, 460 becomes 500.
            if (max < 10) {
                max = 10;
            } else if (max < 25) {
                max = 25;
            } else if (max < 100) {
                max = (max / 25 + 1) * 25;
            } else if (max < 1000) {
                max = (max / 50 + 1) * 50;
            } else if (max < 10000) {
                max = (max / 500 + 1) * 500;
            } else if (max < 100000) {
                max = (max / 5000 + 1) * 5000;
            } else {
                max = (max / 50000 + 1) * 50000;
            }
            rowLabels.add(max);
            int each = max / 5;
            rowLabels.add(each * 4);
            rowLabels.add(each * 3);
            rowLabels.add(each * 2);
            rowLabels.add(each);
            rowLabels.add(0);
            mLineGraphicView.setRowLabels(rowLabels);
            mLineGraphicView.setDatas(mFuel.mTotalFuelData);
        } else {
            rowLabels.add(10);
            rowLabels.add(8);
            rowLabels.add(6);
            rowLabels.add(4);
            rowLabels.add(2);
            rowLabels.add(0);
            mLineGraphicView.setRowLabels(rowLabels);
        }
        
        mLineGraphicView.postInvalidate();
    }
    
    /**
     * Same layout as the mileage chart, using the average-fuel series; the month axis passes the
     * literal 30.
     */
    private void switchAvgFuelTabView() {
        List<Integer> rowLabels = new ArrayList<Integer>();
        List<String> columnLabels = new ArrayList<String>();
        
        mLineGraphicView.setUnit("（L/100KM）");
        
        switch (mTabIndex) {
            case 0:
                columnLabels.add("0:00");
                columnLabels.add("12:00");
                columnLabels.add("0:00");
                mLineGraphicView.setColumnLabels(columnLabels, 24, mMinDate, mMaxDate);
                break;
            case 1:
                columnLabels = getWeekColumns();
                mLineGraphicView.setColumnLabels(columnLabels, 6, mMinDate, mMaxDate);
                break;
            case 2:
                columnLabels = getMonthColumns();
                Calendar.getInstance();
                mLineGraphicView.setColumnLabels(columnLabels, 30, mMinDate, mMaxDate);
                break;
            default:
                break;
        }
        
        if (mFuel != null && mFuel.mAvgFuelData != null) {
            int max = 0;
            for (FuelData data : mFuel.mAvgFuelData) {
                if (data.mData > max) {
                    max = (int)data.mData;
                }
            }
            
            // Same rounding as the other charts, so an average of 8.7 drops to 8 and gets the
            // scale 10.
            if (max < 10) {
                max = 10;
            } else if (max < 25) {
                max = 25;
            } else if (max < 100) {
                max = (max / 25 + 1) * 25;
            } else if (max < 1000) {
                max = (max / 50 + 1) * 50;
            } else if (max < 10000) {
                max = (max / 500 + 1) * 500;
            } else if (max < 100000) {
                max = (max / 5000 + 1) * 5000;
            } else {
                max = (max / 50000 + 1) * 50000;
            }
            rowLabels.add(max);
            int each = max / 5;
            rowLabels.add(each * 4);
            rowLabels.add(each * 3);
            rowLabels.add(each * 2);
            rowLabels.add(each);
            rowLabels.add(0);
            mLineGraphicView.setRowLabels(rowLabels);
            mLineGraphicView.setDatas(mFuel.mAvgFuelData);
        } else {
            rowLabels.add(10);
            rowLabels.add(8);
            rowLabels.add(6);
            rowLabels.add(4);
            rowLabels.add(2);
            rowLabels.add(0);
            mLineGraphicView.setRowLabels(rowLabels);
        }
        
        mLineGraphicView.postInvalidate();
    }

    /**
     * Only the title text changes to the chosen plate; the car id and the data stay the same.
     */
    @Override
    public void onItemClick(int pos) {
        mGroupTv.setText(mCarList.get(pos).getPlateNumber());
    }
    
    /**
     * Three labels, at the window start and 3 and 6 days later, in the default-zone calendar: a
     * start of 9 Mar gives 03月09日, 03月12日 and 03月15日.
     */
    private List<String> getWeekColumns() {
        List<String> columnList = new ArrayList<String>();
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mMinDate);
        columnList.add(ToolsUtils.getDate(calendar.getTime(), "MM月dd日"));
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        columnList.add(ToolsUtils.getDate(calendar.getTime(), "MM月dd日"));
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        columnList.add(ToolsUtils.getDate(calendar.getTime(), "MM月dd日"));
        
        return columnList;
    }
    
    /**
     * Three labels, at the window start and 15 and 30 days later: a start of 13 Feb gives 02月13日,
     * 02月28日 and 03月15日.
     */
    private List<String> getMonthColumns() {
        List<String> columnList = new ArrayList<String>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mMinDate);
        columnList.add(ToolsUtils.getDate(calendar.getTime(), "MM月dd日"));
        calendar.getMaximum(Calendar.DATE);
        calendar.add(Calendar.DAY_OF_MONTH, 15);
        columnList.add(ToolsUtils.getDate(calendar.getTime(), "MM月dd日"));
        calendar.add(Calendar.DAY_OF_MONTH, 15);
        columnList.add(ToolsUtils.getDate(calendar.getTime(), "MM月dd日"));
        
        return columnList;
    }

    @Override
    public void onPointItemClick(int pos) {
        // A negative position is ignored.
        if (pos > -1) {
            switch (mLabelIndex) {
                case 0:
                    // Points are looked up from the end of the list: with 5 values, position 0
                    // reads index 4 and position 1 reads index 3.
                    Toast.makeText(FuelConsumptionStaisticsActivity.this, "该时间内行驶" + mFuel.mMileageData.get(mFuel.mMileageData.size() - 1 - pos).mData + "KM", 
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(FuelConsumptionStaisticsActivity.this, "该时间内总油耗" + mFuel.mTotalFuelData.get(mFuel.mTotalFuelData.size() - 1 - pos).mData + "L", 
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(FuelConsumptionStaisticsActivity.this, "该时间内平均油耗" + mFuel.mAvgFuelData.get(mFuel.mAvgFuelData.size() - 1 - pos).mData + "L/100KM", 
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Receives the result codes sent through CarFuelResponseHandler; it is built during activity
     * construction, so it runs on that thread's looper, and returning false still lets the
     * Handler's own handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            // Replies that arrive after the screen starts closing leave its views untouched.
            if (isFinishing()) {
                return false;
            }
            String errorMsg;
            switch (msg.what) {
                case 200:
                    // A success carries the parsed Fuel; both the summary values and the chart of
                    // the current metric are refreshed from it.
                    mFuel = (Fuel)msg.obj;
                    if (mFuel.mAvgFuelData != null && !mFuel.mAvgFuelData.isEmpty()) {
                        Logger.d("janedoe", "starttime=" + mFuel.mAvgFuelData.get(0).mTime);
                    }
                    Logger.d("janedoe", "mindate2=" + mMinDate);
                    updateLabel();
                    switchLabelView();
                    
                    break;
                // Both failure codes keep the previous mFuel, show its values again (or the
                // dashes) and show the message text, or load_fail when it is null or empty.
                case 400:
                    updateLabel();
                    
                    errorMsg = null;
                    if (msg.obj != null) {
                        errorMsg = msg.obj.toString();
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.load_fail);
                    }
                    Toast.makeText(FuelConsumptionStaisticsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    updateLabel();
                    
                    errorMsg = null;
                    if (msg.obj != null) {
                        errorMsg = msg.obj.toString();
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.load_fail);
                    }
                    Toast.makeText(FuelConsumptionStaisticsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
