/*
 * Builds a page for searching by car model. initView wires the back and city views and shows a
 * fixed city name. It then calls addModel, which appends one inflated section per category to
 * mLayout. Each section pairs a label from a string resource with a GridView that has its own
 * ChooseItemsAdapter listing the matching string array. The sections are added in the order
 * shuailing, geerfa, kangling, junling, and the city view opens CityChooseActivity.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ChooseItemsAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 按车型搜索
 */
public class SearchByCarModelActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout mLayout;
    private TextView mCityTv;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_car_model);
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView()
    {
        // mLayout must be found before addModel runs, since every category section is appended to
        // it.
        mLayout = (LinearLayout) findViewById(R.id.asbcm_layout);
        findViewById(R.id.asbcm_back).setOnClickListener(this);
        // 城市选择
        mCityTv = (TextView) findViewById(R.id.asbcm_city_choose);
        mCityTv.setText("成都");
        mCityTv.setOnClickListener(this);

        addModel();
    }

    /**
     * 添加车型分类
     */
    private void addModel()
    {
        // One inflater and one Resources instance serve all four sections.
        LayoutInflater layoutInflater = LayoutInflater.from(SearchByCarModelActivity.this);
        Resources resources = getResources();
        // 帅铃
        View view = layoutInflater.inflate(R.layout.layout_car_model, null);
        TextView  category = (TextView) view.findViewById(R.id.lcm_label);
        category.setText(R.string.shuailing);
        GridView  gridView = (GridView) view.findViewById(R.id.lcm_gridview);
        // Each grid gets its own adapter, so each category keeps its own list of names.
        ChooseItemsAdapter chooseItemsAdapter = new ChooseItemsAdapter(SearchByCarModelActivity.this);
        gridView.setAdapter(chooseItemsAdapter);
        String[] shuailings = resources.getStringArray(R.array.shuailing);
        // Arrays.asList returns a fixed-size list backed by the array, so adding to it or removing
        // from it throws.
        List<String> models = Arrays.asList(shuailings);
        chooseItemsAdapter.setNames(models);
        // Sections appear in the order they are added, below any existing children of mLayout.
        mLayout.addView(view);

        // 格尔发
        view = layoutInflater.inflate(R.layout.layout_car_model, null);
        category = (TextView) view.findViewById(R.id.lcm_label);
        category.setText(R.string.geerfa);
        gridView = (GridView) view.findViewById(R.id.lcm_gridview);
        chooseItemsAdapter = new ChooseItemsAdapter(SearchByCarModelActivity.this);
        gridView.setAdapter(chooseItemsAdapter);
        String[] geerfas = resources.getStringArray(R.array.geerfa);
        models = Arrays.asList(geerfas);
        chooseItemsAdapter.setNames(models);
        mLayout.addView(view);

        // 康铃
        view = layoutInflater.inflate(R.layout.layout_car_model, null);
        category = (TextView) view.findViewById(R.id.lcm_label);
        category.setText(R.string.kangling);
        gridView = (GridView) view.findViewById(R.id.lcm_gridview);
        chooseItemsAdapter = new ChooseItemsAdapter(SearchByCarModelActivity.this);
        gridView.setAdapter(chooseItemsAdapter);
        String[] kanglings = resources.getStringArray(R.array.kangling);
        models = Arrays.asList(kanglings);
        chooseItemsAdapter.setNames(models);
        mLayout.addView(view);

        // 军铃
        view = layoutInflater.inflate(R.layout.layout_car_model, null);
        category = (TextView) view.findViewById(R.id.lcm_label);
        category.setText(R.string.junling);
        gridView = (GridView) view.findViewById(R.id.lcm_gridview);
        chooseItemsAdapter = new ChooseItemsAdapter(SearchByCarModelActivity.this);
        gridView.setAdapter(chooseItemsAdapter);
        String[] junlings = resources.getStringArray(R.array.junling);
        models = Arrays.asList(junlings);
        chooseItemsAdapter.setNames(models);
        mLayout.addView(view);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.asbcm_back:
                finish();
                break;
            case R.id.asbcm_city_choose:
                // A plain startActivity, so no result is requested back from the city screen.
                startActivity(new Intent(SearchByCarModelActivity.this, CityChooseActivity.class));
                break;
        }
    }
}
