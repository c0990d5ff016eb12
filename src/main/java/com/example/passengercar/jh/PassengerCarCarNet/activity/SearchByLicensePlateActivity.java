/*
 * Shows the plate search hub. initView sets the title and a grid of all vehicles, initTest fills
 * that grid with sample plates, and initHistory inserts an inflated history section at the top of
 * mCityList. The history section has its own three-column grid. Tapping the input row starts
 * SearchByLicensePlate1Activity for a result. onActivityResult closes this screen as well when
 * that result code is 1.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ChooseItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按车牌搜索
 */
public class SearchByLicensePlateActivity extends BaseActivity implements View.OnClickListener
{

    private LinearLayout mCityList;
    private ChooseItemsAdapter mAdapter;
    private List<String> mVehicleList;
    private ChooseItemsAdapter mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_license_plate);
        initView();
        // initTest and initHistory rely on mAdapter and mCityList, so both must run after initView
        // assigns them.
        initTest();
        initHistory();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        // title
        TextView title = (TextView) findViewById(R.id.ltt_title);
        title.setText(R.string.search_by_license_plate);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        // 输入车牌
        findViewById(R.id.asbl_input_license_plate).setOnClickListener(this);
        mCityList = (LinearLayout) findViewById(R.id.asbl_city_list);
        GridView gridView = (GridView) findViewById(R.id.asbl_all_vehicle);
        // The adapter is stored in mAdapter so initTest can supply its names.
        gridView.setAdapter(mAdapter = new ChooseItemsAdapter(SearchByLicensePlateActivity.this));
    }

    /**
     * 初始化车牌
     */
    private void initTest()
    {
        mVehicleList = new ArrayList<>();
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mAdapter.setNames(mVehicleList);
    }

    /**
     * 历史搜索
     */
    private void initHistory()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(SearchByLicensePlateActivity.this);
        View historyView = layoutInflater.inflate(R.layout.layout_city_choose_history, null);
        // Index 0 puts the history section before any children mCityList already has from the
        // layout.
        mCityList.addView(historyView, 0);
        GridView hotGridView = (GridView) historyView.findViewById(R.id.lcch_history_citys);
        // With three columns, the five sample entries fill one full row and two cells of a second
        // row.
        hotGridView.setNumColumns(3);
        hotGridView.setAdapter(mHistoryAdapter = new ChooseItemsAdapter(SearchByLicensePlateActivity.this));
        List<String> data = new ArrayList<>();
        data.add("川A IF4D2");
        data.add("川A IF4D2");
        data.add("川A IF4D2");
        data.add("川A IF4D2");
        data.add("川A IF4D2");
        mHistoryAdapter.setNames(data);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ltt_back: // 返回
                finish();
                break;
            case R.id.asbl_input_license_plate:// 输入车牌
                // Request code 0 is not checked in onActivityResult; only the result code decides
                // what happens.
                startActivityForResult(new Intent(SearchByLicensePlateActivity.this, SearchByLicensePlate1Activity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 closes this screen as well. RESULT_OK (-1) and RESULT_CANCELED (0),
        // which Back produces, do not match, so this screen stays open.
        if (resultCode == 1)
        {
            finish();
        }
    }
}
