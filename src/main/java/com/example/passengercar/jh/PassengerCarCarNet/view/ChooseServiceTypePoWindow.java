package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;

/**
 * 预约的服务类型
 */
public class ChooseServiceTypePoWindow extends ChooseStringPopWindow {

    private static final String[] TYPES = {"保养", "维修", "其他"};

    public interface ServiceTypeChooseListener {
        void onResult(String serviceType);
    }

    public ChooseServiceTypePoWindow(Activity context) {
        super(context);
        setData(TYPES);
    }

    public void setServiceTypeChooseListener(final ServiceTypeChooseListener listener) {
        setStringChooseListener(new StringChooseListener() {
            @Override
            public void onResult(String result, int position) {
                listener.onResult(result);
            }
        });
    }
}
