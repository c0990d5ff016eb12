/*
 * A full-width popup that shows a service station's name, address and phone, with call, reserve
 * and track buttons. setServingStation stores the station and refreshes the text. One shared click
 * handler picks the callback by view id and passes the current station to the
 * OnMenuClickedListener; clicks do nothing while no listener is set.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;

public class MaintenanceAppointWindow extends PopupWindow {
    private ServingStation mServingStation;
    private TextView mNameTV;
    private TextView mDistanceTimeTV;
    private TextView mDetailTV;
    private TextView mNumberTV;
    private OnMenuClickedListener mOnMenuClickedListener;

    public MaintenanceAppointWindow(Activity context) {
        super(context);
        this.setBackgroundDrawable(null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.layout_maintenance_appoint_window, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // Runs after setContentView; the text views are bound here, but the station is still null,
        // so no text is filled until setServingStation.
        initView(mMenuView);
    }

    private void initView(View view) {
        mNameTV = (TextView) view.findViewById(R.id.nameTV);
        mDistanceTimeTV = (TextView) view.findViewById(R.id.distanceTimeTV);
        mDetailTV = (TextView) view.findViewById(R.id.detailTV);
        mNumberTV = (TextView) view.findViewById(R.id.numberTV);
        view.findViewById(R.id.callIV).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.reserveBtn).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.trackBtn).setOnClickListener(mOnClickListener);
        updateViewData();
    }

    /**
     * With a null station the views keep whatever text they had.
     */
    private void updateViewData() {
        if (null != mServingStation) {
            mNameTV.setText(mServingStation.mName);
            mDetailTV.setText(mServingStation.mAddress);
            mNumberTV.setText(mServingStation.mPhone);
        }
    }

    public ServingStation getServingStation() {
        return mServingStation;
    }

    public void setServingStation(ServingStation servingStation) {
        mServingStation = servingStation;
        updateViewData();
    }

    /**
     * The station passed on may be null if setServingStation was never called.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.reserveBtn:
                    if (null != mOnMenuClickedListener) {
                        mOnMenuClickedListener.onReserve(mServingStation);
                    }
                    break;
                case R.id.callIV:
                    if (null != mOnMenuClickedListener) {
                        mOnMenuClickedListener.onCallToStation(mServingStation);
                    }
                    break;
                case R.id.trackBtn:
                    if (null != mOnMenuClickedListener) {
                        mOnMenuClickedListener.onComeToStation(mServingStation);
                    }
                    break;
            }
        }

    };

    public OnMenuClickedListener getOnMenuClickedListener() {
        return mOnMenuClickedListener;
    }

    public void setOnMenuClickedListener(OnMenuClickedListener onMenuClickedListener) {
        mOnMenuClickedListener = onMenuClickedListener;
    }

    /**
     * Each callback gets the station shown at the moment of the click.
     */
    public interface OnMenuClickedListener {
        public void onReserve(ServingStation servingStation);

        public void onCallToStation(ServingStation servingStation);

        public void onComeToStation(ServingStation servingStation);
    }
}
