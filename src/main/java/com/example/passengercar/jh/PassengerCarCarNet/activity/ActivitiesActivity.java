/*
 * Shows a paged list of the user's service activities fetched over HTTP, and marks them as seen on
 * open by stamping the refresh time and zeroing the activity reminder count in AppConfigSP. Each
 * request goes through HttpClient with a GetActivitiesResponseHandler that posts its result to
 * mHandler. The handler appends the returned items to mlist, advances currentpage and redraws
 * through the adapter. A pull-down refresh asks for the page after currentpage, so pages build up
 * in the list rather than replacing it.
 */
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
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ActivityAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Activity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetActivitiesResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import java.util.ArrayList;

public class ActivitiesActivity extends BaseActivity implements com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener {


    /**
     * 下拉刷新加载组件
     */
    com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout refreshlayout;
    /**
     * 活动列表
     */
    ListView listview;
    /**
     * 当前页
     */
    int currentpage = -1;


    /**
     * 适配器
     */
    ActivityAdapter adapter;

    /**
     * 数据列表
     */
    ArrayList<Activity> mlist = new ArrayList<>();

    String userid;
    ReminderTips remindertips;
    ReminderRefreshTime refreshtime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userid must be set before any getActivities call, because it is sent with each request.
        userid = PassengerCarApplication.getInstance().getUserInfo().userid;

        setContentView(R.layout.activity_lowpower_alarms);
        initView();
        // Both records are read, changed and written back, so the stored activity refresh time
        // becomes now and the activity badge count drops to 0 before the first page is requested.
        refreshtime = AppConfigSP.getInstance(this).getRefreshTime();
        refreshtime.activity = System.currentTimeMillis();
        remindertips = AppConfigSP.getInstance(this).getReminderTips();
        remindertips.setActivityCount(0);
        AppConfigSP.getInstance(this).PutRefreshTime(refreshtime);
        AppConfigSP.getInstance(this).PutReminderTips(remindertips);
        getActivities(currentpage + 1, 20);
    }

    private void initView() {
        refreshlayout = findViewById(R.id.lpa_refresh_view);
        refreshlayout.setOnRefreshListener(this);
        findViewById(R.id.lpa_back).setOnClickListener(this);
        TextView title = findViewById(R.id.lpa_title);
        title.setText(R.string.ac_title);
        listview = findViewById(R.id.lpa_listview);
        adapter = new ActivityAdapter(this, mlist);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lpa_back:
                finish();
                break;
        }
    }


    /**
     * page and pagesize are sent as strings, and the result arrives later on mHandler, not as a
     * return value.
     */
    private void getActivities(int page, int pagesize) {
        HttpClient.getInstance().getActivities(userid, String.valueOf(page), String.valueOf(pagesize), new GetActivitiesResponseHandler(mHandler));
    }


    /**
     * 消息处理类
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ActivitiesActivity.this == null)
                return false;

            switch (msg.what) {
                // 200 carries the parsed page in msg.obj. Only a non-empty page advances
                // currentpage, so after an empty page the next refresh asks for the same page
                // again.
                case 200:
                    if (msg.obj != null) {
                        ArrayList<Activity> reminders = (ArrayList<Activity>) msg.obj;
                        if (reminders.size() > 0) {
                            mlist.addAll(reminders);
                            currentpage++;
                            adapter.setmActivities(mlist);
                            adapter.notifyDataSetChanged();

                            // This runs only for the first page, when currentpage has just moved
                            // from -1 to 0. For example, a 20-item first page stores the
                            // description of mlist.get(0), and the next refresh requests page 1.
                            if (currentpage==0 && mlist.size()>0) {
                                Activity activity=mlist.get(0);
                                String str= activity.getDescription();
                                AppConfigSP.getInstance(ActivitiesActivity.this).setActivityDescription(str);
                            }
                        }
                        // This checks the whole accumulated list, not just this page, so the toast
                        // and the cleared description appear only when nothing has been loaded at
                        // all.
                        if (mlist.size() == 0) {
                            Toast.makeText(ActivitiesActivity.this, "没有服务活动数据 ", Toast.LENGTH_SHORT).show();
                            AppConfigSP.getInstance(ActivitiesActivity.this).setActivityDescription("");
                        }
                        // Ends the layout's loading state with 0 here, while the 400 branch passes
                        // 1.
                        refreshlayout.loadmoreFinish(0);
                    }
                    break;

                // 400 means the request failed; the list and currentpage are left as they are.
                case 400:
                    refreshlayout.loadmoreFinish(1);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRefresh(com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down does not reload from page 0; it fetches currentpage + 1 with 20 items, and the
        // handler appends them.
        getActivities(currentpage + 1, 20);
    }

    @Override
    public void onLoadMore(com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout pullToRefreshLayout) {

    }
}
