/*
 * Lets the user search for a part by typed key or by tapping an earlier key from a saved history
 * list. Each search hides the history, shows the result grid, stores a new key in AppConfigSP and
 * sends the request. The answer comes back through mHandler. A found part opens its details screen
 * and closes this one; otherwise a toast shows the server's message or a default failure text.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.PartsAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.PartsSearchListAdatper;
import com.example.passengercar.jh.PassengerCarCarNet.entity.PartsInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.SearchPartResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import java.util.ArrayList;

/**
 * 配件搜索
 */
public class PartsSearchActivity extends BaseActivity {

    private TextView mSearchET;
    private ListView mHistorySearchList;
    private GridView mSearchResultGV;

    /**
     * Search history loaded from AppConfigSP; the history adapter displays this same list, and
     * putSearchKeys appends to it and writes it back.
     */
    private ArrayList<String> mSearchKeysList;
    private PartsSearchListAdatper mSearchListAdatper;
    private PartsAdapter mSunPartsAdapter;
    /**
     * Backing list for the result grid's adapter.
     */
    private ArrayList<PartsInfo> mSunPartsInfos;
    private AppConfigSP mAppConfigSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parts_search);

        mAppConfigSP = new AppConfigSP(this);
        mSunPartsInfos = new ArrayList<>();
        mSearchKeysList = mAppConfigSP.getSearchPartsHistory();
        // 初始化
        initView();
    }

    private void initView() {
        mSearchET = (TextView) findViewById(R.id.seartET);
        mSearchET.setOnEditorActionListener(mOnEditorActionListener);
        mHistorySearchList = (ListView) findViewById(R.id.historySearchLV);
        // The history list and the result grid share one item listener, which tells them apart by
        // the parent view.
        mHistorySearchList.setOnItemClickListener(mOnItemClickListener);

        mSearchResultGV = (GridView) findViewById(R.id.searchResultGV);
        mSearchResultGV.setOnItemClickListener(mOnItemClickListener);

        mSearchListAdatper = new PartsSearchListAdatper(this, mSearchKeysList);
        mSunPartsAdapter = new PartsAdapter(this, mSunPartsInfos);

        findViewById(R.id.noSearchResultView);

        View cancelSearchView = findViewById(R.id.cancelSearchTV);
        cancelSearchView.setOnClickListener(mOnClickListener);

        mSearchResultGV.setAdapter(mSunPartsAdapter);
        mHistorySearchList.setAdapter(mSearchListAdatper);
    }

    // 点击监听器
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancelSearchTV:
                finish();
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
            // A history tap reruns that key as a search; a tap in the result grid opens that
            // part's details.
            if (parent == mHistorySearchList) {
                String searchKey = (String) mSearchListAdatper.getItem(position);
                seartParts(searchKey);
            } else {
                PartsInfo item = (PartsInfo) mSunPartsAdapter.getItem(position);
                PartsDatailsActivity.startPartsDatailsActivity(PartsSearchActivity.this, item);
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the IME send action or a hardware Enter key; event is null for plain IME
            // actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String key = mSearchET.getText().toString();
                // Empty input starts no search, but the action is still consumed by the return
                // true below.
                if (!TextUtils.isEmpty(key)) {
                    seartParts(key);
                }

                return true;
            }
            return false;
        }
    };

    public static void startSunPartsSearchActivity(Context context) {
        Intent intent = new Intent(context, PartsSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Switches the view from history to results, records the key, then sends the request whose
     * answer goes to mHandler.
     */
    private void seartParts(String key) {
        mSunPartsAdapter.notifyDataSetChanged();
        mHistorySearchList.setVisibility(GridView.GONE);
        mSearchResultGV.setVisibility(GridView.VISIBLE);

        putSearchKeys(key);

        HttpClient.getInstance().searchCarParts(key, new SearchPartResponseHandler(mHandler));
    }

    private void putSearchKeys(String key) {
        // A key already in the list is not stored twice; for a new key the whole list is saved,
        // e.g. history [a, b] plus c saves [a, b, c].
        if (!mSearchKeysList.contains(key)) {
            mSearchKeysList.add(key);
            mAppConfigSP.putSearchPartsHistory(mSearchKeysList);
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores late results once the screen is closing, so no details screen opens after
            // the user left.
            if (isFinishing()) {
                return false;
            }
            // 200 with a PartsInfo opens the details and finishes this screen; 200 with a null
            // object changes nothing.
            if (msg.what == 200) {
                //解析
                if (msg.obj != null) {
                    PartsInfo searchPartsInfo = (PartsInfo) msg.obj;
                    PartsDatailsActivity.startPartsDatailsActivity(PartsSearchActivity.this, searchPartsInfo);
                    finish();
                }
            } else {
                // For any other code, the text in msg.obj is shown, or search_part_fail when it is
                // absent or empty.
                String errorMsg = null;
                if (msg.obj != null) {
                    errorMsg = (String) msg.obj;
                }

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.search_part_fail);
                }

                Toast.makeText(PartsSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });
}
