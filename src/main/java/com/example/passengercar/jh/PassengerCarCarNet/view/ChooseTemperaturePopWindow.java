package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调温度选择："关闭" 或 17 到 32 度
 */
public class ChooseTemperaturePopWindow extends ChooseStringPopWindow {

    public interface TemperatureChooseListener {
        void onResult(String temperature);
    }

    public ChooseTemperaturePopWindow(Activity context) {
        super(context);
        List<String> temperatures = new ArrayList<String>();
        temperatures.add("关闭");
        for (int t = 17; t <= 32; t++) {
            temperatures.add(t + " ℃");
        }
        setData(temperatures);
    }

    public void setTemperatureChooseListener(final TemperatureChooseListener listener) {
        setStringChooseListener(new StringChooseListener() {
            @Override
            public void onResult(String result, int position) {
                listener.onResult(result);
            }
        });
    }
}
