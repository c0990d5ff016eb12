/*
 * Shows a paged list of questionnaires that supports pull-to-refresh and load-more. When the
 * screen opens, it records the questionnaire refresh time and clears the questionnaire reminder
 * count in AppConfigSP, then asks for page 0 with 20 rows. Each request goes through HttpClient
 * with a GetQuestionnairesResponseHandler that reports back to mHandler. On code 200, mHandler
 * appends the rows to mlist and advances currentpage; on code 400, it ends load-more with a
 * different status. The adapter and the handler share mlist, and every request asks for page
 * currentpage + 1.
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
import com.example.passengercar.jh.PassengerCarCarNet.adapter.QuestionnaireAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Questionnaires;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetQuestionnairesResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;

public class QuestionnaireActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /***** view控件 ****/
    PullToRefreshLayout refreshlayout;
    ListView listview;
    QuestionnaireAdapter adapter;
    String userid;

    ReminderRefreshTime refreshtime;
    ReminderTips remindertips;
    /**
     * -1 means no page has loaded yet, so the first request is for page 0. The value rises only
     * when a page comes back with rows, so load-more after an empty page asks for that same page
     * again.
     */
    int currentpage = -1;
    /**
     * The adapter receives this same list instance in initView, and onRefresh clears it in place,
     * so the list must not be replaced with a new object.
     */
    ArrayList<Questionnaires> mlist = new ArrayList<>();

    /**
     * This Handler is built with no Looper, so it uses the looper of the thread that creates the
     * activity, which is the main thread; this lets handleMessage touch views directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (QuestionnaireActivity.this != null) {
                switch (msg.what) {
                    // msg.obj carries the page of Questionnaires. If it is null, nothing in this
                    // branch runs, including the call to loadmoreFinish.
                    case 200:
                        if (msg.obj != null) {
                            ArrayList<Questionnaires> statuslist = (ArrayList<Questionnaires>) msg.obj;
                            Logger.d("devlog", "statusssize=" + statuslist.size());
                            if (statuslist.size() > 0) {
                                mlist.addAll(statuslist);
                                currentpage++;
                                adapter.setmQues(mlist);
                                adapter.notifyDataSetChanged();
                                Logger.d("devlog", "数据已显示");
                                // Only the first page that loads, when currentpage goes from -1 to
                                // 0, saves a description: the name of mlist.get(0). getPublishTime
                                // is parsed as a long of epoch milliseconds, so a non-numeric
                                // value throws NumberFormatException.
                                if (currentpage == 0 && mlist.size() > 0) {
                                    Questionnaires statuss = mlist.get(0);

                                    String updatetime = ToolsUtils.getDate(new Date(Long.parseLong(statuss.getPublishTime())), "HH：mm");
                                    String quesDescription = statuss.getName();
                                    AppConfigSP.getInstance(QuestionnaireActivity.this).setQuesDescription(quesDescription);
                                }
                            }
                            // The check is on the merged list, so the empty-data toast and the
                            // cleared description happen only when no page has ever returned rows.
                            if (mlist.size() == 0) {
                                Toast.makeText(QuestionnaireActivity.this, "没有问卷调查数据 ", Toast.LENGTH_SHORT).show();
                                AppConfigSP.getInstance(QuestionnaireActivity.this).setQuesDescription("");
                            }
                            // The code passes 0 to loadmoreFinish after a 200 response and 1 after
                            // a 400 response.
                            refreshlayout.loadmoreFinish(0);
                        }
                        break;
                    case 400:
                        refreshlayout.loadmoreFinish(1);
                        break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getQuestionnaires reads userid on every request, so userid must be set before the first
        // call at the end of onCreate.
        userid = PassengerCarApplication.getInstance().getUserInfo().userid;
        setContentView(R.layout.activity_lowpower_alarms);
        initView();
        // Opening the screen stamps the questionnaire refresh time with the current time and sets
        // the unread count to 0, then writes both objects back to AppConfigSP.
        refreshtime = AppConfigSP.getInstance(this).getRefreshTime();
        refreshtime.ques = System.currentTimeMillis();
        remindertips = AppConfigSP.getInstance(this).getReminderTips();
        remindertips.setQuesCount(0);
        AppConfigSP.getInstance(this).PutRefreshTime(refreshtime);
        AppConfigSP.getInstance(this).PutReminderTips(remindertips);
        getQuestionnaires(currentpage + 1, 20);
    }

    private void initView() {
        refreshlayout = (PullToRefreshLayout) findViewById(R.id.lpa_refresh_view);
        refreshlayout.setOnRefreshListener(this);
        findViewById(R.id.lpa_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.lpa_title)).setText(R.string.ques_title);
        listview = (ListView) findViewById(R.id.lpa_listview);
        adapter = new QuestionnaireAdapter(this, mlist);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lpa_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh empties the list, sets currentpage back to -1 and loads page 0 again. For
        // example, if pages 0 to 2 are loaded (currentpage 2), after a refresh the next request is
        // page 0.
        mlist.clear();
        adapter.notifyDataSetChanged();
        currentpage = -1;
        getQuestionnaires(currentpage + 1, 20);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getQuestionnaires(currentpage + 1, 20);
    }


    /**
     * Both the page number and the page size are sent as strings.
     */
    private void getQuestionnaires(int page, int size) {
        HttpClient.getInstance().getQuestionnaires(
                userid,
                String.valueOf(page),
                String.valueOf(size),
                new GetQuestionnairesResponseHandler(mHandler)
        );
    }
}
