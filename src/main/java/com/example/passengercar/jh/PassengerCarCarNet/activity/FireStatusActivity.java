package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.FireStatusAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FireStatus;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetFireStatusResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * 车辆状态 消息页
 */
public class FireStatusActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    PullToRefreshLayout refreshlayout;
    ListView listview;
    FireStatusAdapter adapter;
    String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vin = PassengerCarApplication.getInstance().getDefaultCarId();
        setContentView(R.layout.activity_fire_status);
        initView();
        ReminderRefreshTime refreshtime = AppConfigSP.getInstance(this).getRefreshTime();
        refreshtime.firestate = System.currentTimeMillis();
        ReminderTips remindertips = AppConfigSP.getInstance(this).getReminderTips();
        remindertips.setFireStateCount(0);
        AppConfigSP.getInstance(this).PutRefreshTime(refreshtime);
        AppConfigSP.getInstance(this).PutReminderTips(remindertips);
        getFireStatus(currentpage + 1, 20);
    }

    private void initView() {
        refreshlayout = (PullToRefreshLayout) findViewById(R.id.fs_refresh_view);
        refreshlayout.setOnRefreshListener(this);
        findViewById(R.id.fs_back).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.fs_listview);
        adapter = new FireStatusAdapter(this, mlist);
        listview.setAdapter(adapter);
    }

    int currentpage = -1;

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        mlist.clear();
        adapter.notifyDataSetChanged();
        currentpage = -1;
        getFireStatus(currentpage + 1, 20);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getFireStatus(currentpage + 1, 20);
    }

    private void getFireStatus(int page, int pagesize) {
        HttpClient.getInstance().getFireStatus(vin, String.valueOf(page), String.valueOf(pagesize), new GetFireStatusResponseHandler(mHandler));
    }

    ArrayList<FireStatus> mlist = new ArrayList<FireStatus>();

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    ArrayList<FireStatus> newlist = (ArrayList<FireStatus>) msg.obj;
                    if (newlist.size() > 0) {
                        mlist.addAll(newlist);
                        currentpage++;
                        adapter.setmFireStatus(mlist);
                        adapter.notifyDataSetChanged();
                        if (currentpage == 0) {
                            // 消息中心这一行和其它列表一样，读过后显示最新的一条
                            TextView newest = (TextView) adapter.getView(0, null, listview).findViewById(R.id.contentTV);
                            AppConfigSP.getInstance(FireStatusActivity.this).setFireStateDescription(newest.getText().toString());
                        }
                    } else if (mlist.size() == 0) {
                        AppConfigSP.getInstance(FireStatusActivity.this).setFireStateDescription("");
                    }
                    if (mlist.size() == 0) {
                        Toast.makeText(FireStatusActivity.this, "没有车辆状态通知数据", Toast.LENGTH_SHORT).show();
                    }
                    refreshlayout.refreshFinish(0);
                    refreshlayout.loadmoreFinish(0);
                    break;
                case 400:
                    refreshlayout.refreshFinish(1);
                    refreshlayout.loadmoreFinish(1);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fs_back:
                finish();
                break;
        }
    }
}
