/*
 * City picker that offers four sources: a fixed grid of hot cities, a history grid, a live search
 * over a local city database, and a sectioned, expandable list of every region loaded from
 * QueryMCityUtils. Each pick sets result code 257 with the name under "city" and finishes;
 * onCreate sets RESULT_CANCELED as the default. Location runs as a chain: PermissionsChecker calls
 * permissionGranted, which starts an AMap client; onLocationChanged posts the city through
 * mHandler, which then replaces the history grid contents. Typing runs a TaskLoader per edit, and
 * results from stale queries are dropped.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ChooseItemsAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.TextAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.sqlite.CityDatabase;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryMCityUtils;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.sectionedexpandablegridlayout.adapters.ItemClickListener;
import com.example.passengercar.sectionedexpandablegridlayout.adapters.Section;
import com.example.passengercar.sectionedexpandablegridlayout.adapters.SectionedExpandableLayoutHelper;
import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市
 */
public class CityChooseActivity extends BaseActivity implements
        View.OnClickListener, AMapLocationListener,
        ItemClickListener {

    /**
     * This is the message code mHandler uses for a located city name.
     */
    private static final int LOCATION_CITY = 1;
    private PermissionsChecker checker;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private Dialog mTipsDialog;
    private List<String> mHotCityList;
    // 初始化view对象

    private LinearLayout mCityList;
    private EditText mCityEditEt; //城市输入框
    private View mHistoryLayout, mEditTips;
    private TextView mNoHistorySearchTv;
    private View mNoResultLayout;
    private View mResultLayout;
    private ListView mResultListView;
    private ChooseItemsAdapter mAdapter;
    private ChooseItemsAdapter mHistoryAdapter;
    private TextAdapter mResultAdapter;
    private TextView mResultNumTv;
    private RecyclerView mCityListView;//全部地区
    /**
     * A new helper is built on every loadCityList call, so on each resume it draws onto the same
     * RecyclerView again.
     */
    SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper;
    //保存地区数据
    private List<Section> mSectorList = new ArrayList<Section>();
    //权限管理
    private PermissionsChecker.PermissionHandler permissionHandler = () -> {
        // PermissionsChecker calls this once location permission is available; the location client
        // is never created before that.
        permissionGranted();
    };
    /**
     * The handler is created when the activity is constructed on the main thread, so handleMessage
     * updates the adapter on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOCATION_CITY) {
                String city = (String) msg.obj;
                List<String> names = new ArrayList<>();
                if (!TextUtils.isEmpty(city)) {
                    names.add(city);
                }
                // This replaces the whole history list instead of appending to it, so the saved
                // location from initHistory is dropped; an empty city name clears the grid.
                mHistoryAdapter.setNames(names); //将当前的定位城市加入历史记录
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);

        // The order matters: initView creates mAdapter and mCityList, which initTest and
        // initHistory use, and location runs last because its callback writes to mHistoryAdapter.
        initView();
        initTest();
        setResult(RESULT_CANCELED);
        initHistory();
        location();
    }

    @Override
    protected void onResume() {
        // The region list is rebuilt on every resume; mSectorList is cleared inside loadCityList
        // so that sections do not pile up.
        super.onResume();
        //加载地区数据
        loadCityList();
    }


    private void initView() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.city_choose);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        mCityList = (LinearLayout) findViewById(R.id.currentCityLL);
        mCityEditEt = (EditText) findViewById(R.id.cityEditEt);
        // mEditTips is assigned a few lines below; the listener only reads it when focus changes,
        // which happens after initView has returned.
        mCityEditEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus, the input hint moves to the left edge of its parent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditTips.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mEditTips.setLayoutParams(params);
                }
            }
        });
        mEditTips = findViewById(R.id.editTipsLL);
        mCityEditEt.addTextChangedListener(mCityWatcher);
        GridView gridView = (GridView) findViewById(R.id.hotCitysGV);
        mAdapter = new ChooseItemsAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(mHotItemClickListener);
        mNoHistorySearchTv = (TextView) findViewById(R.id.carNumTv);
        mNoResultLayout = findViewById(R.id.noResultLayout);
        mResultLayout = findViewById(R.id.citySearchListLl);
        mResultListView = (ListView) findViewById(R.id.resultCityLV);
        mResultListView.setOnItemClickListener(mItemClickListener);
        mResultNumTv = (TextView) findViewById(R.id.resultNumTv);
        mResultAdapter = new TextAdapter(this);
        mResultListView.setAdapter(mResultAdapter);
        //全部地区
        mCityListView = (RecyclerView) findViewById(R.id.cityListLV);

    }

    //各城市
    private void initTest() {
        // These names fill the hot-city grid in this order; the grid click handler reads names
        // back from the same adapter by position.
        mHotCityList = new ArrayList<>();
        mHotCityList.add("上海");
        mHotCityList.add("北京");
        mHotCityList.add("广州");
        mHotCityList.add("深圳");
        mHotCityList.add("合肥");
        mHotCityList.add("武汉");
        mHotCityList.add("天津");
        mHotCityList.add("西安");
        mHotCityList.add("南京");
        mHotCityList.add("杭州");
        mAdapter.setNames(mHotCityList);
    }

    private void location() {
        checker = new PermissionsChecker(this);
        checker.setPermissionHandler(permissionHandler);
        // The grant result arrives through onRequestPermissionsResult, which passes it to this
        // checker.
        checker.handlePermissionEvent(this, Manifest.permission.ACCESS_FINE_LOCATION,
                R.string.permission_title_location, R.string.permission_msg_location);
    }

    private void permissionGranted() {
        // If the client cannot be built, the error is logged and no location is requested, so the
        // history keeps the saved location.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("CityChooseActivity", String.valueOf(e.getMessage()));
            return;
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
        // Only one fix is used, because onLocationChanged stops the client after its first
        // callback.
        mLocationClient.startLocation(); //启动定位
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, or the checker never learns of the grant and permissionGranted
        // never runs.
        checker.onRequestPermissionsResult(requestCode, grantResults);
    }

    //初始历史记录，搜索的历史记录
    private void initHistory() {
        // The history block is inserted at index 0 of mCityList, so it hides and shows together
        // with the rest of that list while searching.
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_city_choose_history, null);
        mCityList.addView(layout, 0);
        GridView gridView = (GridView) layout.findViewById(R.id.lcch_history_citys);
        mHistoryAdapter = new ChooseItemsAdapter(this);
        gridView.setAdapter(mHistoryAdapter);
        //获取历史记录
        List<String> histories = new ArrayList<>();
        // History starts with at most one entry: the stored location, when it is not empty.
        String location = new AppConfigSP(this).getLocation();
        if (!TextUtils.isEmpty(location)) {
            histories.add(location);
        }
        gridView.setOnItemClickListener(mHistoryItemClickListener);
        mHistoryAdapter.setNames(histories);
        mHistoryAdapter.setStyle(R.drawable.bg_rect_fillet_red, R.color.red);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the search screen with request code 257; its result is handled in
            // onActivityResult.
            case R.id.carNumTv:
                Intent intent = new Intent(this, CitySearchActivity.class);
                startActivityForResult(intent, 257);
                break;
            case R.id.ltt_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode: any child that finishes with 257 has its
        // data passed on unchanged as this screen's result.
        if (resultCode == 257) {
            setResult(257, data);
            finish();
        }
    }

    private AdapterView.OnItemClickListener mHotItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            String name = (String) mAdapter.getItem(position);
            // Only this hot city gets the "市" suffix added; the others are returned as they are
            // shown.
            if (name.equals("西安")) {
                name = "西安市";
            }
            intent.putExtra("city", name);
            setResult(257, intent);
            finish();
        }
    };

    private AdapterView.OnItemClickListener mHistoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            String name = (String) mHistoryAdapter.getItem(position);
            intent.putExtra("city", name);
            setResult(257, intent);
            finish();
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String city = (String) mResultAdapter.getItem(position);
            // The trailing "市" is removed, so "南京市" gives len 2 and returns "南京"; a bare "市" gives
            // len 0 and returns an empty string.
            if (city.endsWith("市")) {
                int len = city.length() - 1;
                if (len <= 0) {
                    len = 0;
                }
                city = city.substring(0, len);
            }
            Intent intent = new Intent();
            intent.putExtra("city", city);
            setResult(257, intent);
            finish();
        }
    };

    private TextWatcher mCityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box restores the default lists and hides both result views.
            if (TextUtils.isEmpty(s)) {
                mCityList.setVisibility(View.VISIBLE);
                mResultLayout.setVisibility(View.GONE);
                mNoResultLayout.setVisibility(View.GONE);
                mEditTips.setVisibility(View.VISIBLE);
            } else {
                // Every edit starts its own TaskLoader; onPostExecute drops any result whose query
                // no longer matches the box.
                new TaskLoader().execute(s.toString());
                mEditTips.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means success; on failure nothing is posted and the history stays as
        // it was.
        if (aMapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            String city = aMapLocation.getCity();//城市
            //发送消息到Handler，并关闭定位，消息的内容是城市
            Message msg = Message.obtain();
            // The city goes through the handler, so the adapter change runs on the main thread.
            msg.what = LOCATION_CITY;
            msg.obj = city;
            mHandler.sendMessage(msg);
        }
        // The client is stopped after the first callback, whether or not it succeeded.
        mLocationClient.stopLocation(); //停止定位
    }

    @Override
    protected void onDestroy() {
        // The client is null if permission was never granted or construction failed, so the check
        // avoids a null call.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * 获取地区列表
     */
    private void loadCityList() {
        // If queryAll returns null, no sections are built and only a debug log is written.
        QueryMCityUtils.loadDB(this);
        List<Item> allItem = QueryMCityUtils.queryAll();
        // Section 0 collects the direct-controlled cities; its code "0" is too short to match the
        // province prefix check below.
        Section hotSection = new Section("直辖市", "0");
        mSectorList.clear();
        mSectorList.add(hotSection);
        if (allItem != null) {

            for (Item item : allItem) {
                // An id whose third and fourth characters are "00" marks a province-level entry;
                // those without "市" in the name become sections. Ids must be at least 4 characters
                // long, or substring throws.
                if (item.getId().substring(2, 4).equals("00")) {
                    if (!item.getName().contains("市")) {
                        Section section = new Section(item.getName(), item.getId());
                        mSectorList.add(section);
                    }
                }
            }
            // Sections are ordered by the numeric difference of their parsed codes; the "0"
            // section stays first only while the other codes parse to positive values.
            Collections.sort(mSectorList, new ProvinceComparator());
            //直辖市加入直辖市列表，其余地区加入所属省级列表
            for (Item item : allItem) {
                // Province-level entries named with "市" go into section 0, which is still at index
                // 0 after the sort under the condition above.
                if (item.getId().substring(2, 4).equals("00")) {
                    if (item.getName().contains("市")) {

                        mSectorList.get(0).list.add(item);
                        continue;
                    }
                }
                // The remaining province-level entries are already section headers, so they are
                // not also added as items.
                if (item.getId().substring(2, 4).equals("00")) {
                    continue;
                }
                for (Section section : mSectorList) { //地区加入省级列表
                    // An item joins the first section whose code shares its first two characters;
                    // items with no matching province are left out.
                    if (section.getcitycode().length() > 2 && section.getcitycode().substring(0, 2).equals(item.getId().substring(0, 2))) {
                        section.list.add(item);

                        break;
                    }

                }
            }
            // The helper lays the items out in 4 columns and reports taps back through this
            // activity's itemClicked methods.
            sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(this, mCityListView,
                    this, 4);
            for (Section section : mSectorList) {
                sectionedExpandableLayoutHelper.addSection(section, section.list);
            }
            sectionedExpandableLayoutHelper.notifyDataSetChanged();
            return;
        }
        Logger.d("CityChooseActivity", "读取地区数据库失败");

    }

    /**
     * 城市列表点击回调
     *
     * @param item item
     */
    @Override
    public void itemClicked(Item item) {
        // A region tap returns the name as stored, without the suffix stripping that search
        // results get.
        Intent intent = new Intent();
        intent.putExtra("city", item.getName());
        setResult(257, intent);
        finish();
    }

    /**
     * 城市列表 省级列表点击回调
     *
     * @param section section
     */
    @Override
    public void itemClicked(Section section) {

    }


    static class ProvinceComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // The casts assume the list only holds Section objects, as mSectorList does.
            Section provice1 = (Section) lhs;
            Section provice2 = (Section) rhs;
            //根据省级地区的城市编码进行比较
            return ToolsUtils.parseInt(provice1.getcitycode()) - ToolsUtils.parseInt(provice2.getcitycode());
        }
    }

    class TaskLoader extends AsyncTask<String, String, List<String>> {

        private String mQuery;

        @Override
        protected List<String> doInBackground(String... params) {
            // The query is kept so onPostExecute can tell whether the box has changed since.
            mQuery = params[0];
            CityDatabase db = new CityDatabase(CityChooseActivity.this);
            Cursor cursor = db.queryCity(params[0]);
            List<String> citys = new ArrayList<>();
            if (cursor != null) {
                // The name is read from column 1 of each row; a null cursor gives an empty list,
                // and the cursor is closed after the loop.
                cursor.moveToFirst();
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    citys.add(cursor.getString(1));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return citys;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            super.onPostExecute(strings);
            // A result is shown only if the box still holds the text it was computed for, so
            // slower stale queries cannot overwrite newer ones.
            if (!TextUtils.equals(mQuery, mCityEditEt.getText().toString())) {
                return;
            }
            mCityList.setVisibility(View.GONE);
            // The count is shown even when it is zero.
            mResultNumTv.setText("约" + strings.size() + "个搜索结果");
            mResultAdapter.updateList(strings);
            mResultLayout.setVisibility(View.VISIBLE);
            mNoResultLayout.setVisibility(View.GONE);
        }
    }
}
