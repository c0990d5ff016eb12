/*
 * Shows a grid of car parts loaded from the server and lets the user open a part's details or go
 * to the search screen. onCreate builds the list and adapter first, then requests the list, and
 * mHandler appends each result into that shared list. When the launching intent carries a "url"
 * extra, the part at that address is also looked up at once. mScanHandler then opens the details
 * screen and closes this one, so going back skips the grid.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.PartsAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.PartsInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarPartsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.RequestListResult;
import com.example.passengercar.jh.PassengerCarCarNet.http.SearchPartResponseHandler;

import java.util.ArrayList;

/*
 * 零配件网络
 * */
public class PartsActivity extends BaseActivity {

    private static final int ZXING_REQUEST_CODE = 1;

    /**
     * Backing list shared by reference with mAdapter; adding to it and then calling
     * notifyDataSetChanged is what refreshes the grid.
     */
    private ArrayList<PartsInfo> mPartsInfos;    //零配件信息列表
    private PartsAdapter mAdapter;    // 适配器
    /**
     * Paging info from the most recent successful list response.
     */
    private RequestListResult.PageInfo mPageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before initView, because the adapter is built around this same list instance.
        mPartsInfos = new ArrayList<>();

        setContentView(R.layout.activity_parts);

        //初始化
        initView();
        // Runs after initView so mAdapter is already set when the response reaches mHandler and
        // calls notifyDataSetChanged.
        loadData();

        // 扫码传入的配件地址，直接查询配件
        if (this.getIntent().getStringExtra("url") != null) {
            // A "url" extra comes from the two-argument startSunPartsActivity; this lookup runs
            // alongside the list load and its answer goes to mScanHandler.
            HttpClient.getInstance().searchCarParts(this.getIntent().getStringExtra("url"), new SearchPartResponseHandler(mScanHandler));
        }
    }

    // 初始化控件
    private void initView() {
        GridView gridView = (GridView) findViewById(R.id.partsGList);
        mAdapter = new PartsAdapter(this, mPartsInfos);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(mOnItemClickListener);

        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.searchLayout).setOnClickListener(mOnClickListener);

        TextView titleTV = (TextView) findViewById(R.id.ltt_title);
        titleTV.setText(R.string.parts_title);
    }

    // 点击监听器
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ltt_back:
                    PartsActivity.this.finish();
                    break;

                case R.id.searchLayout:
                    PartsSearchActivity.startSunPartsSearchActivity(PartsActivity.this);
                    break;

                default:
                    break;
            }
        }
    };

    // 列表项监听器
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position maps straight into the adapter's list, which is mPartsInfos.
            PartsInfo item = (PartsInfo) mAdapter.getItem(position);

            PartsDatailsActivity.startPartsDatailsActivity(PartsActivity.this, item);
        }
    };

    /**
     * Result of the scanned-address lookup: code 200 with a PartsInfo opens its details; 200 with
     * a null object, or any other code, shows a not-found toast.
     */
    private Handler mScanHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops the result if the user has already left, so no details screen opens over
            // whatever is now showing.
            if (isFinishing()) {
                return false;
            }

            if (msg.what == 200) {
                //解析
                if (msg.obj != null) {
                    PartsInfo searchPartsInfo = (PartsInfo) msg.obj;
                    PartsDatailsActivity.startPartsDatailsActivity(PartsActivity.this, searchPartsInfo);
                    // Closing this screen means back from the details returns to the screen before
                    // it, not to the part grid.
                    finish();
                } else {
                    Toast.makeText(PartsActivity.this, "未找到该配件！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PartsActivity.this, "未找到该配件！", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    public static void startSunPartsActivity(Activity context) {
        Intent intent = new Intent(context, PartsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The url is passed on as the "url" extra that onCreate checks to start an immediate part
     * lookup.
     */
    public static void startSunPartsActivity(Activity context, String url) {
        Intent intent = new Intent(context, PartsActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void loadData() {
        HttpClient.getInstance().getCarPartsList(new CarPartsResponseHandler(mHandler));
    }

    /**
     * Receives the part list request result; 200 carries a RequestListResult and 400 carries an
     * error message in msg.obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (PartsActivity.this != null) {
                switch (msg.what) {
                    case 200:
                        RequestListResult requestListResult = (RequestListResult) msg.obj;
                        if (requestListResult != null) {
                            ArrayList<PartsInfo> partsInfosArrayList = (ArrayList<PartsInfo>) requestListResult.getResultList();

                            // Appends rather than replaces, so each successful response adds its
                            // items after those already shown.
                            mPartsInfos.addAll(partsInfosArrayList);

                            mAdapter.notifyDataSetChanged();

                            mPageInfo = requestListResult.getPageInfo();
                        }

                        break;
                    case 400:
                        // A blank server message falls back to the parts_get_error string.
                        String errorMessage = msg.obj.toString();
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = getString(R.string.parts_get_error);
                        }
                        
                        Toast.makeText(PartsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    default:
                        break;
                }
            }

            return false;
        }
    });
}
