/*
 * Shows the plate entry screen. initView looks up the search field, the history grid, and the
 * result and no-result panels. initTest then fills the history grid's adapter with a sample plate
 * list. onClick compares the clicked view's id with the two ids registered in initView. One
 * finishes the activity, and the other (search) hides the history and result panels and shows the
 * no-result panel.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ChooseItemsAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按车牌搜索
 */
public class SearchByLicensePlate1Activity extends BaseActivity implements View.OnClickListener
{

    private EditText mSearchEt;
    private GridView mHistoryGridView;
    private List<String> mVehicleList;
    private ChooseItemsAdapter mAdapter;
    private TextAdapter mResultAdapter;
    private TextView mNoHistorySearchTv;
    private View mNoResultLayout;
    private View mResultLayout;
    private ListView mResultListView;
    private TextView mResultNumTv;
    private View mHistoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_license_plate_1);
        initView();
        // Must run after initView, because it calls setNames on mAdapter, which initView creates.
        initTest();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_password_margin_top).setOnClickListener(this);
        mSearchEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_message_height);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_width).setOnClickListener(this);
        mHistoryGridView = (GridView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_password_margin);
        // The adapter is created and stored in mAdapter in one step, so initTest can fill it
        // afterwards.
        mHistoryGridView.setAdapter(mAdapter = new ChooseItemsAdapter(SearchByLicensePlate1Activity.this));
        mNoHistorySearchTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.current_telephone_text_size);
        mNoResultLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_width);
        mResultLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_min_width);
        mResultListView = (ListView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_height);
        mHistoryLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_telephone_marigin_top);
        mResultNumTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_height);
    }

    /**
     * 初始化数据
     */
    private void initTest()
    {
        // The list holds six equal strings and is passed to setNames without deduplication.
        mVehicleList = new ArrayList<>();
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mVehicleList.add("川A IF4D2");
        mAdapter.setNames(mVehicleList);
    }
    @Override
    public void onClick(View v)
    {
        // An id that matches neither branch is ignored.
        int id = v.getId();
        if (id == com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_password_margin_top)
        {
            finish();
        }
        else if (id == com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_width)  // 搜索
        {
            // All three panels are hidden first and then only the no-result panel is shown, so
            // after a search it is the only one of the three that is visible.
            mHistoryLayout.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.GONE);
            mNoResultLayout.setVisibility(View.GONE);
            mNoResultLayout.setVisibility(View.VISIBLE);
        }
    }
}
