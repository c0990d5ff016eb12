/*
 * Shows a list of cars, lets the user pick one and returns it to the screen that launched it.
 * Callers start it through startCarSwitchActivityForResult, which passes the current car in the
 * "car" extra. onCreate first sets the result to canceled, then fills the list and builds the
 * adapter, and finally highlights the row equal to the passed car. Tapping a row highlights it,
 * puts that CarInfo under "result" in the launching intent and finishes with RESULT_OK.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.CarSwitchListAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;

import java.util.ArrayList;

public class CarSwitchActivity extends BaseActivity {

    private static final String PARAM_CAR = "car";

    private ArrayList<CarInfo> mCarInfos;
    private CarSwitchListAdapter mAdapter;

    private View.OnClickListener mOnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ltt_back:
                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is highlighted before finishing, so the choice shows while the screen
            // closes.
            mAdapter.selectItem(position);
            CarInfo car = mCarInfos.get(position);

            // The launching intent is reused, so the returned data still carries the original
            // "car" extra next to "result".
            Intent intent = getIntent();
            intent.putExtra("result",car);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_switch);

        // This is the default result, so leaving through ltt_back or the system back key reports a
        // cancel to the caller.
        setResult(RESULT_CANCELED);
        mCarInfos = new ArrayList<>();
        // The list currently holds one default-constructed CarInfo; it must be filled before
        // initView hands it to the adapter.
        initTestData();
        initView();
    }

    private void initTestData() {
        CarInfo car = new CarInfo();
        mCarInfos.add(car);
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.carListLV);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setAdapter(mAdapter = new CarSwitchListAdapter(this, mCarInfos));
        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.car_switch_title);
        // This must run after mAdapter is assigned above, because a match calls
        // mAdapter.selectItem.
        initCurrentCar();
    }

    private void initCurrentCar() {
        CarInfo current = getIntent().getParcelableExtra(PARAM_CAR);

        // indexOf matches through CarInfo.equals; if the extra is missing, current is null and,
        // since the list holds no nulls, index is -1 and nothing is highlighted.
        int index = mCarInfos.indexOf(current);
        if (index != -1) {
            //默认选中相当的车辆
            mAdapter.selectItem(index);
        }
    }

    public static void startCarSwitchActivityForResult(Activity launcher, int code, CarInfo car) {
        Intent intent = new Intent(launcher, CarSwitchActivity.class);
        intent.putExtra(PARAM_CAR,car);
        launcher.startActivityForResult(intent, code);
    }
}
