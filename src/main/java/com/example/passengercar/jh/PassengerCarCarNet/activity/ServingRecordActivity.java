/*
 * Shows the reservation records for the user's default car. onCreate builds an empty list, binds
 * it to the adapter, then asks HttpClient for the records with a response handler that reports
 * back to mHandler. On what 200 the returned records are appended, the adapter is refreshed and
 * the page info is kept, while an empty or missing list or what 400 only shows a toast. Tapping a
 * record opens its detail screen with that record as an extra.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ServingRecordAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarReservationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarReservationListResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.RequestListResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ServingRecordActivity extends BaseActivity {
    private ServingRecordAdapter mAdapter;
    private ArrayList<CarReservationInfo> mServingRecordInfos;
    private RequestListResult.PageInfo mPageInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving_record);
        // The list must exist before initView, because the adapter is built on it and the click
        // listener reads from it.
        mServingRecordInfos = new ArrayList<>();
        initView();
        // The request is sent only after initView, so mAdapter is already set by the time a
        // response is handled.
        HttpClient.getInstance().getCarReservationList(PassengerCarApplication.getInstance().getDefaultCarId(), new CarReservationListResponseHandler(mHandler));
    }


    private void initView(){
        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);
        TextView titleTv = findViewById(R.id.ltt_title);
        titleTv.setText("预约记录");
        ListView listView = findViewById(R.id.listView);
        mAdapter = new ServingRecordAdapter(this, mServingRecordInfos);
        // Row clicks are delivered through the adapter's setListener, not through the ListView's
        // own item click listener.
        mAdapter.setListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ServingRecordActivity.this,MaintenanceAppointMentDetailActivity.class);
                // The cast to Serializable picks the Serializable putExtra overload.
                // CarReservationInfo must implement it, or this throws ClassCastException at run
                // time.
                intent.putExtra("info", (Serializable) mServingRecordInfos.get(position));
                startActivity(intent);
            }
        });
        listView.setAdapter(mAdapter);
    }


    /**
     * Plain launcher with no extras; the car comes from the application's default car id.
     */
    public static void startServingRecordActivity(Context context){
        Intent intent = new Intent(context, ServingRecordActivity.class);
        context.startActivity(intent);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages that arrive once the screen is finishing are dropped, so no toast or list
            // update happens after the user has left.
            if(isFinishing()){
                return false;
            }
            switch (message.what){
                case 200:
                    if(message.obj != null){
                        RequestListResult result = (RequestListResult)message.obj;
                        if(result != null) {
                            ArrayList<CarReservationInfo> list = (ArrayList<CarReservationInfo>) result.getResultList();
                            // Null and empty lists are treated alike: both show the no-records
                            // toast and leave the list unchanged.
                            if(list == null || list.size()==0){
                                Toast.makeText(ServingRecordActivity.this, "没有维修记录数据", Toast.LENGTH_SHORT).show();
                            }else{
                                mServingRecordInfos.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // Page info is stored only when records arrived, so an empty reply
                                // keeps the earlier value.
                                mPageInfo = result.getPageInfo();
                            }
                        }else{
                            Toast.makeText(ServingRecordActivity.this, "没有维修记录数据", Toast.LENGTH_SHORT).show();
                        }
                    }


                    break;
                // Whatever obj holds, the toast shows a fixed failure text.
                case 400:
                    if(message.obj != null){
                        String str = message.obj.toString();
                    }
                    Toast.makeText(ServingRecordActivity.this, "获取维修记录失败", Toast.LENGTH_SHORT).show();
                    break;
            }

            return false;
        }
    });
    /**
     * One listener shared by clickable views, and only the back id is handled.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ltt_back:
                    finish();
                    break;

            }
        }


    };
}
