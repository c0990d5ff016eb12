package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;

/**
 * 上传频率（秒）选择
 */
public class ChooseFrequencyPopWIndow extends ChooseStringPopWindow {

    private static final String[] FREQUENCIES = {"5", "10", "15", "30", "60"};

    public interface FrequencyChooseListener {
        void onResult(String item);
    }

    public ChooseFrequencyPopWIndow(Activity context) {
        super(context);
        setData(FREQUENCIES);
    }

    public void setFrequencyListener(final FrequencyChooseListener listener) {
        setStringChooseListener(new StringChooseListener() {
            @Override
            public void onResult(String result, int position) {
                listener.onResult(result);
            }
        });
    }

    /**
     * 标出当前的频率
     */
    public void setSelection(int frequency) {
        for (int i = 0; i < FREQUENCIES.length; i++) {
            if (FREQUENCIES[i].equals(String.valueOf(frequency))) {
                getListView().setItemChecked(i, true);
            }
        }
    }
}
