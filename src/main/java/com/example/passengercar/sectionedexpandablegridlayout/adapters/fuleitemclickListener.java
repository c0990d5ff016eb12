package com.example.passengercar.sectionedexpandablegridlayout.adapters;

/**
 * 油耗折线图上一个点被点中
 */
public interface fuleitemclickListener {

    void onPointItemClick(int position);
}
