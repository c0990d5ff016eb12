/*
 * Lets the user pick a service station, either from the current city's list or the default
 * station, and returns the choice to the caller through the activity result. Initial stations,
 * city and vin come from the launching intent, and the default station and vin fall back to values
 * held by the application. Choosing another city starts CityChooseActivity for a result, looks up
 * that city's code and requests its stations. The reply reaches mHandler and replaces the list.
 * Result code 4098 carries a chosen station or a start flag, and 257 carries only the city.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ServingStationAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.RepairsStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryCityCodeUtils;

import java.util.ArrayList;

public class ServingStationListActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<ServingStation> mServingStations;
    private ServingStationAdapter mAdapter;
    /**
     * The station shown in the top block, taken from the "default" extra or else from the
     * application.
     */
    private ServingStation mDefaultStation;
    private String mCity;
    private TextView mCityTv;
    /**
     * Read here and defaulted to the default car id, but the station search below does not send
     * it.
     */
    private String vin;
    private TextView noCityTv;
    /**
     * Set once a new city is picked; it decides which result the back key returns.
     */
    private boolean citychanged;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving_station_list);
        Intent intent = getIntent();
        mDefaultStation = getIntent().getParcelableExtra("default");
        if (mDefaultStation == null) {
            mDefaultStation = PassengerCarApplication.getInstance().getDefaultStation();
        }
        // May be null when the extra is absent. The adapter gets it as is, and the empty check
        // below covers null.
        mServingStations = intent.getParcelableArrayListExtra("station");
        mCity = intent.getStringExtra("city");
        vin = intent.getStringExtra("vin");
        if (TextUtils.isEmpty(vin)) {
            vin = PassengerCarApplication.getInstance().getDefaultCarId();
        }

        initView();
    }

    private void initView() {
        View mapView = findViewById(R.id.assl_map);
        View backView = findViewById(R.id.assl_back);
        mCityTv = (TextView) findViewById(R.id.assl_city_choose);
        mCityTv.setText(mCity);
        mapView.setOnClickListener(this);
        backView.setOnClickListener(this);
        mCityTv.setOnClickListener(this);
        findViewById(R.id.assl_default_layout).setOnClickListener(this);
        TextView nameTextView = findViewById(R.id.assl_station_name);
        TextView addressTextView = findViewById(R.id.assl_station_address);
        noCityTv = findViewById(R.id.assl_nocitytv);
        listView = findViewById(R.id.assl_listview);
        mAdapter = new ServingStationAdapter(this);
        listView.setAdapter(mAdapter);
        // The adapter and mItemClickListener both read mServingStations, so the handler replaces
        // them together to keep click positions in step.
        mAdapter.setStations(mServingStations);

        listView.setOnItemClickListener(mItemClickListener);

        // With no default station, the name and address views keep their layout text.
        if (mDefaultStation != null) {
            nameTextView.setText(mDefaultStation.mName);
            addressTextView.setText(mDefaultStation.mAddress);
        }

        // Null and empty both switch to the no-station text and hide the list, so no row can be
        // tapped on an empty list.
        if (mServingStations == null || mServingStations.size() == 0) {
            Toast.makeText(this, "本地暂无维修站，您可以查询其他地区", Toast.LENGTH_SHORT).show();
            noCityTv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assl_city_choose:
                Intent intent = new Intent(this, CityChooseActivity.class);
                // Request code 257. onActivityResult looks only at the result code, whatever the
                // request code was.
                startActivityForResult(intent, 257);

                break;
            case R.id.assl_map:
                // Map returns 4098 with start true and no station, which lets the caller tell it
                // apart from a station choice.
                Intent intent2 = new Intent();
                intent2.putExtra("start", true);
                intent2.putExtra("city", mCity);
                setResult(4098, intent2);
                finish();
                break;

            case R.id.assl_back:
                // The back button returns 257 with the city even when the city did not change,
                // while the back key checks citychanged.
                Intent result = new Intent();
                result.putExtra("city", mCity);
                setResult(257, result);
                finish();

                break;
            case R.id.assl_default_layout:
                // The default station goes back under the same "station" key and 4098 code as a
                // list pick, and the city is added to the same intent.
                Intent intent3 = new Intent();
                intent3.putExtra("station", mDefaultStation);
                setResult(4098, intent3);
                intent3.putExtra("city", mCity);
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 257 is handled, and data is expected to be non-null and to hold a
        // "city" extra.
        if (resultCode == 257) {
            String city = data.getStringExtra("city");
            mCity = city;
            citychanged = true;
            mCityTv.setText(city);
            // The city is stored and shown before the search, so a failed search still leaves the
            // new city on screen and in later results.
            searchStation(city);
        }
    }

    private void searchStation(String city) {
        // The city database is loaded on every search before the code lookup. The code and an
        // empty second argument go to the station request.
        QueryCityCodeUtils.loadDB(getBaseContext());
        String code = QueryCityCodeUtils.queryCityCode(city);
        HttpClient.getInstance().getRepairsStation(code, "", new RepairsStationResponseHandler(mHandler));
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isFinishing()) {
                return false;
            }
            switch (message.what) {
                case 200:
                    if (message.obj != null) {
                        // The reply replaces the old list, and both the field and the adapter take
                        // it, so item clicks index the new list. Only a null obj shows the
                        // no-station state here; an empty list still shows the list view.
                        mServingStations = (ArrayList<ServingStation>) message.obj;
                        noCityTv.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        mAdapter.setStations(mServingStations);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        noCityTv.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Toast.makeText(ServingStationListActivity.this, "本地暂无维修站，您还可以查询其他地区！", Toast.LENGTH_SHORT).show();
                    }


                    break;
                // 500 always uses the fixed failure string. 400 prefers the text in obj and falls
                // back to the same string when that text is null or empty.
                case 500:
                    Toast.makeText(ServingStationListActivity.this, R.string.obtain_repair_station_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    String str = null;
                    if (message.obj != null) {
                        str = message.obj.toString();
                    }
                    if (TextUtils.isEmpty(str)) {
                        str = getString(R.string.obtain_repair_station_fail);
                    }
                    Toast.makeText(ServingStationListActivity.this, str, Toast.LENGTH_SHORT).show();
                    break;
            }

            return false;
        }
    });
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position matches mServingStations because the adapter was last given this same
            // list through setStations.
            ServingStation station = mServingStations.get(position);
            Intent intent = new Intent();
            intent.putExtra("station", station);
            // start false marks a list pick. The map button, and the back key with no city change,
            // both send true.
            intent.putExtra("start", false);
            intent.putExtra("city", mCity);
            setResult(4098, intent);
            finish();

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back after a city change returns 257 so the caller can reload for the new city. Without
        // a change it returns 4098 with start true, as the map button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (citychanged) {
                Intent result = new Intent();
                result.putExtra("city", mCity);
                setResult(257, result);
                finish();
            } else {
                Intent intent2 = new Intent();
                intent2.putExtra("start", true);
                intent2.putExtra("city", mCity);
                setResult(4098, intent2);
                finish();
            }
        }


        // The back key is reported as consumed, so the default back handling never runs. The finish()
        // calls above do the closing. Other keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


}
