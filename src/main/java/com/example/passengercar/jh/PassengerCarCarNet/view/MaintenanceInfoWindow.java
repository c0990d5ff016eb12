/*
 * A full-width popup, as tall as its content, that only shows a fixed inflated layout and takes
 * focus.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.passengercar.R;

public class MaintenanceInfoWindow extends PopupWindow {
    private View mMenuView;

    public MaintenanceInfoWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_maintenance_info_window, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A focusable popup receives key events while shown, so the back key closes it.
        this.setFocusable(true);
    }
}
