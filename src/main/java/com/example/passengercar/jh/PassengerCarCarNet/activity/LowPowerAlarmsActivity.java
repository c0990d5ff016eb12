/*
 * Lists low-battery alarm messages for the default car, loading them page by page from the server
 * into a pull-to-refresh list. Opening the screen stamps the alarm refresh time and resets the
 * alarm count in AppConfigSP, then asks for the first page. Pulling down clears the list and
 * restarts from page 0, and pulling up asks for the next page. Replies go to mHandler, which
 * appends the rows, moves currentpage forward only on a non-empty page, stores a description built
 * from the first page, and ends both the refresh and load-more animations.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.LowPowerAlarmsAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.LowPowerAlarm;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetLowpowerAlarmsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * 低电压报警 消息页
 */
public class LowPowerAlarmsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    PullToRefreshLayout refreshlayout;
    ListView listview;
    LowPowerAlarmsAdapter adapter;
    ReminderTips remindertips;
    ReminderRefreshTime refreshtime;
    String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vin = PassengerCarApplication.getInstance().getDefaultCarId();
        setContentView(R.layout.activity_lowpower_alarms);
        initView();
        // The refresh time and reminder tips are read, changed and written back, which marks
        // alarms as seen now. The alarm timestamp becomes the current time and the alarm count
        // becomes 0.
        refreshtime = AppConfigSP.getInstance(this).getRefreshTime();
        refreshtime.alarm = System.currentTimeMillis();
        remindertips = AppConfigSP.getInstance(this).getReminderTips();
        remindertips.setAlarmsCount(0);
        AppConfigSP.getInstance(this).PutRefreshTime(refreshtime);
        AppConfigSP.getInstance(this).PutReminderTips(remindertips);
        // currentpage is still -1 here, so the first request is page 0 with 20 rows.
        getLowPowerAlarms(currentpage + 1, 20);
    }

    private void initView() {
        refreshlayout = (PullToRefreshLayout) findViewById(R.id.lpa_refresh_view);
        refreshlayout.setOnRefreshListener(this);
        findViewById(R.id.lpa_back).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.lpa_listview);
        adapter = new LowPowerAlarmsAdapter(this, mlist);
        listview.setAdapter(adapter);
    }

    /**
     * Index of the last page loaded successfully, where -1 means none, and every request asks for
     * currentpage + 1. For example, after pages 0 and 1 have loaded it is 1, so load-more asks for
     * page 2.
     */
    int currentpage = -1;

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clearing and notifying before the request empties the list while it reloads. Setting the
        // index back to -1 makes the reload start at page 0.
        mlist.clear();
        adapter.notifyDataSetChanged();
        currentpage = -1;
        getLowPowerAlarms(currentpage + 1, 20);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // If a page comes back empty, currentpage does not change, so the next load-more asks for
        // the same page again.
        getLowPowerAlarms(currentpage + 1, 20);
    }

    private void getLowPowerAlarms(int page, int pagesize) {
        // Sends PAGETYPE as the page type, with the page number and page size turned into strings.
        HttpClient.getInstance().getLowpowerAlarms(vin, PAGETYPE, String.valueOf(page), String.valueOf(pagesize), new GetLowpowerAlarmsResponseHandler(mHandler));
    }

    ArrayList<LowPowerAlarm> mlist = new ArrayList<LowPowerAlarm>();

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (LowPowerAlarmsActivity.this != null) {
                switch (msg.what) {
                    case 200:
                        if (msg.obj != null) {
                            ArrayList<LowPowerAlarm> newlist = (ArrayList<LowPowerAlarm>) msg.obj;
                            if (newlist.size() > 0) {
                                mlist.addAll(newlist);
                                currentpage++;
                                adapter.setmLowPowerAlarms(mlist);
                                adapter.notifyDataSetChanged();
                                // currentpage is 0 only right after page 0 loads. The stored
                                // description is then the two string resources placed around the
                                // plate number looked up by the first row's vin.
                                if (currentpage == 0 && newlist.size() > 0) {
                                    String carname = PassengerCarApplication.getInstance().getPlateNumber(newlist.get(0).getVin());
                                    String des = getString(R.string.lpa_item_content1) + carname + getString(R.string.lpa_item_content2);
                                    AppConfigSP.getInstance(LowPowerAlarmsActivity.this).setAlarmDescription(des);
                                }
                            } else if (mlist.size() == 0) {
                                AppConfigSP.getInstance(LowPowerAlarmsActivity.this).setAlarmDescription("");
                            }
                            // The toast appears after every reply that leaves the list empty,
                            // including an empty reply to a refresh.
                            if (mlist.size() == 0) {
                                Toast.makeText(LowPowerAlarmsActivity.this, "没有低电量通知数据 ", Toast.LENGTH_SHORT).show();
                            }
                            // The same handler serves both refresh and load-more, so both finish
                            // calls are made. 0 is passed on this success path and 1 on the 400
                            // path.
                            refreshlayout.refreshFinish(0);
                            refreshlayout.loadmoreFinish(0);
                        }

                        break;
                    case 400:
                        refreshlayout.refreshFinish(1);
                        refreshlayout.loadmoreFinish(1);
                        break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lpa_back:
                finish();
                break;
        }
    }

    /**
     * Page type value sent with every alarm page request.
     */
    private static final String PAGETYPE = "4";
}
