package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;

import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 预约日期选择：今天起的一周
 */
public class ChooseDayPopWindow extends ChooseStringPopWindow {

    private static final int DAYS = 7;

    public interface DayChooseListener {
        void onResult(Date date, String dateString);
    }

    private final Date[] mDays = new Date[DAYS];

    public ChooseDayPopWindow(Activity context) {
        super(context);
        String[] names = new String[DAYS];
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            mDays[i] = day.getTime();
            names[i] = ToolsUtils.getDate(mDays[i], "yyyy-MM-dd");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        setData(names);
    }

    public void setLocationChooseListener(final DayChooseListener listener) {
        setStringChooseListener(new StringChooseListener() {
            @Override
            public void onResult(String result, int position) {
                listener.onResult(mDays[position], result);
            }
        });
    }
}
