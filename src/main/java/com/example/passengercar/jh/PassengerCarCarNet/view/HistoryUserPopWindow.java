package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.passengercar.jh.PassengerCarCarNet.adapter.HistoryUserAdapter;

import java.util.List;

/**
 * 登录页的历史用户下拉列表
 */
public class HistoryUserPopWindow extends PopupWindow {

    private HistoryUserAdapter mAdapter;
    private HistoryUserAdapter.IOnItemSelectListener mItemListener;

    public HistoryUserPopWindow(Activity context) {
        super(context);
        mAdapter = new HistoryUserAdapter(context);
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setItemListener(HistoryUserAdapter.IOnItemSelectListener listener) {
        mItemListener = listener;
        mAdapter.setListener(listener);
    }

    public void refreshData(List<String> list) {
        mAdapter.refreshData(list);
        mAdapter.notifyDataSetChanged();
    }
}
