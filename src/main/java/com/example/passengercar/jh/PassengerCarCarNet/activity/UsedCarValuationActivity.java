/*
 * Shows a used-car valuation for one of the user's cars and lets the user switch cars from a
 * dropdown. onCreate builds the views, then reads the car list from the application. An empty or
 * null list shows a toast and finishes; otherwise initTitle requests details for the default car
 * and fills the dropdown. Picking a dropdown item shows that car's label and sends a new detail
 * request. Each request gets a Handler from newRequestHandler, which forwards a reply to mHandler
 * only while its token is still the newest; mHandler then stores the detail and calls updateData,
 * or shows an error toast.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.SpinerAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UseCarValDetailInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.UseCarValDetailResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.TimeUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车评估
 */

public class UsedCarValuationActivity extends BaseActivity {

    /**
     * Dropdown listing the cars. It is created in initView, which must run before initTitle
     * refreshes it.
     */
    private SpinerPopWindow mSpinerPopWindow;
    private TextView mCarNameTV, mGetCardTimeTV, mMileageTV, mCardAdressTV, mTodayEvaluationTV, mOfferPTV;

    private ImageView mCarImageIV;

    /**
     * Dropdown labels, built by iterating mCarInfos, so a dropdown position indexes both lists
     * alike.
     */
    private List<String> mTitleList;
    private UseCarValDetailInfo mCarValDetailInfo;

    /**
     * The user's cars, read from the application in onCreate; onItemClick looks up the picked car
     * here by its position.
     */
    private ArrayList<CarInfo> mCarInfos;

    /**
     * Counter advanced by each newRequestHandler call. Example: picking car A takes token 2 and
     * picking car B then takes 3; when A's reply arrives, its handler compares 2 with 3 and drops
     * it.
     */
    private int mRequestToken;
    /**
     * Receives only replies forwarded by newRequestHandler: code 200 carries a UseCarValDetailInfo
     * in obj and code 400 an error text; other codes are ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (UsedCarValuationActivity.this != null) {
                switch (msg.what) {
                    case 200:
                        // Only the reply to the latest request reaches here, so the fields
                        // always belong to the car picked last.
                        mCarValDetailInfo = (UseCarValDetailInfo) msg.obj;
                        updateData();
                        break;
                    case 400:
                        String error = msg.obj.toString();
                        // An empty error text falls back to the generic resource message.
                        if (TextUtils.isEmpty(error)) {
                            error = getString(R.string.parts_get_error);
                        }
                        Toast.makeText(UsedCarValuationActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            return false;
        }
    });

    /**
     * 下拉框dismiss监听
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };

    private SpinerAdapter.IOnItemSelectListener mOnItemClickListener = new SpinerAdapter.IOnItemSelectListener() {
        @Override
        public void onItemClick(int pos) {
            // Guards against a position past the end of the car list; such a pick is ignored.
            if (mCarInfos.size() > pos) {
                CarInfo info = mCarInfos.get(pos);
                // The label changes at once, before the reply; the earlier details stay on screen
                // until the new reply arrives, or for good if it fails.
                mCarNameTV.setText(info.getDemio() + " " + info.getPlateNumber());

                HttpClient
                        .getInstance()
                        .getUseCarValuationDetail(info.getCarId(),
                                new UseCarValDetailResponseHandler(newRequestHandler()));
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes the screen; tapping the car name opens the dropdown anchored below it.
            switch (v.getId()) {
                case R.id.ltt_back:
                    finish();
                    break;
                case R.id.carNameTV:
                    mSpinerPopWindow.showAsDropDown(v);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car_valuation);
        initView();
        // initView has already run, so the dropdown and label exist before initTitle uses them.
        mCarInfos = PassengerCarApplication.getInstance().getMyCarList();
        if (null == mCarInfos || mCarInfos.size() == 0) {
            Toast.makeText(this, "请添加车辆", Toast.LENGTH_LONG).show();
            finish();
        } else {
            initTitle();
        }
    }

    private void initTitle() {
        // Details are first loaded for the default car, and the dropdown is refreshed with the
        // default car's index as its selection.
        CarInfo info = PassengerCarApplication.getInstance().getDefaultCar();
        HttpClient
                .getInstance()
                .getUseCarValuationDetail(info.getCarId(),
                        new UseCarValDetailResponseHandler(newRequestHandler()));
        mCarNameTV.setText(info.getDemio() + " " + info.getPlateNumber());

        mTitleList = new ArrayList<String>();
        // Car IDs are compared as strings and the last match wins; with no match the first entry
        // stays selected. Example: for cars with IDs 5 and 9 and a default of 9, selected becomes
        // 1, the list size when the second car is reached.
        int selected = 0;
        for (CarInfo car : mCarInfos) {
            if (String.valueOf(car.getCarId()).equals(String.valueOf(info.getCarId()))) {
                selected = mTitleList.size();
            }
            mTitleList.add(car.getDemio() + " " + car.getPlateNumber());
        }

        mSpinerPopWindow.refreshData(mTitleList, selected);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.ltt_title);
        mCarNameTV = (TextView) findViewById(R.id.carNameTV);
        mCarNameTV.setOnClickListener(mOnClickListener);
        mGetCardTimeTV = (TextView) findViewById(R.id.getCardTimeTV);
        mMileageTV = (TextView) findViewById(R.id.mileageTV);
        mCardAdressTV = (TextView) findViewById(R.id.cardAdressTV);
        mTodayEvaluationTV = (TextView) findViewById(R.id.todayEvaluationTV);
        mOfferPTV = (TextView) findViewById(R.id.offerPTV);
        mCarImageIV = (ImageView) findViewById(R.id.carImageIV);
        title.setText(R.string.used_car_price_trends_label);
        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);

        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setItemListener(mOnItemClickListener);
        mSpinerPopWindow.setOnDismissListener(mOnDismissListener);
    }

    /**
     * Tags a new request by capturing the token and advancing mRequestToken, which makes the
     * handler of every earlier request stale. The handler is bound to the calling thread's looper,
     * here the main thread. It returns true, so a stale message goes no further.
     */
    private Handler newRequestHandler() {
        final int token = ++mRequestToken;
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (token == mRequestToken) {
                    mHandler.dispatchMessage(msg);
                }
                return true;
            }
        });
    }

    private void updateData() {
        // Does nothing until a detail has arrived. The registration date is formatted as year and
        // month, and the mileage goes through a string resource.
        if (null != mCarValDetailInfo) {
            mGetCardTimeTV.setText(TimeUtils.fomat(mCarValDetailInfo.getCreateTime(), "yyyy年MM月"));
            mMileageTV.setText(getString(R.string.used_car_mileage, mCarValDetailInfo.getMileage() + ""));
            mCardAdressTV.setText(mCarValDetailInfo.getAddress());
            mTodayEvaluationTV.setText(String.valueOf(mCarValDetailInfo.getTodayPrice()));
            mOfferPTV.setText(String.valueOf(mCarValDetailInfo.getDealerPrice()));
        }
    }

    /**
     * Launches this screen with no extras, since the cars come from the application.
     */
    public static void startUsedCarValuationActivity(Context context) {
        Intent intent = new Intent(context, UsedCarValuationActivity.class);
        context.startActivity(intent);
    }

}
