/*
 * Shows a driving track screen. It has an AMap 2D map, a row of fixed sample trip texts, and a
 * date picker built from three WheelViews that starts hidden. The map's lifecycle is forwarded
 * from the activity's onCreate, onResume, onPause and onDestroy. Tapping the date row shows the
 * picker, and confirm or cancel hides it again. The day wheel's range comes from getDay through
 * initDay, seeded from the default mYear and mMonth.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 行车轨迹
 */
public class RunningTrackActivity extends BaseActivity implements View.OnClickListener
{
    private MapView mMapView;
    private TextView mDateTv;               // 日期
    private View mDateChooseView;           // 日期选择布局
    private TextView mChooseDate;           // 选择的日期
    private TextView mStartTime;            // 出发时间
    private TextView mStartLocation;        // 出发地点
    private TextView mEndTime;              // 到达时间
    private TextView mEndLocation;          // 到达地点
    private AMap mAMap;
    /**
     * This is the default picker date. mMonth is handled as zero-based, so initDay receives mMonth
     * + 1, which here is 1 (January of 1996).
     */
    private int mYear = 1996, mMonth = 0, mDay = 1;
    private WheelView year;
    private WheelView month;
    private WheelView day;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_track);
        initView(savedInstanceState);
    }

    /**
     * 初始化界面
     */
    private void initView(Bundle savedInstanceState)
    {
        // title
        TextView tvTitle = (TextView) findViewById(R.id.ltt_title);
        tvTitle.setText(R.string.running_track);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.art_mapview);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        if (mMapView != null)
        {
            mAMap = mMapView.getMap();
        }

        // 日期
        mDateTv = (TextView) findViewById(R.id.art_date);
        // These are fixed sample values; this class does not update these text views anywhere
        // else.
        mDateTv.setText("2016-1-13");
        findViewById(R.id.art_date_choose).setOnClickListener(this);
        // 开始时间
        mStartTime = (TextView) findViewById(R.id.art_start_time);
        mStartTime.setText("17:25");
        // 开始地点
        mStartLocation = (TextView) findViewById(R.id.art_start_location);
        mStartLocation.setText("高新区天府四街");
        // 到达时间
        mEndTime = (TextView) findViewById(R.id.art_end_time);
        mEndTime.setText("18:00");
        // 到达地点
        mEndLocation = (TextView) findViewById(R.id.art_end_location);
        mEndLocation.setText("高新西区IT大道");

        // Assigns mDateChooseView, which onClick uses for the date, confirm and cancel ids.
        initDateChooseView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ltt_back: // 返回
                finish();
                break;
            case R.id.art_date_choose:  // 日期选择
                // The picker is shown in place by changing its visibility; no dialog or new screen
                // is opened.
                mDateChooseView.setVisibility(View.VISIBLE);
                break;
            case R.id.wdp_confirm:
            // Confirm and cancel share one branch, and both only hide the picker; mDateTv keeps
            // its text.
            case R.id.wdp_cancel:
                mDateChooseView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Each lifecycle forward checks mMapView for null, matching the check in initView.
        if (mMapView != null)
        {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mMapView != null)
        {
            mMapView.onPause(); // 必须要写
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mMapView != null)
        {
            mMapView.onResume(); // 必须要写
        }
    }

    /**
     * 初始化日期选择器
     */
    private void initDateChooseView()
    {
        mDateChooseView = findViewById(R.id.art_wheelview);
        mChooseDate = (TextView) findViewById(R.id.wdp_date);
        findViewById(R.id.wdp_cancel).setOnClickListener(this);
        findViewById(R.id.wdp_confirm).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // year
        year = (WheelView) mDateChooseView.findViewById(R.id.wdp_year);
        // The year wheel runs from 1950 to the current year inclusive, so a current year Y gives Y
        // - 1949 entries.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, curYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        // A cyclic wheel wraps from its last value back to its first when scrolled past the end.
        year.setCyclic(true);
        // month
        month = (WheelView) mDateChooseView.findViewById(R.id.wdp_month);
        // The "%02d" format pads months to two digits, so month 3 shows as 03.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);

        // day
        day = (WheelView) mDateChooseView.findViewById(R.id.wdp_day);
        // The day range is built from the default date: getDay(1996, 1) returns 31, giving days 01
        // to 31.
        initDay(mYear, mMonth + 1);
        day.setCyclic(true);
    }

    /**
     * Replaces the day wheel's adapter with days 1 to getDay(arg1, arg2), where arg2 is a
     * one-based month. The day field must already be found, so call this only after
     * initDateChooseView has assigned it.
     */
    private void initDay(int arg1, int arg2)
    {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(RunningTrackActivity.this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns the number of days in a one-based month. Months 1, 3, 5, 7, 8, 10 and 12 give 31 and
     * February gives 29 when year % 4 is 0, else 28. Any other value, including out-of-range
     * months, gives 30. For example (1996, 2) returns 29 and (1997, 2) returns 28.
     */
    private int getDay(int year, int month)
    {
        // Every branch of the month switch below overwrites this starting value.
        int day = 30;
        boolean flag = false;
        switch (year % 4)
        {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }
}
