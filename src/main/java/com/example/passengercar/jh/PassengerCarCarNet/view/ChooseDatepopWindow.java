package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 年月日选择，确定后回调所选日期零点的毫秒时间
 */
public class ChooseDatepopWindow extends PopupWindow implements View.OnClickListener {

    private static final int YEARS = 10;

    public interface DateChooseListener {
        void onResult(long date);
    }

    private DateChooseListener mListener;
    private WheelView mYear;
    private WheelView mMonth;
    private WheelView mDay;
    private int mFirstYear;

    public ChooseDatepopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_wheel_date_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        View view = getContentView();
        view.findViewById(R.id.wdp_cancel).setOnClickListener(this);
        view.findViewById(R.id.wdp_confirm).setOnClickListener(this);
        Calendar today = Calendar.getInstance();
        mFirstYear = today.get(Calendar.YEAR) - YEARS + 1;
        mYear = (WheelView) view.findViewById(R.id.wdp_year);
        NumericWheelAdapter years = new NumericWheelAdapter(context, mFirstYear, mFirstYear + YEARS - 1);
        years.setLabel("年");
        mYear.setViewAdapter(years);
        mYear.setCurrentItem(YEARS - 1);
        mMonth = (WheelView) view.findViewById(R.id.wdp_month);
        NumericWheelAdapter months = new NumericWheelAdapter(context, 1, 12, "%02d");
        months.setLabel("月");
        mMonth.setViewAdapter(months);
        mMonth.setCurrentItem(today.get(Calendar.MONTH));
        mDay = (WheelView) view.findViewById(R.id.wdp_day);
        NumericWheelAdapter days = new NumericWheelAdapter(context, 1, 31, "%02d");
        days.setLabel("日");
        mDay.setViewAdapter(days);
        mDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setmListener(DateChooseListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wdp_confirm && mListener != null) {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(mFirstYear + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
            // 超出当月天数的日子取当月最后一天
            date.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getCurrentItem() + 1, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            mListener.onResult(date.getTimeInMillis());
        }
        dismiss();
    }
}
