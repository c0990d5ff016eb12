/*
 * Shows one calendar day of trip records in a pull-to-refresh list, with buttons to step a day
 * back or forward, a date picker, and a tap that opens the detail screen for a record. Every
 * change of day and every refresh goes through getTrackHistory, which asks HttpClient for the
 * records between startTimeForServer and endTimeForServer (a 24-hour window) for the value passed
 * in the "carinfo" extra. Replies pass from the response handler to mHandler, which ends the
 * refresh and forwards them to dataHandler, which swaps the list or shows the no-record layout.
 * The counter requestSeq is checked at each hop so only the newest request's reply reaches the
 * screen.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.TrackHistoryAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TrackHistory;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.TrackHistoryResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseDatepopWindow;
import com.example.passengercar.jingchen.pulltorefresh.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Milliseconds in 24 hours (86,400,000); the day buttons shift all three time fields by this
     * amount.
     */
    private static final long ONE_DAY=1000L*3600*24;
    private String vin;
    PullToRefreshLayout refreshlayout;
    private TextView currentDate;
    private ListView listview;
    List<TrackHistory> historylist=new ArrayList<>();
    private TrackHistoryAdapter adapter;
    private RelativeLayout norecordlayout;
    private View mainView;
    private long startTimeForServer;
    private long endTimeForServer;
    /**
     * Start of the day shown in the date label; every path that changes the day keeps it equal to
     * startTimeForServer.
     */
    private long currentDateForServer;
    /**
     * Midnight of the day the screen was opened; the next-day button stops at this value.
     */
    private long today;
    /**
     * Raised for each request; replies tagged with an older number are dropped in the reply
     * callback and again in dataHandler.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackhistory);
        vin=getIntent().getStringExtra("carinfo");
        // Midnight of the current local day starts the first window, and the window ends 24 hours
        // later.
        Date date=new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        currentDateForServer =date.getTime();
        today=date.getTime();
        startTimeForServer =currentDateForServer;
        endTimeForServer= startTimeForServer +24*3600*1000;
        getTrackHistory(startTimeForServer, endTimeForServer);
        initView();
        updateView();
    }

    private void initView() {
        refreshlayout=(PullToRefreshLayout)findViewById(R.id.trackhistory_refresh_view);
        refreshlayout.setOnRefreshListener(this);
        ((TextView)findViewById(R.id.ltt_title)).setText("历史行程");
        currentDate =(TextView)findViewById(R.id.trackhistory_currentDay_tv);
        currentDate.setOnClickListener(this);
        listview=(ListView)findViewById(R.id.trackhistory_list);
        norecordlayout=(RelativeLayout)findViewById(R.id.trackhistory_norecord_layout);
        mainView=findViewById(R.id.trackhistory_mainview);
        findViewById(R.id.trackhistory_previousday_tv).setOnClickListener(this);
        findViewById(R.id.trackhistory_nextday_tv).setOnClickListener(this);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        adapter=new TrackHistoryAdapter(this,historylist);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    private void updateView(){
        Date day =new Date(currentDateForServer);
        currentDate.setText(ToolsUtils.getDate(day,"yyyy-MM-dd"));

    }

    private void getTrackHistory(long startTime,long endTime){
        Logger.d("devuser","startTime="+startTime+",endTime="+endTime);
        // Each call captures its own number. Example: two quick taps on the previous-day button
        // send requests 2 and 3, and a late reply to request 2 fails the check below and is
        // discarded.
        final int seq=++requestSeq;
        HttpClient.getInstance().getTrackHistory(vin,startTime,endTime,new TrackHistoryResponseHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // only the reply to the latest request is passed on
                if(seq==requestSeq){
                    mHandler.dispatchMessage(msg);
                }
                return true;
            }
        })));
    }
    private void showDateChooseDialog() {
        ChooseDatepopWindow popWindow=new ChooseDatepopWindow(TrackHistoryActivity.this);
        popWindow.setmListener(mChooseListener);
        popWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
    if(TrackHistoryActivity.this!=null){
        switch (msg.what){
            case 200:
                // hand the records on with a short delay
                Message message=new Message();
                message.what=msg.what;
                message.obj=msg.obj;
                // Stamped with the number current now; if another request starts during the 500 ms
                // delay, dataHandler sees a mismatch and ignores this list.
                message.arg1=requestSeq;
                dataHandler.sendMessageDelayed(message,500);
                break;
            default:
                // no records are shown for a failed request
                Message empty=new Message();
                empty.arg1=requestSeq;
                dataHandler.sendMessage(empty);
                break;
        }
        // Runs after success and failure alike, so the pull-to-refresh indicator always stops.
        refreshlayout.refreshFinish(0);
    }
            return false;
        }
    });
    private Handler dataHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
           // The historylist field is replaced by the reply, so onItemClick reads the same list
           // the adapter shows. A null obj from a failed request, or an empty list, hides the list
           // and shows the no-record layout.
           if(TrackHistoryActivity.this!=null&&msg.arg1==requestSeq){
               historylist=(List<TrackHistory>)msg.obj;
               if(historylist!=null&& historylist.size()>0){
                  adapter.setHistorylist(historylist);
                  adapter.notifyDataSetChanged();
                   listview.setVisibility(View.VISIBLE);
                   norecordlayout.setVisibility(View.GONE);
               }else{
                   listview.setVisibility(View.GONE);
                   norecordlayout.setVisibility(View.VISIBLE);
               }
           }

            return false;
        }
    });
    private ChooseDatepopWindow.DateChooseListener mChooseListener=new ChooseDatepopWindow.DateChooseListener() {
        @Override
        public void onResult(long date) {
            startTimeForServer =date;
            // The chosen value is used as the start of the day and the window spans the following
            // 24 hours; the label is updated before the request goes out.
            endTimeForServer = startTimeForServer +24*3600*1000;
            currentDateForServer=startTimeForServer;
            updateView();
            getTrackHistory(startTimeForServer,endTimeForServer);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.trackhistory_previousday_tv:
                // There is no lower bound, so the user can step back any number of days.
                startTimeForServer -=ONE_DAY;
                endTimeForServer -=ONE_DAY;
                currentDateForServer-=ONE_DAY;
                updateView();
                getTrackHistory(startTimeForServer,endTimeForServer);
                break;
            case R.id.trackhistory_nextday_tv:
                // no going past today
                if(currentDateForServer+ONE_DAY/2> today){
                    return;
                }
                startTimeForServer +=ONE_DAY;
                endTimeForServer +=ONE_DAY;
                currentDateForServer+=ONE_DAY;
                updateView();
                getTrackHistory(startTimeForServer,endTimeForServer);
                break;
            case R.id.trackhistory_currentDay_tv:
                showDateChooseDialog();
                break;
            case R.id.ltt_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent=new Intent(TrackHistoryActivity.this,TrackHistoryDetailActivity.class);
        intent.putExtra("vin",vin);
        // Passes the selected record's times, fuel, mileage, average fuel and start and end
        // coordinates. The detail screen reads every one of these extras as a double.
        intent.putExtra("startTime",historylist.get(position).getFireOnTime());
        intent.putExtra("endTime",historylist.get(position).getFireOffTime());
        intent.putExtra("fuel", historylist.get(position).getFuel());
        intent.putExtra("range", historylist.get(position).getMileage());
        intent.putExtra("avgFuel", historylist.get(position).getAvgFuel());
        intent.putExtra("startLat", historylist.get(position).getFireOnLatitude());
        intent.putExtra("startLon", historylist.get(position).getFireOnLongitude());
        intent.putExtra("endLat", historylist.get(position).getFireOffLatitude());
        intent.putExtra("endLon", historylist.get(position).getFireOffLongitude());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Reloads the day currently shown; mHandler ends the refresh animation when the reply
        // arrives.
        getTrackHistory(startTimeForServer, endTimeForServer);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
