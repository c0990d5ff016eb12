package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.FenceSettingAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSetting;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetFenceSettingsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;

import java.util.List;

/**
 * 电子围栏列表：第一行是快速创建的围栏，其余是自定义围栏；勾选启用或停用，点击一行编辑，“新建”打开空白的围栏
 */
public class FenceSettingActivity extends BaseActivity implements View.OnClickListener {

    private FenceSettingAdapter mAdapter;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200 && msg.obj != null) {
                mAdapter.setSettings((List<FenceSetting>) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fencesetting);
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.fencesetting_title);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(R.id.fencesetting_add).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.fencesetting_listview);
        listView.setAdapter(mAdapter = new FenceSettingAdapter(this));
    }

    /**
     * 从编辑界面回来时重新读取
     */
    @Override
    protected void onResume() {
        super.onResume();
        HttpClient.getInstance().getFenceSettings(PassengerCarApplication.getInstance().getDefaultCarId(),
                new GetFenceSettingsResponseHandler(mHandler));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fencesetting_add) {
            startActivity(new Intent(this, FencSettingDetailActivity.class));
        } else {
            finish();
        }
    }
}
