/*
 * Lists service stations and returns the one the user picks to the caller as the activity result.
 * The station list arrives as a serializable extra and the user's position as a parcelable extra,
 * and both go to the adapter. A message with what 200 appends more stations to the same list,
 * while 400 shows an error toast. Tapping a row sets result code 513 with that station and closes
 * the screen.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ServingAppointAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.RequestListResult;

import java.util.ArrayList;

public class ServingAppointListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The static starter and onCreate both use this extra key, so they must share this constant.
     */
    private static final String PARAM_KEY = "stationList";

    private ArrayList<ServingStation> mServingStations;
    private ServingAppointAdapter mAdapter;
    private LatLng latlng =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving_appoint_list);
        // A missing extra gives null. It is replaced by an empty list below, so the later size
        // check, index reads and addAll calls never see null.
        mServingStations = (ArrayList<ServingStation>) getIntent().getSerializableExtra(PARAM_KEY);
        // Stays null when the caller adds no "myposition" extra, and the static starter below does
        // not add one.
        latlng =getIntent().getParcelableExtra("myposition");
        if(mServingStations == null){
            mServingStations = new ArrayList<ServingStation>();
        }
        initView();
    }

    private void initView(){
        View mapView = findViewById(R.id.assl_map);
        View backView = findViewById(R.id.assl_back);
        TextView cityTextView = findViewById(R.id.assl_city_choose);
        // The city label and the featured station fields get fixed text here rather than values
        // read from the extras.
        cityTextView.setText("成都");
        mapView.setOnClickListener(this);
        backView.setOnClickListener(this);
        cityTextView.setOnClickListener(this);
        TextView nameTextView = findViewById(R.id.assl_station_name);
        TextView addressTextView = findViewById(R.id.assl_station_address);
        TextView distanceTextView = findViewById(R.id.assl_distance);
        nameTextView.setText("示例汽车4S店");
        addressTextView.setText("示例市示例区示例路1号");
        distanceTextView.setText("距离0.5KM");
        ListView listView = findViewById(R.id.assl_listview);
        TextView nostationTv = findViewById(R.id.assl_tv_nostation);
        mAdapter = new ServingAppointAdapter(this, mServingStations,latlng);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The empty-state text is made visible only here; nothing in this class hides it again
        // after stations are appended.
        if(mServingStations.size() ==0){
            nostationTv.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.assl_city_choose:
                startActivity(new Intent(this, CityChooseActivity.class));
                break;
            // Map and back fall through to the same branch and close the screen with no result
            // set.
            case  R.id.assl_map:
            case R.id.assl_back:
                finish();
                break;

        }
    }


    /**
     * Passes the list under PARAM_KEY as a serializable extra, so its elements must be
     * serializable too.
     */
    public static void startServingStationListActivity(Context context,  ArrayList<ServingStation> stations) {
        Intent intent = new Intent(context, ServingAppointListActivity.class);
        intent.putExtra(PARAM_KEY, stations);
        context.startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mServingStations directly, so this relies on the adapter showing
        // rows in the same order as this list.
        ServingStation station =mServingStations.get(position);
        Intent intent =new Intent();
        intent.putExtra("station", station);
        // The caller has to check result code 513 to read the "station" extra.
        setResult(513,intent);
        finish();

    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(ServingAppointListActivity.this == null){
                return false;
            }
            final int type = msg.what;

            switch (type) {
                case 200:

                    // The cast assumes the sender of what 200 puts a RequestListResult in obj. A
                    // null obj is skipped.
                    RequestListResult result = (RequestListResult)msg.obj;
                    if(result != null){
                        ArrayList<ServingStation> list = (ArrayList<ServingStation>)result.getResultList();
                        // New stations are appended, so earlier rows stay: 3 stations already held
                        // plus 2 received gives 5 in the list.
                        mServingStations.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case 400:
                    String str = msg.obj.toString();
                    // An empty message text falls back to the generic parts error string.
                    if(TextUtils.isEmpty(str)){
                        str = getString(R.string.parts_get_error);
                    }
                    Toast.makeText(ServingAppointListActivity.this, str, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
}
